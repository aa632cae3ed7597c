/*
 * Steps through one request's ad sources, one per call. The constructor fixes the list: the
 * tester's forced source on its own, otherwise the slot's order from the template config. Each
 * loadNext records the chosen type on the holder and starts that source's loader. The loaders
 * report only through holder.sendAdMsg, and AdRequestHandler calls loadNext again after each
 * failure until it returns false. The ct source builds an ads.json query on the configured server,
 * parses the reply into AdsVO objects and stores them on the holder, making one child request per
 * ad when the holder is a multi-request.
 */
package com.pridefen.ads.core;

import android.text.TextUtils;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.external.AdMobLoader;
import com.pridefen.ads.external.FbNativeAdLoader;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.utils.gp.GpsHelper;
import com.pridefen.ads.vo.AdsVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tries the slot's sources in the config's order, one per call of loadNext, or only the source
 * that CTNative.setAdSourceType forced.
 */
public class AdLoaderByConfig {
    private final RequestHolder holder;
    private final AdTemplateConfig config;
    private final List<AdTemplateConfig.AdSourceType> sources;
    /**
     * Index of the next source. It only ever grows, so each source in the list is tried at most
     * once by this loader.
     */
    private int next = 0;

    public AdLoaderByConfig(RequestHolder holder, AdTemplateConfig config) {
        this.holder = holder;
        this.config = config;
        AdTemplateConfig.AdSourceType forced = holder.getTesterAdSourceType();
        sources = forced != null ? Collections.singletonList(forced)
                : config.template.get(holder.getSlotId()).order;
    }

    /**
     * Starts the next source; false when none is left.
     */
    public boolean loadNext() {
        if (next >= sources.size()) {
            return false;
        }
        // With the order [ct, fb], the first call starts ct, the second starts fb, and the third
        // returns false.
        AdTemplateConfig.AdSourceType type = sources.get(next++);
        YeLog.d("AdLoaderByConfig::requestId=" + holder.getRequestId() + "::source=" + type);
        holder.setAdSourceType(type);
        switch (type) {
            case ct:
                loadCtAds();
                break;
            case fb:
                new FbNativeAdLoader().loadAd(holder, config);
                break;
            case admob:
                new AdMobLoader().loadAd(holder, config);
                break;
        }
        return true;
    }

    private void loadCtAds() {
        CTRequest request = holder.getCtRequest();
        // A LinkedHashMap keeps the parameters in the query string in the order they are put.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("slot_id", holder.getSlotId());
        params.put("ad_type", String.valueOf(request.getAdType()));
        params.put("num", String.valueOf(request.getAdNum()));
        params.put("image_type", String.valueOf(request.getImageType()));
        if (holder.isByKeywords()) {
            params.put("cat", String.valueOf(request.getAdsCat()));
            // A null keyword list is sent as an empty value; otherwise the keywords are joined
            // with commas.
            params.put("keywords", request.getKeywords() == null ? "" : TextUtils.join(",", request.getKeywords()));
        }
        // A negative category means none, so the parameter is left out.
        if (holder.getAppwallCategory() >= 0) {
            params.put("appwall_cat", String.valueOf(holder.getAppwallCategory()));
        }
        params.put("gaid", GpsHelper.getAdvertisingId(ContextHolder.getContext()));
        params.put("android_id", Utils.getAndroidId(ContextHolder.getContext()));
        params.put("pkg", ContextHolder.getContext().getPackageName());
        StringBuilder sb = new StringBuilder(Const.getServerUrl(ContextHolder.getContext(), "ads.json"));
        Utils.appendUrlParameter(sb, params, true);
        HttpRequester.executeAsync(sb.toString(), new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] data) {
                List<AdsVO> ads;
                try {
                    // Any parse failure is reported as invalid data, and the handler then moves on
                    // to the next source.
                    ads = AdsVO.parseList(new String(data, "UTF-8"), holder.isNative());
                } catch (Exception e) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_INVALID, "CT ads invalid:::" + e.getMessage());
                    return;
                }
                if (ads.isEmpty()) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "CT no fill");
                    return;
                }
                // The first ad always becomes the holder's own, even when several come back.
                holder.setAdsVO(ads.get(0));
                if (holder.isMultiReq()) {
                    List<RequestHolder> children = new ArrayList<RequestHolder>();
                    // The children are capped at the number requested: five ads with num 3 give
                    // three children.
                    for (int i = 0; i < ads.size() && i < holder.getCtRequest().getAdNum(); i++) {
                        children.add(CTServiceInternal.getAdByAdsVO(ads.get(i), holder));
                    }
                    holder.setChildren(children);
                }
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL, AdTemplateConfig.AdSourceType.ct);
            }

            @Override
            public void onGetDataFailed(String errMsg) {
                // A network failure also moves the handler on to the next source.
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_NETWORK_ERR, "CT ads request failed:::" + errMsg);
            }
        });
    }
}
