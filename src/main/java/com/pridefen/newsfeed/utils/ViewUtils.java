/*
 * Builds the feed screen's views in code: a refresh container holding a list and a hidden
 * empty-state text, one list row, a title bar with a back control, and a loading overlay. Each
 * builder returns a new tree that is not yet attached, and gives ViewID ids to the children that
 * need looking up later, so code holding the returned tree can find them with findViewById. Most
 * sizes go through Dips.dipsToIntPixels, and text and colors come from Constants and Utils. The
 * class has no fields, so no state carries over between calls.
 */
package com.pridefen.newsfeed.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pridefen.newsfeed.constant.Constants;
import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.refreshlayout.TwinklingRefreshLayout;
import com.pridefen.newsfeed.view.LoadingView;
import com.pridefen.newsfeed.view.YeBrowseView;

public class ViewUtils {

	/**
	 * Returns the refresh container with the list as its first child and the empty-state text as
	 * its second, both filling it. The empty text starts GONE, so the code that fills the list
	 * decides when to show it.
	 */
	public static ViewGroup getContentView(Context context){
		LayoutParams  fillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TwinklingRefreshLayout twinklingRefreshLayout = new TwinklingRefreshLayout(context);
		twinklingRefreshLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
		twinklingRefreshLayout.setOverScrollHeight(0);
		twinklingRefreshLayout.setFloatRefresh(true);
		twinklingRefreshLayout.setId(ViewID.ID_CONTENT_VIEW);
		twinklingRefreshLayout.setLayoutParams(fillParams);
		ListView listView = new ListView(context);
		// On API 19 and below, a transparent cache color hint and selector stop rows being painted
		// with a solid color while scrolling or pressed, so the #eeeeee background stays visible.
		if (Build.VERSION.SDK_INT <= 19) {
			listView.setCacheColorHint(0x00000000);
			listView.setSelector(new ColorDrawable(0x00000000));
		}
		listView.setId(ViewID.ID_NEWS_LISTVIEW);
		// With no divider, row spacing comes from the rows themselves: cards built by getNewsItem
		// carry 3dp top and bottom margins, which leave a 6dp gap between adjacent cards.
		listView.setDivider(null);
		listView.setScrollingCacheEnabled(false);
		listView.setLayoutParams(fillParams);
		TextView emptyView = new TextView(context);
		emptyView.setId(ViewID.ID_EMPTY_VIEW);
		emptyView.setText(Utils.getStringRes(Constants.KEY_HAS_NO_DATA));
		emptyView.setTextSize(16);
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		LayoutParams  emptyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(emptyParams);
		twinklingRefreshLayout.addView(listView);
		twinklingRefreshLayout.addView(emptyView);
		return twinklingRefreshLayout;
	}

	/**
	 * Builds one feed row: a 100dp transparent frame around a white card, with a thumbnail on the
	 * left and, to its right, a title, an optional description, a YeBrowseView and an AD tag. The
	 * description and the AD tag start GONE, and the children get ids so they can be looked up and
	 * filled.
	 */
	public static ViewGroup getNewsItem(Context context){
		RelativeLayout parent = new RelativeLayout(context);
		parent.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams parentPas = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dips.dipsToIntPixels(100));
		parent.setLayoutParams(parentPas);
		RelativeLayout itemParent = new RelativeLayout(context);
		itemParent.setBackgroundColor(Color.WHITE);
		LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		int margin5Dip = Dips.dipsToIntPixels(5);
		// The 5dp side margins and 3dp top and bottom margins let the transparent frame show
		// around the white card, which is therefore 100 − 3 − 3 = 94dp tall.
		parentParams.setMargins(margin5Dip, Dips.dipsToIntPixels(3), margin5Dip, Dips.dipsToIntPixels(3));
		itemParent.setLayoutParams(parentParams);
		RelativeLayout imageParent = new RelativeLayout(context);
		// The thumbnail box uses IMAGE_WIDTH and IMAGE_HEIGHT as given, without the Dips
		// conversion applied to the other sizes here.
		LayoutParams  imageParentParams = new LayoutParams(Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
		int margin = Dips.dipsToIntPixels(8);
		imageParent.setId(ViewID.ID_IMAGE_PARENT);
		imageParentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParentParams.setMargins(margin, 0, margin, 0);
		imageParent.setLayoutParams(imageParentParams);
		ImageView loadingImage = new ImageView(context);
		loadingImage.setId(ViewID.ID_LOADING_IMAGE);
		LayoutParams loadingImageParams = new LayoutParams(Dips.dipsToIntPixels(30), Dips.dipsToIntPixels(30));
		loadingImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingImage.setLayoutParams(loadingImageParams);
		loadingImage.setImageBitmap(Utils.getBitmap(context, "newsfeed_loading.png"));
        ImageView image = new ImageView(context);
        image.setId(ViewID.ID_IMAGE_VIEW);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        image.setBackgroundColor(Color.parseColor("#e6e6e6"));
        image.setLayoutParams(imageParams);
        // The photo is added before the loading icon, so the 30dp icon draws on top of it,
        // centered.
        imageParent.addView(image);
		imageParent.addView(loadingImage);
        TextView title = new TextView(context);
        title.setId(ViewID.ID_TITLE_VIEW);
        title.setMaxLines(3);
        title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // RIGHT_OF resolves only against a sibling, so imageParent must stay a child of
        // itemParent, with ID_IMAGE_PARENT, for the title, description and browseView to sit to
        // its right.
        titleParams.addRule(RelativeLayout.RIGHT_OF, ViewID.ID_IMAGE_PARENT);
        titleParams.setMargins(margin, margin, Dips.dipsToIntPixels(12), Dips.dipsToIntPixels(2));
        title.setTextSize(14);
        title.setTextColor(Color.parseColor("#323232"));
        title.setLayoutParams(titleParams);
        TextView desc = new TextView(context);
        desc.setId(ViewID.ID_DESC_VIEW);
        desc.setMaxLines(1);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.RIGHT_OF, ViewID.ID_IMAGE_PARENT);
        // Anchored below the title, so a title wrapping to three lines pushes the description
        // down; while GONE the description takes no space.
        descParams.addRule(RelativeLayout.BELOW, ViewID.ID_TITLE_VIEW);
        descParams.setMargins(margin, 0, Dips.dipsToIntPixels(12), 0);
        desc.setVisibility(View.GONE);
        desc.setTextSize(13);
        desc.setTextColor(Color.parseColor("#323232"));
        desc.setLayoutParams(descParams);
        YeBrowseView browseView = new YeBrowseView(context);
        LayoutParams browseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        browseView.setId(ViewID.ID_BROWSE_LAYOUT);
        browseParams.addRule(RelativeLayout.RIGHT_OF,ViewID.ID_IMAGE_PARENT);
        // Pinned to the card's bottom, 10dp right of the thumbnail box and 10dp up from the
        // bottom, so its position does not depend on how far the title wraps.
        browseParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        browseParams.setMargins(Dips.dipsToIntPixels(10), 0, 0, Dips.dipsToIntPixels(10));
        browseView.setLayoutParams(browseParams);
        TextView adHint = new TextView(context);
        LayoutParams adHintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The AD tag mirrors browseView in the bottom-right corner and stays hidden until a caller
        // makes it visible.
        adHintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adHintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adHintParams.setMargins(0, 0, Dips.dipsToIntPixels(10), Dips.dipsToIntPixels(10));
		adHint.setText("AD");
		adHint.setId(ViewID.ID_AD_HINT);
		adHint.setVisibility(View.GONE);
		adHint.setPadding(Dips.dipsToIntPixels(3), 0, Dips.dipsToIntPixels(3), 0);
		adHint.setTextSize(10);
		adHint.setTextColor(Color.WHITE);
		adHint.setBackgroundColor(Constants.THEME_MAIN_COLOR);
		adHint.setLayoutParams(adHintParams);
		itemParent.addView(imageParent);
        itemParent.addView(title);
        itemParent.addView(desc);
        itemParent.addView(browseView);
		itemParent.addView(adHint);
        parent.addView(itemParent);
        return parent;
    }

	/**
	 * Builds the top bar: theme-colored, THEME_TITLE_HEIGHT_DIP tall, with the title centered and
	 * a back arrow on the left. It takes an Activity instead of a plain Context because tapping
	 * the back area finishes that Activity.
	 */
	public static RelativeLayout getTitleView(final Activity context){
		final RelativeLayout layout = new RelativeLayout(context);
		layout.setId(ViewID.ID_TITLE_LAYOUT);
		layout.setBackgroundColor(Constants.THEME_MAIN_COLOR);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Dips.dipsToIntPixels(Constants.THEME_TITLE_HEIGHT_DIP)));
		TextView title = new TextView(context);
		LayoutParams titlePara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titlePara.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titlePara);
		title.setTextColor(Constants.THEME_TITLE_TEXT_COLOR);
		title.setTextSize(20);
		title.setText(Utils.getStringRes(Constants.KEY_TITLE));
		title.setId(ViewID.ID_TITLE_TEXT);
		layout.addView(title);
		// This invisible 50dp full-height strip is the tap target. The back icon has no listener
		// of its own and sits inside the strip, 10 to 30dp from the left, so taps on the icon
		// reach this strip.
		View clickLayout =new View(context);
		LayoutParams clickPara = new LayoutParams(Dips.dipsToIntPixels(50), LayoutParams.MATCH_PARENT);
		clickLayout.setLayoutParams(clickPara);
		clickLayout.setId(ViewID.ID_TITLE_BACK_CLICK);
		clickLayout.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(clickLayout);
		ImageView backImage = new ImageView(context);
		int dip20=Dips.dipsToIntPixels(20);
		LayoutParams backPara = new LayoutParams(dip20, dip20);
		backPara.setMargins(Dips.dipsToIntPixels(10), 0, 0, 0);
		backPara.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(backPara);
		backImage.setId(ViewID.ID_TITLE_BACK_IMAGE);
		backImage.setImageBitmap(Utils.getBitmap(context, "newsfeed_back.png"));
		layout.addView(backImage);
		clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isFinishing check stops a second tap from calling finish again once
				// finishing has begun.
				if(context!=null&&!context.isFinishing()){
					context.finish();
				}
			}
		});
		return layout;
	}

	/**
	 * Returns a full-size overlay with a centered spinner; a new instance is made on every call.
	 */
	public static FrameLayout getProgressView(Context context){
		return new LoadingView(context);
	}

}
