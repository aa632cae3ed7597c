/*
 * Loads a Facebook NativeAd for a RequestHolder once the slot has an FB id and
 * FbAdFrenquencyController allows it. Its own load error codes feed back into that controller. On
 * load, native requests get the ad's fields copied into the CTAdvanceNative. Other requests fill
 * the slot's HTML template placeholders and store the result as the holder's H5 string. Both paths
 * report through the request handler with source type fb and then send an impression log. A native
 * request keeps this loader on its CTAdvanceNative, so later registerViewForInteraction and
 * unregisterView calls reach the same NativeAd.
 */
package com.pridefen.ads.external;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FbNativeAdLoader implements AdListener {
    protected static final String TAG = FbNativeAdLoader.class.getSimpleName();
    private RequestHolder holder;
    private NativeAd nativeAd;
    private AdTemplateConfig adTemplateConfig;

    public void loadAd(final RequestHolder holder, AdTemplateConfig template) {
        YeLog.d("FbNativeAdLoader:::loadAd");
        // The FB id check runs before the frequency check, so an empty id fails even while the
        // backoff is active.
        if (Utils.isNullOrEmpty(holder.getFbId())) {
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "Empty FB id");
            return;
        } else if (!FbAdFrenquencyController.shouldCallFB()) {
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "FB FREQUENCY CONTROLLER:::ERR="
                    + FbAdFrenquencyController.getLastErrorCode());
            return;
        }
        this.holder = holder;
        adTemplateConfig = template;
        nativeAd = new NativeAd(ContextHolder.getContext(), holder.getFbId());
        nativeAd.setAdListener(this);
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (error == null) {
            YeLog.d("FB SDK ERROR:::ERR=NULL");
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "FB SDK ERROR:::ERR=NULL");
            return;
        }
        YeLog.d("FbNativeAdLoader:::onError" + error.getErrorMessage());
        // Only codes 1001 and 1002 change the backoff; every code still sends a failure message.
        FbAdFrenquencyController.setupLastError(error.getErrorCode());
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "FB SDK ERROR:::ERR=" + error.getErrorCode() +
                ":::MSG=" + error.getErrorMessage()
        );
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (ad == null) {
            YeLog.d("FB SDK onAdClicked:::ad=NULL");
            return;
        }
        YeLog.d("FbNativeAdLoader:::onAdClicked");
        //notify ad click to client
        holder.getClientEventListener().onAdviewClicked(holder.getCTNative());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        YeLog.d("FbNativeAdLoader:::onAdLoaded");
        if (ad == null) {
            YeLog.d("FB SDK onAdLoaded:::ad=NULL");
            return;
        }
        // Ignores callbacks for any NativeAd other than the one this loader created.
        if (nativeAd == null || nativeAd != ad) {
            YeLog.d("FbNativeAdLoader:::onAdLoaded:::nativeAd == null");
            return;
        }
        // Clears any earlier view registration; the template path registers the interaction view
        // again in replaceTemplateWithNativeElement.
        nativeAd.unregisterView();

        // Returns false, so the listener never consumes touch events.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                }
                return false;
            }
        });

        logNativeAdResult();
        if (holder.isNative()) {
            handleNative();
        } else {
            handleTemplate();
        }
        // Runs after either path, including template paths that reported a failure.
        sendImpLogToServer(nativeAd);
    }

    private void sendImpLogToServer(NativeAd nativeAd) {
        // 发送广告展示日志
        String sendImpLogUrl = holder.getAdTemplateConfig().fb_imp;
        if (Utils.isNotEmpty(sendImpLogUrl)) {
            Map<String, String> logMap = new HashMap<String, String>();
            logMap.put("placement_id", holder.getFbId());
            ExternalLoggerHelper.sendExternalImpLog(sendImpLogUrl, logMap, holder);
        }
    }

    private void handleNative() {
        copyNativeToNative();
        // Passes AdSourceType.fb as the message payload along with success.
        holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL, AdTemplateConfig.AdSourceType.fb);
    }

    public void registerViewForInteraction(View view) {
        nativeAd.registerViewForInteraction(view);
    }

    public void unregisterView() {
        nativeAd.unregisterView();
    }

    private void logNativeAdResult() {
        YeLog.d(nativeAd.getAdIcon().getUrl());
        YeLog.d(nativeAd.getAdCoverImage().getUrl());
        YeLog.d(nativeAd.getAdBody());
        YeLog.d(nativeAd.getAdTitle());
    }

    private void copyNativeToNative() {
        CTAdvanceNative ctNative = (CTAdvanceNative) holder.getCTNative();
        ctNative.setNativeAdSourceType(AdTemplateConfig.AdSourceType.fb);
        ctNative.setFbNativeAdLoader(this);
        ctNative.setIconUrl(nativeAd.getAdIcon().getUrl());
        ctNative.setImageUrl(nativeAd.getAdCoverImage().getUrl());
        ctNative.setButtonStr(nativeAd.getAdCallToAction());
        ctNative.setChoicesLinkUrl(nativeAd.getAdChoicesLinkUrl());
        ctNative.setDesc(nativeAd.getAdBody());
        ctNative.setTitle(nativeAd.getAdTitle());
        com.facebook.ads.NativeAd.Rating fbrate = nativeAd.getAdStarRating();
        if (fbrate != null) {
            ctNative.setRate(String.valueOf(fbrate.getValue()));
        }
        ctNative.setAdChoiceLinkUrl(nativeAd.getAdChoicesLinkUrl());
        ctNative.setAdChoiceIconUrl(nativeAd.getAdChoicesIcon().getUrl());
    }

    /**
     * The template is checked first so that a missing template also records ERR_SLOT_TP_NULL in
     * the holder's error list; an empty fill result only sends a message.
     */
    private void handleTemplate() {
        String templateStr = getTemplateString();
        if (Utils.isNullOrEmpty(templateStr)) {
            holder.addError(CTError.ERR_SLOT_TP_NULL);
            holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "广告模版为空");
            return;
        }
        String newH5String = replaceTemplateWithNativeElement();
        if (TextUtils.isEmpty(newH5String)) {
            holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "Empty H5 String");
            return;
        }
        holder.setH5String(newH5String);
        holder.getRequestHandler().sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL, AdTemplateConfig.AdSourceType.fb);
    }

    private String getTemplateString() {
        // A slot with no entry in the template config has no template.
        AdTemplateConfig.SlotTemplate slotTemplate = adTemplateConfig.template.get(holder.getSlotId());
        return slotTemplate == null ? null : slotTemplate.tl;
    }

    /**
     * Replaces only the first occurrence of the placeholder. Pattern.quote and
     * Matcher.quoteReplacement keep "{$title}" and values such as "$5 off" literal instead of
     * treating them as regex syntax. A null or empty value removes the placeholder.
     */
    private static String replaceHelper(String str, String placeHolder, String valueToReplace) {
        if (Utils.isNullOrEmpty(valueToReplace)) {
            valueToReplace = "";
        }
        return str.replaceFirst(Pattern.quote(placeHolder), Matcher.quoteReplacement(valueToReplace));
    }

    /**
     * 把模板string中，符合模板格式的字符串，替换为nativeAd中具体内容
     */
    public String replaceTemplateWithNativeElement() {
        String tlString = getTemplateString();
        if (TextUtils.isEmpty(tlString)) {
            return "";
        }

        // Example: "<img src='{$icon}'>" becomes "<img src='URL'>", where URL is the ad icon's
        // url.
        tlString = replaceHelper(tlString, "{$icon}", nativeAd.getAdIcon().getUrl());
        tlString = replaceHelper(tlString, "{$title}", nativeAd.getAdTitle());
        tlString = replaceHelper(tlString, "{$img}", nativeAd.getAdCoverImage().getUrl());
        tlString = replaceHelper(tlString, "{$desc}", nativeAd.getAdBody());


        tlString = replaceHelper(tlString, "{$btntext}", nativeAd.getAdCallToAction());
        tlString = replaceHelper(tlString, "{$subtitle}", nativeAd.getAdSubtitle());
        tlString = replaceHelper(tlString, "{$aclink}", nativeAd.getAdChoicesLinkUrl());
        NativeAd.Rating fbrate = nativeAd.getAdStarRating();
        // Without a rating, {$rank} is removed like any other empty value.
        tlString = replaceHelper(tlString, "{$rank}", fbrate != null ? String.valueOf(fbrate.getValue()) : null);
        // Besides returning the filled string, this registers the CTNative's interaction view with
        // the NativeAd, so each call repeats the registration.
        nativeAd.registerViewForInteraction(holder.getCTNative().getInteractionView());
        return tlString;
    }
}
