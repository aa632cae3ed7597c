/*
 * Builds one grid cell entirely in code. The cell is a rounded card that holds, from top to
 * bottom, an image, a two-line title, an empty row for stars and a themed action label. The
 * constructors all lead to initView, so each instance is fully built as soon as it is created.
 * Children are tagged with AppwallRes ids so that code filling in data can reach them, and card
 * and label colors are taken from AppwallRes at that moment.
 */
package com.pridefen.appwall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemView extends LinearLayout {
	/**
	 * Kept so initView can create child views with the same context the cell was built with.
	 */
	Context context;

	/**
	 * The shorter constructors delegate down to the three-argument one, so initView runs exactly
	 * once whichever constructor is used.
	 */
	public ItemView(Context context) {
		this(context, null);
	}

	public ItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		// The cell is given AbsListView params because AbsListView expects its children to carry
		// params of that type, and ViewUtil hands these cells to a GridView.
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout rootLay = new LinearLayout(context);
		rootLay.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rootLay.setPadding(ViewUtil.dip2px(context, 18), ViewUtil.dip2px(context, 10),
				ViewUtil.dip2px(context, 18), ViewUtil.dip2px(context, 10));
		rootLay.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable gdRoot = new GradientDrawable();
		// The corner radius is in raw pixels, not dp, so the curve looks smaller on denser
		// screens.
		gdRoot.setCornerRadius(15);
		gdRoot.setColor(AppwallRes.getCellBgColor());
		rootLay.setBackgroundDrawable(gdRoot);
		this.addView(rootLay);

		UISquaredImageView imageView = new UISquaredImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		imageView.setId(AppwallRes.ITEM_ICON);
		rootLay.addView(imageView);

		TextView textView = new TextView(context);
		LayoutParams texPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		texPara.gravity = Gravity.CENTER_HORIZONTAL;
		textView.setLayoutParams(texPara);
		textView.setPadding(0, ViewUtil.dip2px(context, 8), 0, 0);
		// A fixed height of two lines keeps cells the same height whether titles are short or
		// long; any longer title is cut off with an ellipsis at the end.
		textView.setLines(2);
		textView.setTextColor(Color.parseColor("#ff313131"));
		// Without a unit argument, setTextSize treats the value as sp.
		textView.setTextSize(10);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setId(AppwallRes.ITEM_TITLE);
		rootLay.addView(textView);

		// The star row is left empty here and is reachable through ITEM_STARLAY.
		LinearLayout starLay = new LinearLayout(context);
		LayoutParams starLayPara = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		starLay.setVerticalGravity(Gravity.NO_GRAVITY);
		starLay.setLayoutParams(starLayPara);
		starLay.setPadding(0, ViewUtil.dip2px(context, 3), 0, ViewUtil.dip2px(context, 10));
		starLay.setId(AppwallRes.ITEM_STARLAY);
		rootLay.addView(starLay);

		TextView roundTextView = new TextView(context);
		// The label fills the card's width and has a fixed height of 26 dp.
		LayoutParams roundPara = new LayoutParams(LayoutParams.FILL_PARENT, ViewUtil.dip2px(context, 26));
		roundPara.gravity = Gravity.CENTER_HORIZONTAL;
		roundTextView.setLayoutParams(roundPara);
		roundTextView.setTextColor(Color.WHITE);
		roundTextView.setGravity(Gravity.CENTER);
		roundTextView.setTextSize(10);
		roundTextView.setId(AppwallRes.ICON_ACTION);
		GradientDrawable gd = new GradientDrawable();
		// The eight values are x and y radii for the four corners, so every corner gets an 8 px
		// radius.
		gd.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
		gd.setColor(AppwallRes.getMainThemeColor());
		roundTextView.setBackgroundDrawable(gd);
		rootLay.addView(roundTextView);
	}
}
