/*
 * Builds and starts ad requests for the public ad types. Every entry point passes through
 * overloads of getAdInternal that fill in defaults, going from 12 arguments to 17 and then 18. The
 * 18-argument form takes a fresh id, initializes the shared context and tracking, fills a
 * CTRequest, creates the matching view and wraps both in a RequestHolder driven by an
 * AdRequestHandler. The holder returns as soon as the start message is sent, and public callers
 * get its view.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.util.Log;

import com.pridefen.ads.broadcast.DebugSwitchReceiver;
import com.pridefen.ads.tp.TrackUtil;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.PostAppInfo;
import com.pridefen.ads.utils.PreferenceTools;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.vo.AdsVO;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CTService {
    /**
     * getAndIncrement gives each request a distinct id starting at 0, even with concurrent
     * callers. The same id goes into the CTRequest, the view and the RequestHolder.
     */
    public static AtomicInteger requestIdCounter = new AtomicInteger();
    public static String TAG = CTService.class.getSimpleName();
    public static String adSourceType;

    /*
    内部的初始化逻辑
     */
    private static void initInternal(Context context) {
        DebugSwitchReceiver.registerReceiver(context.getApplicationContext());
        TrackUtil.init(context.getApplicationContext());
        PostAppInfo.getInstance(context).compareTime();
    }

    /**
     * show ad after load
     */
    public static void showInterstitial(CTNative adView) {
        adView.showAsInterstitial();
    }

    /**
     * close interstitial
     */
    public static void closeInterstitial(CTNative adView) {
        // Closes by request id, so it reaches the InterstitialActivity shown for this view's
        // request.
        InterstitialActivity.closeMeByRequestId(adView.getRequestId());
    }

    public static CTNative preloadInterstitial(String tagId, boolean isShowCloseButton, Context context, CTAdEventListener adListener) {
        // All three non-native getters take getAdWithDefaultValue's defaults: 1:1 image ratio, no
        // category or keywords, isTest false and no AdMob express.
        RequestHolder holder = getNonAdvanceNativeAd(
                AdType.INTERSTITIAL, tagId, isShowCloseButton, context, false, adListener, false);
        return holder.getCTNative();
    }

    public static CTNative getNative(String tagId, boolean isShowCloseButton, Context context, CTAdEventListener adListener) {
        RequestHolder holder = getNonAdvanceNativeAd(AdType.NATIVE, tagId, isShowCloseButton, context, false,
                adListener, false);
        return holder.getCTNative();
    }

    public static CTNative getBanner(String tagId, boolean isShowCloseButton, Context context, CTAdEventListener adListener) {
        RequestHolder holder = getNonAdvanceNativeAd(AdType.BANNER, tagId, isShowCloseButton, context, false,
                adListener, false);
        return holder.getCTNative();
    }

    /**
     * admob 的 Express Banner 广告使用这个方法。
     */
    private static CTNative getExpress(String tagId, boolean isShowCloseButton, Context context, Boolean isTest, CTAdEventListener adListener) {
        // Same as getBanner, except that isTest is passed through and isUseAdmobExpress is true.
        RequestHolder holder = getNonAdvanceNativeAd(AdType.BANNER, tagId, isShowCloseButton, context, isTest,
                adListener, true);
        return holder.getCTNative();
    }

    public static CTAdvanceNative getAdvanceNative(String tagId, Context context, CTImageRatioType imageType, CTAdEventListener adListener) {
        // The cast holds because isNative true makes getAdInternal build a CTAdvanceNative.
        RequestHolder holder = getAdInternal(AdType.NATIVE, true, tagId, false, context, false,
                imageType, null, null, adListener, false, false);
        return (CTAdvanceNative) holder.getCTNative();
    }

    public static CTAdvanceNative getAdvanceNativeByKeywords(String tagId, Context context, CTImageRatioType imageType, CTAdsCat adsCat, List<String> keywords, CTAdEventListener adListener) {
        RequestHolder holder = getAdInternal(AdType.NATIVE, true, tagId, false, context, false,
                imageType, adsCat, keywords, adListener, false, true);
        return (CTAdvanceNative) holder.getCTNative();
    }

    public static void getMultiNativeAds(int reqAdNumber, String tagId, Context context, CTImageRatioType imageType, MultiAdsEventListener adListener) {
        // Asks for reqAdNumber ads in one multi request, with isMulti true and appCategory 0. The
        // holder is dropped, so the caller gets nothing back directly.
        getAdInternal(AdType.NATIVE, true, tagId, false, context, false,
                imageType, null, null, adListener, false, false, false, null, true, 0, reqAdNumber);
    }

    /*
    非原生广告的获取方法。
     */
    private static RequestHolder getNonAdvanceNativeAd(
            AdType adType,
            String tagId,
            boolean isShowCloseButton,
            Context context,
            Boolean isTest,
            CTAdEventListener adListener,
            boolean isUseAdmobExpress) {
        return getAdWithDefaultValue(adType, false, tagId, isShowCloseButton, context, isTest,
                adListener, isUseAdmobExpress);
    }

    /*
    使用默认值获取广告。
     */
    private static RequestHolder getAdWithDefaultValue(
            AdType adType,
            boolean isNative,
            String tagId,
            boolean isShowCloseButton,
            Context context,
            Boolean isTest,
            CTAdEventListener adListener,
            boolean isUseAdmobExpress) {
        return getAdInternal(adType, isNative, tagId, isShowCloseButton, context, isTest,
                CTImageRatioType.RATIO_1_TO_1, null, null, adListener, isUseAdmobExpress, false);
    }

    /*
    获取广告的内部方法。
     */
    static RequestHolder getAdInternal(AdType adType, boolean isNative, String tagId, boolean isShowCloseButton, Context context, Boolean isTest,
                                       CTImageRatioType imageType, CTAdsCat adsCat, List<String> keywords,
                                       CTAdEventListener adListener, boolean isUseAdmobExpress, boolean isByKeywords) {
        // The argument order flips here: this overload takes isUseAdmobExpress before
        // isByKeywords, while the 17-argument one takes isByKeywords first. Defaults are no prior
        // result, appCategory -1 and one ad.
        return getAdInternal(adType, isNative, tagId, isShowCloseButton, context,
                isTest, imageType, adsCat, keywords,
                adListener, isByKeywords, isUseAdmobExpress,
                false, null, false, -1, 1);
    }

    static RequestHolder getAdByAdsVO(AdsVO oldAd, RequestHolder oldHolder) {
        // Rebuilds a request from an earlier holder's settings under a new id. isAlreadyHasResult
        // true skips MSG_ID_START and attaches oldAd directly. The context comes from
        // ContextHolder, which getAdInternal initializes on each request.
        return getAdInternal(oldHolder.getAdType(), oldHolder.isNative(), oldHolder.getSlotId(),
                oldHolder.getIsShowCloseButton(), ContextHolder.getContext(), false,
                oldHolder.getCtRequest().getImageType(), oldHolder.getCtRequest().getAdsCat(),
                oldHolder.getCtRequest().getKeywords(), oldHolder.getClientEventListener(), oldHolder.isByKeywords(),
                oldHolder.getCtRequest().isUseAdmobExpress(), true, oldAd, oldHolder.isMultiReq(),
                oldHolder.getAppwallCategory(), 1, oldHolder.getCtRequest().isAppwall());
    }

    protected static void getAppwall(int reqAdNumber, String tagId, Context context, CTImageRatioType imageType, MultiAdsEventListener adListener) {
        RequestHolder adRes = getAdInternal(AdType.NATIVE, true, tagId, false, context, false,
                imageType, null, null, adListener, false, false, false, null, true, 0, reqAdNumber);
        // The appwall flag is set only after getAdInternal has returned, while
        // CTServiceInternal.getAppwall passes it into the request before the start message.
        adRes.getCtRequest().setAppwall(true);
    }

    /*
    转发到带 isAppwall 参数的方法。
     */
    protected static RequestHolder getAdInternal(AdType adType, boolean isNative, String tagId, boolean isShowCloseButton, Context context, Boolean isTest,
                                                 CTImageRatioType imageType, CTAdsCat adsCat, List<String> keywords,
                                                 CTAdEventListener adListener, boolean isByKeywords, boolean isUseAdmobExpress,
                                                 boolean isAlreadyHasResult, AdsVO oldAd,boolean isMulti, int appCategory, int adNum) {
       return getAdInternal(adType, isNative, tagId, isShowCloseButton, context,
                isTest, imageType, adsCat, keywords,
                adListener, isByKeywords, isUseAdmobExpress,
                isAlreadyHasResult, oldAd,isMulti, appCategory, adNum, false);
    }

    /*
    真正的获取广告的内部方法
     */
    protected static RequestHolder getAdInternal(AdType adType, boolean isNative, String tagId, boolean isShowCloseButton, Context context, Boolean isTest,
                                                 CTImageRatioType imageType, CTAdsCat adsCat, List<String> keywords,
                                                 CTAdEventListener adListener, boolean isByKeywords, boolean isUseAdmobExpress,
                                                 boolean isAlreadyHasResult, AdsVO oldAd,boolean isMulti, int appCategory, int adNum,boolean isAppwall) {
        int requestId = requestIdCounter.getAndIncrement();
        ContextHolder.init(context.getApplicationContext());
        CTService.initInternal(context.getApplicationContext());
        CTRequest ctRequest = new CTRequest();
        ctRequest.setRequestId(requestId);
        ctRequest.setNative(isNative);
        ctRequest.setImageType(imageType);
        ctRequest.setAdNum(adNum);
        ctRequest.setAdsCat(adsCat);
        ctRequest.setKeywords(keywords);
        ctRequest.setAppwall(isAppwall);
        ctRequest.setSlotId(tagId);
        ctRequest.setAdType(adType);
        ctRequest.setShowCloseButton(isShowCloseButton);
        ctRequest.setClientEventListener(adListener);
        ctRequest.setUseAdmobExpress(isUseAdmobExpress);
        CTNative ctResponse;
        if (isNative) {
            ctResponse = new CTAdvanceNative(context, requestId, ctRequest);
        } else {
            ctResponse = new CTNative(context, requestId, ctRequest);
        }
        // The holder and the view share this same CTRequest object and request id.
        RequestHolder holder = new RequestHolder(requestId, ctRequest, ctResponse);
        holder.setByKeywords(isByKeywords);
        holder.setMultiReq(isMulti);
        holder.setAppwallCategory(appCategory);
        AdRequestHandler requestHandler = new AdRequestHandler(holder);
        // Without a prior result the handler is started; with one, the old AdsVO is attached and
        // no start message is sent.
        if (!isAlreadyHasResult) {
            requestHandler.sendAdMsg(CTMsgEnum.MSG_ID_START);
        } else {
            holder.setAdsVO(oldAd);
        }
        Log.i(TAG, ctRequest.toString());
        // The slot id is written to preferences on every request.
        PreferenceTools.putSlotId(context, tagId);
        return holder;
    }
}
