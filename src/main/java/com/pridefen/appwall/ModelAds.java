/*
 * Loads the app wall ads for one category, with one shared instance for each category.
 * backgroundLoadData sends an asynchronous getAppwall request for up to 50 ads. It then polls
 * every 200 ms until a callback sets pendingRequests to 0. It returns data: the success callback
 * replaces it, and the failure callback leaves it as it was.
 */
package com.pridefen.appwall;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTServiceInternal;
import com.pridefen.ads.core.MultiAdsEventListener;
import com.pridefen.ads.utils.YeLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.galrifen.mvc.model.ModelBase;

public class ModelAds extends ModelBase<CTAdvanceNative> {
    /**
     * Raised when a load starts and set to 0 by either callback; zero ends the polling loop.
     */
    public AtomicInteger pendingRequests = new AtomicInteger(0);

    private boolean firstLoadDelay = true;

    private int adCategory = -1;

    private ModelAds(int adCategory) {
        this.adCategory = adCategory;
    }


    /**
     * Filled lazily by getModel; the synchronized getter keeps two tabs from creating separate
     * models for the same category.
     */
    public static Map<Integer, ModelAds> modelMap = new HashMap<>();

    public static synchronized ModelAds getModel(int adCategory) {
        if (!modelMap.containsKey(adCategory)) {
            modelMap.put(adCategory, new ModelAds(adCategory));
        }
        return modelMap.get(adCategory);
    }


    @Override
    protected List<CTAdvanceNative> backgroundLoadData() {
        pendingRequests.incrementAndGet();
        // Only the first load of an instance waits adCategory × 2500 ms, so category 2 waits 5000
        // ms and the first requests of the tabs are spread out.
        if (firstLoadDelay) {
            sleepHelper(adCategory * 2500);
            firstLoadDelay = false;
        }
        YeLog.d("adCategory = " + adCategory + ":::backgroundLoadData:::" + System.currentTimeMillis());
        CTServiceInternal.getAppwall(adCategory, 50, AppwallHelper.slotId, AppwallHelper.context, CTImageRatioType.RATIO_19_TO_10, new MultiAdsEventListener() {

            @Override
            public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> res) {
                data = res;
                YeLog.d("adCategory = " + adCategory + ":::onMultiNativeAdsSuccessful:::" + System.currentTimeMillis());
                pendingRequests.set(0);
            }

            @Override
            public void onAdviewGotAdFail(CTNative result) {
                YeLog.d("adCategory = " + adCategory + ":::onAdviewGotAdFail:::" + result.getErrorsMsg() + System.currentTimeMillis());
                pendingRequests.set(0);
            }
        });

        while (true) {
            sleepHelper(200);
            int cur = pendingRequests.get();
            if (cur == 0) {//0表示已经结束回调了。
                return data;
            }
        }
    }


    /**
     * Starts a load for each tab index below TAB_TITLE.length, plus the title ad, so the tabs can
     * fill before they are opened.
     */
    public static void loadAllData() {
        for (int i = 0; i < AppwallActivity.TAB_TITLE.length; i++) {
            ModelAds.getModel(i).loadDataIfEmpty();
        }
        ModelTitleAd.getInstance().loadDataIfEmpty();
    }
}
