/*
 * Shows one tab of the app wall: a grid of native ads for the category given in the fragment
 * arguments, with a banner above the grid only in category 0. onCreateView builds the image
 * fetcher, reads the category and wires the grid adapter. onResume starts loading the shared
 * ModelAds for that category and, in category 0, the ModelTitleAd singleton, listening to it until
 * onPause. refreshUI fills the banner when an ad is ready and then gives the adapter the grid
 * list, which in category 0 leaves out the model's first ad.
 */
package com.pridefen.appwall;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.appwall.view.AppwallRes;
import com.pridefen.appwall.view.ViewUtil;

import java.util.Collections;
import java.util.List;

import mobi.galrifen.mvc.model.FragmentMvc;
import mobi.galrifen.mvc.model.ModelBase;

import com.pridefen.newsfeed.cache.ImageCache;
import com.pridefen.newsfeed.cache.ImageFetcher;

public class FragmentAdBaseGrid extends FragmentMvc<CTAdvanceNative> {
    public static final String KEY_AD_CATEGORY = "KEY_AD_CATEGORY";
    private AdGridAdapter mAdapter;
    private GridView mGridView;
    public ImageFetcher mImageFetcher;
    /**
     * Tab index, 0 until onCreateView reads the arguments; it picks the ModelAds instance and the
     * TAB_TITLE entry, and only 0 has a banner.
     */
    public int adCategory = 0;
    /**
     * Set at the end of onCreateView; refreshTitleAd looks up its views on every refresh, so
     * refreshUI must not run before onCreateView.
     */
    public View titleAdArea;
    private TextView title_text, title_btn;
    private ImageView title_image, title_icon;


    /**
     * Category 0 is the only tab that shows the banner, and the only one whose grid skips the
     * model's first ad.
     */
    private boolean hasTitleAd() {
        return adCategory == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decodes thumbnails at the grid icon height and shows the title_load.png asset while a
        // load is pending; the cache keeps corners square and sets its memory share to 0.15.
        mImageFetcher = new ImageFetcher(getActivity(), AppwallRes.getGridIconHeight());
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "ad_thumbs");
        cacheParams.roundCorner = false;
        mImageFetcher.setLoadingImage(Utils.getBitmap(getActivity(), "title_load.png"));
        cacheParams.setMemCacheSizePercent(.15f);
        mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
        cacheParams.setMemCacheSizePercent(.15f);
        mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);

        // Must run before initGridView: getGridData and getModel pick the model by adCategory.
        // Bundle.getInt gives 0 when the key is absent, which selects the tab with a title ad.
        adCategory = getArguments().getInt(KEY_AD_CATEGORY);
        View rootView = ViewUtil.createAdsArea(getActivity());
        initGridView((GridView) rootView.findViewById(AppwallRes.GRIDVIEW));
        TextView title = (TextView) rootView.findViewById(AppwallRes.FEATURED);
        // adCategory indexes TAB_TITLE, so it must be below TAB_TITLE.length.
        title.setText(Utils.getStringRes(AppwallActivity.TAB_TITLE[adCategory]));
        initTitleAd(rootView.findViewById(AppwallRes.BANNER_CONTAINER));
        this.titleAdArea = rootView.findViewById(AppwallRes.BANNER_AREA);
        return rootView;
    }


    private void initTitleAd(View v) {
        // GONE rather than INVISIBLE, so the hidden banner takes no space in the other tabs.
        int visible = hasTitleAd() ? View.VISIBLE : View.GONE;
        v.setVisibility(visible);
    }


    public void initGridView(GridView gridView) {
        mGridView = gridView;
        // The adapter starts from whatever the shared model already holds; refreshUI swaps in the
        // new list later.
        mAdapter = new AdGridAdapter(getActivity(), getGridData());
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getModel().loadDataIfEmpty();
        if (adCategory == 0) {
            ModelTitleAd.getInstance().loadDataIfEmpty();
            // Only category 0 listens, because only its banner depends on the title ad;
            // ModelTitleAd calls notifyUpdate when its request ends.
            ModelTitleAd.getInstance().regListener(this);
        }
        YeLog.d("adCategory = " + adCategory + ":::onResume:::" + System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        ModelTitleAd.getInstance().unRegListener(this);
    }

    @Override
    protected ModelBase getModel() {
        return ModelAds.getModel(adCategory);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        CTAdvanceNative titleAd = ModelTitleAd.getInstance().getTitleAd();
        // refreshTitleAd falls back to the model's first ad, so it runs only when that ad or a
        // title ad exists; an exception while filling the banner is printed and the grid still
        // updates.
        if (getModel().getData().size() > 0 || titleAd != null) {
            try {
                refreshTitleAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAdapter.setData(getGridData());
        mAdapter.notifyDataSetChanged();
    }

    private void refreshTitleAd() {
        if (hasTitleAd()) {
            CTAdvanceNative titleAd = ModelTitleAd.getInstance().getTitleAd();
            // A loaded title ad comes first; otherwise the model's first ad fills the banner,
            // which is the ad getGridData keeps out of the grid.
            CTAdvanceNative ad = titleAd != null ? titleAd : (CTAdvanceNative) getModel().getData().get(0);
            if (titleAd != null) {
                YeLog.d("refreshTitleAd = " + ad.getTitle());
            }
            title_text = (TextView) titleAdArea.findViewById(AppwallRes.TITLE);
            title_image = (ImageView) titleAdArea.findViewById(AppwallRes.BANNER_IMAGE);
            title_icon = (ImageView) titleAdArea.findViewById(AppwallRes.ICON_IMAGE);
            title_btn = (TextView) titleAdArea.findViewById(AppwallRes.TITLE_BTN);
            title_text.setText(ad.getTitle());
            title_btn.setText(ad.getButtonStr());
            mAdapter.mImageFetcher.loadImage(ad.getIconUrl(), title_icon);
            mImageFetcher.loadImage(ad.getImageUrl(), title_image);
            // The ad view must leave any earlier parent before addView, since Android rejects a
            // view that already has one.
            FrameLayout adContainer = (FrameLayout) rootView.findViewById(AppwallRes.BANNER_CONTAINER);
            ad.addADLayoutToADContainer(titleAdArea);
            removeFromParent(ad);
            adContainer.addView(ad);
        }
    }

    private List<CTAdvanceNative> getGridData() {
        // Example in category 0: 5 ads give the 4 at indices 1 to 4 as a subList view of the
        // model's list, and 1 or 0 ads give an empty list. Other categories get the whole list.
        List<CTAdvanceNative> res = getModel().getData();
        if (hasTitleAd()) {
            if (res.size() > 1) {
                res = res.subList(1, res.size());
            } else {
                res = Collections.emptyList();
            }
        }
        return res;
    }


    @Override
    protected View createLoadingUI() {
        // A full-size overlay in the main background colour with a centred progress bar, tinted
        // with the theme colour; it is added to rootView and passed to setLoadingUI.
        FrameLayout f = new FrameLayout(getActivity());
        f.setBackgroundColor(AppwallRes.getMainBgColor());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(f, lp);

        FrameLayout.LayoutParams lpForImage = new FrameLayout.LayoutParams(AppwallRes.getProgressBarHeight(), AppwallRes.getProgressBarHeight());
        lpForImage.gravity = Gravity.CENTER;
        ProgressBar pb=new ProgressBar(getActivity());
        pb.getIndeterminateDrawable().setColorFilter(AppwallRes.getMainThemeColor(), PorterDuff.Mode.MULTIPLY);
        pb.setLayoutParams(lpForImage);
        f.addView(pb);

        setLoadingUI(f);
        return f;
    }

    @Override
    protected View createEmptyUI() {
        // Same overlay as the loading view, but with the jiazai_da.png asset stretched into a
        // centred square whose side is the grid icon height.
        FrameLayout f = new FrameLayout(getActivity());
        f.setBackgroundColor(AppwallRes.getMainBgColor());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(f, lp);

        ImageView imageView = new ImageView(getActivity());
        FrameLayout.LayoutParams lpForImage = new FrameLayout.LayoutParams(AppwallRes.getGridIconHeight(), AppwallRes.getGridIconHeight());
        lpForImage.gravity = Gravity.CENTER;
        imageView.setLayoutParams(lpForImage);
        imageView.setImageBitmap(Utils.getBitmap(getActivity(), "jiazai_da.png"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        f.addView(imageView);

        setEmptyUI(f);
        return f;
    }


    /**
     * Clears every child of v's parent, not only v, so v can be added to another parent.
     * AdapterView parents are left alone, since they reject removeAllViews.
     */
    public static void removeFromParent(View v) {
        if (v != null) {
            ViewParent vp = v.getParent();
            if (vp != null && !(vp instanceof AdapterView)) {
                ((ViewGroup) vp).removeAllViews();
            }
        }
    }
}
