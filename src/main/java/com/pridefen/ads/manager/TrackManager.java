/*
 * Fires one GET per tracking URL of an ad and only logs each outcome, so a failed URL is neither
 * retried nor reported to the caller.
 */
package com.pridefen.ads.manager;

import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.AdsVO;
import com.pridefen.ads.vo.TrackType;

import java.util.List;

/**
 * Requests an ad's tracking URLs of one type.
 */
public class TrackManager {
    public static void track(AdsVO adsVO, TrackType trackType) {
        // AdsVO.fromJson leaves this list empty, not null, when the ad JSON has no URLs, so the
        // loop then does nothing.
        List<String> urls = adsVO.bak_imp_urls;
        for (final String url : urls) {
            YeLog.d("TrackManager::" + trackType + "::" + url);
            HttpRequester.executeAsync(url, new HttpRequester.Listener() {
                @Override
                public void onGetDataSucceed(byte[] data) {
                    YeLog.d("TrackManager::sent::" + url);
                }

                @Override
                public void onGetDataFailed(String errMsg) {
                    YeLog.d("TrackManager::failed::" + url + "::" + errMsg);
                }
            });
        }
    }
}
