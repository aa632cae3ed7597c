/*
 * Binds a list of native ads to app wall grid cells, loading each icon through an image fetcher
 * backed by a memory cache.
 */
package com.pridefen.appwall;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.appwall.view.AppwallRes;
import com.pridefen.appwall.view.ViewUtil;
import com.pridefen.newsfeed.cache.ImageCache;
import com.pridefen.newsfeed.cache.ImageFetcher;

import java.util.List;

import mobi.galrifen.mvc.model.framework.MvvmAdapter;

/**
 * The app wall's grid: one ItemView cell per ad (icon, title, button text), the cell being the
 * ad's click area.
 */
public class AdGridAdapter extends MvvmAdapter<CTAdvanceNative> {
    private final Context context;
    public ImageFetcher mImageFetcher;

    public AdGridAdapter(Context context, List<CTAdvanceNative> data) {
        this.context = context;
        setData(data);
        mImageFetcher = new ImageFetcher(context, AppwallRes.getGridIconHeight());
        mImageFetcher.setLoadingImage(Utils.getBitmap(context, "title_load.png"));
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "ad_thumbs");
        cacheParams.setMemCacheSizePercent(.15f);
        // context must be an Activity, since the cache is attached through its fragment manager;
        // any other context makes the cast throw ClassCastException.
        mImageFetcher.addImageCache(((Activity) context).getFragmentManager(), cacheParams);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; its title, button text and click area are all set again
        // below for the ad now in it.
        View cell = convertView != null ? convertView : ViewUtil.getItemView(context);
        CTAdvanceNative ad = getItem(position);
        ((TextView) cell.findViewById(AppwallRes.ITEM_TITLE)).setText(ad.getTitle());
        ((TextView) cell.findViewById(AppwallRes.ICON_ACTION)).setText(ad.getButtonStr());
        mImageFetcher.loadImage(ad.getIconUrl(), (ImageView) cell.findViewById(AppwallRes.ITEM_ICON));
        // Registering on each bind points a recycled cell's taps at the ad it now shows rather
        // than the one it showed before.
        ad.registeADClickArea(cell);
        return cell;
    }
}
