/*
 * Static helpers for the news feed. The central one, requestData, asks XZDataAgent for a page of
 * news and CTService for a batch of native ads at the same time. Both answers land in shared lists
 * and a RequsetCounter, and whichever answer comes second merges them through orderData and
 * reports to NewsFragment.OnDataCallback. The other helpers hand out unique view ids, decode asset
 * bitmaps, read colors across API levels and pick UI strings by the device language.
 */
package com.pridefen.newsfeed.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.MultiAdsEventListener;
import com.pridefen.newsfeed.constant.Constants;
import com.pridefen.newsfeed.ui.NewsFragment;
import com.inveno.datasdk.XZDataAgent;
import com.inveno.datasdk.callback.GetNewsListCallback;
import com.inveno.datasdk.model.News;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns the current value and advances the counter with compareAndSet, retrying when another
     * thread moved it between get and set, so concurrent callers get distinct ids between wraps.
     */
    public static int generateViewId() {

        for(;;) {
            final int result = sNextGeneratedId.get();
            // Wrap back to 1 once past 0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }

    }



    /**
     * Returns null when the asset cannot be opened, and BitmapFactory also yields null for data it
     * cannot decode.
     */
    public static Bitmap getBitmap(Context c, String fileName){
        Bitmap bitmap = null;
        try {
            AssetManager am = c.getAssets();
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    // Places an ad at list positions 2, 6, 10, ... while ads remain.
    public static List<Object> orderData(List<News> newsList, List<CTAdvanceNative> adsList){
        List<Object> list = new ArrayList<>();
        int placed = 0;
        int adIndex = 0;
        for(Object obj:newsList) {

            // placed counts items already placed; (placed - 2) % 4 is never 0 for placed 0 or 1, so
            // the first ad lands at position 2.
            if (adsList.size() > adIndex && (placed == 2 || (placed - 2) % 4 == 0)) {
                list.add(adsList.get(adIndex));
                adIndex++;
                placed++;
            }
            list.add(obj);
            placed++;
        }

        // The loop only inserts an ad before a news item, so this adds one when the list ends
        // exactly at an ad slot: 2 news give [n, n, ad], and 5 news give [n, n, ad, n, n, n, ad].
        if (adsList.size() > adIndex && (placed - 2) % 4 == 0) {
            list.add(adsList.get(adIndex));
        }
        return list;
    }


    /**
     * nextInt gives 0 to 9999, and the modulo by 9901 plus 100 maps that into 100 to 10000, with
     * 100 also reached from 9901.
     */
    public static int randomNumber() {
        int max = 10000;
        int min = 100;
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    public static void requestData(Context context, final String slotId, final boolean isLoadMore, final NewsFragment.OnDataCallback callback) {

        // Filled by the two callbacks and read by whichever one answers second.
        final List<News> newsList = new ArrayList<>();
        final List<CTAdvanceNative> adsList = new ArrayList<>();
        // The callback fires once both the news and the ads requests have answered.
        final RequsetCounter counter = new RequsetCounter();

        GetNewsListCallback newsCallback = new GetNewsListCallback() {
            @Override
            public void onSuccess(List<News> list) {
                // The first answer reads 1 and the second reads 0, so only the second builds the
                // result.
                int c = counter.count.getAndDecrement();
                if(list.size() > 0) {
                    newsList.addAll(list);
                }
               if(c <= 0) {
                    callback.onSuccess(Utils.orderData(newsList, adsList));
                }

            }

            @Override
            public void onFailed(String s) {
                // Reports failure without touching the counter. The callback still fires once,
                // because an ads answer that came before this one read 1, and one that comes after
                // it reads 1 too.
                callback.onFailed();
            }
        };

        // Refresh and load-more use the same id string and page size; only the call differs.
        if (!isLoadMore) {
            XZDataAgent.listRefresh(context.getApplicationContext(), "0x010100", Constants.REQUEST_NEWS_NUM, newsCallback);
        } else {
            XZDataAgent.listLoadMore(context.getApplicationContext(), "0x010100", Constants.REQUEST_NEWS_NUM, newsCallback);
        }

        CTService.getMultiNativeAds(Constants.REQUEST_ADS_NUM, slotId, context, CTImageRatioType.RATIO_19_TO_10, new MultiAdsEventListener() {
            @Override
            public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> list) {
                super.onMultiNativeAdsSuccessful(list);
                int c = counter.count.getAndDecrement();
                if(list.size() != 0) {
                    adsList.addAll(list);
                }
                if(c <= 0) {
                    callback.onSuccess(Utils.orderData(newsList, adsList));
                }

            }

            @Override
            public void onAdviewGotAdFail(CTNative result) {
                super.onAdviewGotAdFail(result);
                int c= counter.count.getAndDecrement();
                if(c <= 0) {
                    if(!newsList.isEmpty()) {
                        callback.onSuccess(new ArrayList<Object>(newsList));
                    } else {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * The two-argument getColor exists from API 23, where null means no theme.
     */
    public static int getColor(Resources res,int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return res.getColor(id, null);
        } else {
            return res.getColor(id);
        }
    }


    /**
     * Picks strings by the default locale's language code, and a key missing from the map comes
     * back as the text "null" through String.valueOf.
     */
    public static String getStringRes(String id) {
        String lan = Locale.getDefault().getLanguage();
        Map<String, String> map = Utils.getLangue(lan);
        return String.valueOf(map.get(id));
    }

    /**
     * Builds a new map on each call: "hi" gets the Hindi set, and every other code, "en" included,
     * gets the English one.
     */
    private static Map<String, String> getLangue(String lan) {
        Map<String, String> map = new HashMap<>();

        switch (lan) {
            case "hi":
                map.put("language", "Hindi");
                map.put("title", "समाचार");
                map.put("no_data", "कोई डेटा है");
                map.put("no_more", "कोई और अधिक डेटा");
                break;
            case "en":
                map.put("language", "English");
                map.put("title", "NEWS");
                map.put("no_data", "has no data");
                map.put("no_more", "no more data");
                break;
            default:
                map.put("language", "English");
                map.put("title", "NEWS");
                map.put("no_data", "has no data");
                map.put("no_more", "no more data");
                break;
        }
        return map;
    }

}
