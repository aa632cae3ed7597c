/*
 * Exposes two request builders to other SDK packages: an app-wall multi-ad request for a category,
 * and a rebuild of a request from an existing ad.
 */
package com.pridefen.ads.core;

import android.content.Context;

import com.pridefen.ads.vo.AdsVO;

/**
 * 这个是内部使用的接口类。其中的逻辑不需要向外层暴露。
 */
public class CTServiceInternal {
    public static void getAppwall(
            int appCategory,
            int reqAdNumber,
            String tagId,
            Context context,
            CTImageRatioType imageType,
            MultiAdsEventListener adListener) {
        // isAppwall is passed into the builder, so the request carries the flag from creation.
        CTService.getAdInternal(AdType.NATIVE, true, tagId, false, context, false,
                imageType, CTAdsCat.TYPE_DEFAULT, null, adListener, false, false,
                false, null, true, appCategory, reqAdNumber, true);
    }

    public static RequestHolder getAdByAdsVO(AdsVO oldAd, RequestHolder oldHolder) {
        return CTService.getAdByAdsVO(oldAd,oldHolder);
    }
}
