/*
 * Binds a mixed list of News items and CTAdvanceNative ads to one recycled row layout that
 * ViewUtils builds in code. News rows show the title, report a show event each time they are bound
 * and a click event when tapped, then open the share URL through the listener or
 * NewsDetailActivity. Ad rows show the ad hint and, when there is room, a description, and they
 * register the row as the ad's click area. Both kinds then load a thumbnail through one cached
 * ImageFetcher.
 */
package com.pridefen.newsfeed.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.newsfeed.OnNewsClickListener;
import com.pridefen.newsfeed.cache.ImageCache;
import com.pridefen.newsfeed.cache.ImageFetcher;
import com.pridefen.newsfeed.cache.ImageWorker;
import com.pridefen.newsfeed.constant.Constants;
import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.ui.NewsDetailActivity;
import com.pridefen.newsfeed.utils.ViewUtils;
import com.pridefen.newsfeed.view.YeBrowseView;
import com.inveno.datasdk.XZReportAgent;
import com.inveno.datasdk.model.Image;
import com.inveno.datasdk.model.News;

import java.util.List;

public class NewsAdapter extends BaseListAdapter<Object> {

    private final static String TAG = "NewsAdapter";

    private ImageFetcher imageFetcher;
    private static final String IMAGE_CACHE_DIR = "news_feed_thumbs";

    /**
     * This may be null, and in that case a click opens NewsDetailActivity directly.
     */
    private OnNewsClickListener listener;

    /**
     * Holds the row's child views so findViewById runs only once per inflated row. It is stored as
     * the row's tag.
     */
    private static final class ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView imageView;
        ImageView loading;
        YeBrowseView browseView;
        View adHint;
    }

    public NewsAdapter(Activity context, OnNewsClickListener listener) {
        super(context);
        this.listener = listener;

        // Thumbnails are requested at IMAGE_WIDTH by IMAGE_HEIGHT, which are 100 by 74 dip
        // converted to pixels.
        imageFetcher = new ImageFetcher(this.context, Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this.context, IMAGE_CACHE_DIR);
        cacheParams.roundCorner = false;
        cacheParams.initDiskCacheOnCreate = true;
        cacheParams.setMemCacheSizePercent(0.15F);
        // The cast relies on context being the Activity that was passed to the constructor.
        imageFetcher.addImageCache(((Activity) this.context).getFragmentManager(), cacheParams);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = ViewUtils.getNewsItem(context);
            holder.titleView = (TextView) convertView.findViewById(ViewID.ID_TITLE_VIEW);
            holder.descView = (TextView) convertView.findViewById(ViewID.ID_DESC_VIEW);
            holder.imageView = (ImageView) convertView.findViewById(ViewID.ID_IMAGE_VIEW);
            holder.loading = (ImageView)convertView.findViewById(ViewID.ID_LOADING_IMAGE);
            holder.browseView = (YeBrowseView)convertView.findViewById(ViewID.ID_BROWSE_LAYOUT);
            holder.adHint = convertView.findViewById(ViewID.ID_AD_HINT);

            convertView.setTag(holder);
        } else {
            // A recycled row may still hold the other kind's visibility state. For that reason,
            // both branches below set adHint, browseView and descView explicitly.
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = dataList.get(position);
        String url = null;
        // Any element that is not News is cast to CTAdvanceNative further down, so every element
        // must be one of these two types.
        if(obj instanceof News) {
            final News news = (News)obj;
            holder.titleView.setText(news.getTitle());
            holder.adHint.setVisibility(View.GONE);
            holder.descView.setVisibility(View.GONE);
            holder.browseView.setVisibility(View.VISIBLE);

            List<Image> images = news.getImages();
            // Only the first image is used. A null or empty image list leaves url null, and no
            // load is started.
            if(images != null && images.size() > 0) {
                Image img = images.get(0);
                url = img.getImageUrl();
            }

            // A new listener is set on every bind and replaces the one from the row's previous
            // item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before navigating, so it is logged whichever path
                    // handles the URL.
                    XZReportAgent.onItemClick(context, news.getScenario(), news.getContentId(), news.getCpack(), "3", null, null);

                    if (NewsAdapter.this.listener == null) {
                        NewsDetailActivity.launchDetail(NewsAdapter.this.context, news.getShareUrl());
                    } else {
                        NewsAdapter.this.listener.onNewItemClick(news.getShareUrl());
                    }
                }
            });

            // This runs on every bind, so scrolling a row back into view reports another show.
            XZReportAgent.onItemShow(context, news.getScenario(), news.getContentId(), news.getCpack(), news.getServerTime(), null, null);
        } else {
            holder.adHint.setVisibility(View.VISIBLE);
            holder.browseView.setVisibility(View.GONE);
            holder.descView.setVisibility(View.GONE);
            final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative)obj;

            String title = ctAdvanceNative.getTitle();
            if(!TextUtils.isEmpty(title)) {
                holder.titleView.setText(title);

                // 标题不超过两行时才显示描述
                holder.titleView.post(new Runnable() {
                    // The check is posted so that it runs after the new title is laid out. Before
                    // layout, getLineCount does not reflect the text that was just set.
                    @Override
                    public void run() {
                           // For example, a title that wraps to three lines leaves descView GONE,
                           // as it was set above.
                           if(holder.titleView.getLineCount() <= 2) {
                               String desc = ctAdvanceNative.getDesc();
                               if(!TextUtils.isEmpty(desc)) {
                                   holder.descView.setVisibility(View.VISIBLE);
                                   holder.descView.setText(desc);
                               }
                           }
                    }
                });
            }

            url = ctAdvanceNative.getImageUrl();
            ctAdvanceNative.registeADClickArea(convertView);
        }

        // The spinner is hidden only when the load succeeds. A failed load, or a skipped load when
        // there is no URL, leaves it visible.
        holder.loading.setVisibility(View.VISIBLE);
        if(url != null && !"".equals(url)) {
            imageFetcher.loadImage(url, holder.imageView, new ImageWorker.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(boolean success) {
                    if(success) {
                        holder.loading.setVisibility(View.GONE);
                    }
                }
            });
        }

        return convertView;
    }
}
