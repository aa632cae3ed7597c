/*
 * Builds the whole app wall screen in code, without XML. getView stacks the title bar from
 * createTitle on top of the ads area from createAdsArea inside a white vertical LinearLayout. The
 * ads area is a banner (image, dark name strip, framed icon and action button) placed above a
 * "featured" header and a three-column GridView, whose cells come from getItemView. The builders
 * only create and tag widgets with AppwallRes ids; none of them sets text or images. The class
 * also offers dp and sp converters that take an explicit Context instead of relying on
 * ContextHolder.
 */
package com.pridefen.appwall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewUtil {
	/**
	 * Returns a FrameLayout that wraps one vertical container holding, in order, the 190 dp
	 * banner, the 40 dp featured header and the grid.
	 */
	public static View createAdsArea(Context context) {

		LinearLayout outerLay = new LinearLayout(context);
		outerLay.setBackgroundColor(AppwallRes.getMainBgColor());
		// FrameLayout params are used because outerLay's eventual parent is the FrameLayout
		// created at the end of this method.
		outerLay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		outerLay.setOrientation(LinearLayout.VERTICAL);
		outerLay.setId(AppwallRes.CONTAINER);
		outerLay.setVerticalGravity(View.GONE);


		FrameLayout bannerContainer = new FrameLayout(context);
		bannerContainer.setId(AppwallRes.BANNER_CONTAINER);

		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(context, 190));

		bannerContainer.setLayoutParams(bannerParams);
		outerLay.addView(bannerContainer);

		RelativeLayout bannerLay = new RelativeLayout(context);

		bannerLay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(context, 190)));
		bannerLay.setId(AppwallRes.BANNER_AREA);

		bannerContainer.addView(bannerLay);

		// Fills the banner area with its image, name strip, icon and button.
		setupTitleAdLayout(context, bannerLay);

		LinearLayout feaLay = new LinearLayout(context);

		feaLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(context, 40)));
		feaLay.setPadding(dip2px(context, 6), 0, 0, 0);
		feaLay.setOrientation(LinearLayout.HORIZONTAL);
		outerLay.addView(feaLay);

		LinearLayout squareLay = new LinearLayout(context);

		// The accent bar is 4 dp wide and 22 dp tall, centered vertically in the header and
		// colored with the main theme color.
		LinearLayout.LayoutParams sqPara = new LinearLayout.LayoutParams(dip2px(context, 4), dip2px(context, 22));

		sqPara.gravity = Gravity.CENTER_VERTICAL;

		squareLay.setLayoutParams(sqPara);
		squareLay.setBackgroundColor(AppwallRes.getMainThemeColor());
		feaLay.addView(squareLay);

		TextView feaTv = new TextView(context);

		LinearLayout.LayoutParams feaPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margin is 10 raw pixels, while the padding below is 8 dp, so the gap from the bar
		// mixes two units.
		feaPara.setMargins(10, 0, 0, 0);
		feaPara.gravity = Gravity.CENTER_VERTICAL;
		feaTv.setLayoutParams(feaPara);
		feaTv.setId(AppwallRes.FEATURED);
		feaTv.setTextSize(17);
		feaTv.setTextColor(AppwallRes.getCellHeadColor());
		feaTv.setPadding(dip2px(context, 8), 0, 0, 0);
		feaLay.addView(feaTv);

		GridView gridView = new GridView(context);
		// The grid is the last child and fills the parent, so it takes whatever height remains
		// below the banner and the header.
		LinearLayout.LayoutParams gridPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		gridPara.setMargins(dip2px(context, 10), 0, dip2px(context, 10), 0);
		gridView.setLayoutParams(gridPara);

		// Three columns with 15 dp spacing both ways; the 10 dp side margins keep the cells away
		// from the screen edges.
		gridView.setNumColumns(3);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setVerticalSpacing(dip2px(context, 15));
		gridView.setHorizontalSpacing(dip2px(context, 15));
		gridView.setId(AppwallRes.GRIDVIEW);
		outerLay.addView(gridView);

		// The extra FrameLayout gives the caller a single root to add, with the content container
		// inside it.
		FrameLayout fl = new FrameLayout(context);
		fl.addView(outerLay);
		return fl;
	}

	/**
	 * RelativeLayout draws later children on top, so the image goes in first as the backdrop,
	 * followed by the strip, the icon frame and the button.
	 */
	private static void setupTitleAdLayout(Context context, RelativeLayout bannerLay) {
		ImageView bannerImage = new ImageView(context);
		bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		bannerImage.setId(AppwallRes.BANNER_IMAGE);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerLay.addView(bannerImage);

		RelativeLayout nameLay = new RelativeLayout(context);
		RelativeLayout.LayoutParams namePara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				dip2px(context, 50));
		namePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nameLay.setLayoutParams(namePara);
		// The 90 dp left padding leaves room for the icon frame: 10 dp margin plus 70 dp width is
		// 80 dp, which leaves a 10 dp gap before the title.
		nameLay.setPadding(dip2px(context, 90), 0, 0, 0);
		// A semi-transparent black strip along the bottom keeps the white title readable over any
		// banner image.
		nameLay.setBackgroundColor(Color.parseColor("#60000000"));
		bannerLay.addView(nameLay);

		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The 100 dp right margin keeps the single-line title from running under the action button
		// at the bottom right.
		textPara.setMargins(0, 0, dip2px(context, 100), 0);
		textView.setLayoutParams(textPara);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setId(AppwallRes.TITLE);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		nameLay.addView(textView);

		RelativeLayout rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(dip2px(context, 70), dip2px(context, 70));

		// The frame is 70 dp tall and sits 10 dp above the bottom, so it reaches 80 dp up and
		// rises 30 dp above the 50 dp strip.
		iconParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		iconParam.setMargins(dip2px(context, 10), 0, 0, dip2px(context, 10));
		rl.setLayoutParams(iconParam);
		// The 1 dp padding lets the white rounded background show around the icon as a thin
		// border.
		rl.setPadding(dip2px(context, 1), dip2px(context, 1), dip2px(context, 1), dip2px(context, 1));
		GradientDrawable gdRl = new GradientDrawable();
		gdRl.setCornerRadius(10);
		gdRl.setColor(Color.WHITE);
		rl.setBackgroundDrawable(gdRl);

		ImageView iconImage = new ImageView(context);

		RelativeLayout.LayoutParams iconPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		iconImage.setLayoutParams(iconPara);
		iconImage.setId(AppwallRes.ICON_IMAGE);
		rl.addView(iconImage);
		bannerLay.addView(rl);

		TextView btnTv = new TextView(context);
		// The button has the same 50 dp height as the strip and is aligned to the bottom right, so
		// it sits over the strip's right end.
		RelativeLayout.LayoutParams btnPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(context, 50));
		btnPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnTv.setGravity(Gravity.CENTER);
		btnTv.setLayoutParams(btnPara);
		btnTv.setBackgroundColor(AppwallRes.getMainThemeColor());
		btnTv.setId(AppwallRes.TITLE_BTN);
		btnTv.setTextColor(Color.WHITE);
		btnTv.setPadding(dip2px(context, 24), 0, dip2px(context, 24), 0);
		bannerLay.addView(btnTv);
	}

	/**
	 * Builds a 40 dp title bar in the theme color with a centered 22 sp title, plus a back icon
	 * and a larger transparent touch area on the left.
	 */
	public static RelativeLayout createTitle(Context context) {
		RelativeLayout titleLay = new RelativeLayout(context);
		titleLay.setBackgroundColor(AppwallRes.getMainThemeColor());
		titleLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(context, 40)));

		TextView title = new TextView(context);
		RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePara.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titlePara);
		title.setTextColor(AppwallRes.getTitleTextColor());
		title.setTextSize(22);
		title.setId(AppwallRes.MARKET);
		titleLay.addView(title);

		// This transparent, full-height view is 50 dp wide, which gives a larger hit area around
		// the 20 dp back icon.
		View clickLayout = new View(context);
		RelativeLayout.LayoutParams clickPara = new RelativeLayout.LayoutParams(dip2px(context, 50), ViewGroup.LayoutParams.FILL_PARENT);
		clickLayout.setLayoutParams(clickPara);

		clickLayout.setId(AppwallRes.BACK_CLICK);
		clickLayout.setBackgroundColor(Color.TRANSPARENT);

		titleLay.addView(clickLayout);
		ImageView backImage = new ImageView(context);

		RelativeLayout.LayoutParams backPara = new RelativeLayout.LayoutParams(dip2px(context, 20), dip2px(context, 20));
		// The icon spans 15 to 35 dp from the left edge, which lies within the 50 dp area of the
		// view above.
		backPara.setMargins(dip2px(context, 15), 0, 0, 0);
		backPara.addRule(RelativeLayout.CENTER_VERTICAL);

		backImage.setLayoutParams(backPara);

		backImage.setId(AppwallRes.BACK_IMAGE);
		titleLay.addView(backImage);
		return titleLay;
	}

	public static View getView(Context context) {
		LinearLayout rootLay = new LinearLayout(context);
		rootLay.setBackgroundColor(Color.WHITE);
		rootLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rootLay.setOrientation(LinearLayout.VERTICAL);
		// Order matters in the vertical layout: the title bar is added first so it sits above the
		// ads area.
		rootLay.addView(createTitle(context));
		rootLay.addView(createAdsArea(context));
		return rootLay;
	}

	public static View getItemView(Context context) {

		// Each call returns a new, fully built cell.
		return new ItemView(context);
	}

	/**
	 * Works the same way as AppwallRes.dip2px, with the same rounding, but reads density from the
	 * context passed in.
	 */
	public static int dip2px(Context context, int dipValue) {
		float reSize = context.getResources().getDisplayMetrics().density;
		return (int) ((dipValue * reSize) + 0.5);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity so the result follows the user's font-size setting; adding 0.5 rounds
		// to the nearest pixel.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static ListView createListView(Context ctx) {
		return new ListView(ctx);

	}
}
