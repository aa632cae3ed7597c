/*
 * Holds the state of a single ad request and links its CTRequest to the CTNative it fills. The
 * constructor points the native back at this holder and adds the holder to RequestCache. Loaders
 * then store their results here: the AdsVO, the rendered view, the H5 string, the source type and
 * any errors. They report progress through the AdRequestHandler, so setRequestHandler must run
 * before any sendAdMsg call. Getters for the AdMob unit id and the FB id read the AdTemplateConfig
 * entry for this slot id, so the config must be set before they are used.
 */
package com.pridefen.ads.core;

import android.text.TextUtils;
import android.view.View;

import com.pridefen.ads.manager.TrackManager;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.AdsNativeVO;
import com.pridefen.ads.vo.AdsVO;
import com.pridefen.ads.vo.TrackType;

import java.util.ArrayList;
import java.util.List;

public class RequestHolder {

    public static final String KEY_REQUEST_ID = "sdk_user_request_id";

    private CTRequest ctRequest;

    private CTNative returnedView;

    private int requestId;
    private View adView;
    /**
     * Starts true and only changes through setPreParseFinished.
     */
    private boolean preParseFinished = true;
    private boolean isAdOpened = false;
    private boolean isMultiReq = false;
    private boolean isByKeywords = false;
    private AdRequestHandler requestHandler;
    private AdsVO adsVO;
    // AdTemplateConfig 返回的模板配置与slotId 一一对应
    private AdTemplateConfig adTemplateConfig;
    private AdLoaderByConfig adLoaderByConfig;
    private AdTemplateConfig.AdSourceType adSourceType;
    private String parseClickUrl;
    private List<CTError> ctErrorList = new ArrayList<CTError>();
    private String h5String;
    /**
     * Stays -1 until setAppwallCategory is called.
     */
    private int appwallCategory = -1;
    /**
     * Read and set only by sendImpTrackLog, which uses it to report the impression once.
     */
    private boolean isImpTrackSent = false;


    /**
     * Null until setChildren is called; this class never fills the list itself.
     */
    private List<RequestHolder> children;


    /**
     * returnedView must be non-null because setHodler is called on it right away. Every new holder
     * is registered in RequestCache as it is built.
     */
    public RequestHolder(int requestId, CTRequest ctRequest, CTNative returnedView) {
        this.returnedView = returnedView;
        this.requestId = requestId;
        this.ctRequest = ctRequest;
        this.returnedView.setHodler(this);
        RequestCache.add(this);
    }

    public CTRequest getCtRequest() {
        return ctRequest;
    }

    public CTNative getCTNative() {
        return returnedView;
    }

    public AdsVO getAdsVO() {
        return adsVO;
    }

    /**
     * Returns null when no AdsVO is set. The cast fails when the stored value is a plain AdsVO
     * rather than an AdsNativeVO.
     */
    public AdsNativeVO getAdsNativeVO(){
         return (AdsNativeVO) adsVO;
    }

    /**
     * For native requests a non-null AdsVO is also copied into the CTNative. That CTNative must be
     * a CTAdvanceNative or the cast fails; a null AdsVO clears the field without copying.
     */
    public void setAdsVO(AdsVO adsVO) {
        YeLog.d(CTService.TAG, "requestId=" + requestId);
        YeLog.d(CTService.TAG, String.valueOf(adsVO));
        this.adsVO = adsVO;
        if (adsVO != null && isNative()) {
            CTAdvanceNative ctNative = (CTAdvanceNative) getCTNative();
            ctNative.copyValueFromAdsVO(adsVO);

        }
    }

    /**
     * Traced cases: NOSENSE gives true; a BANNER that is neither appwall nor native gives true;
     * INTERSTITIAL, appwall and native requests give false.
     */
    public boolean shouldSendImpTrackAfterGetData(){
        return getAdType() == AdType.NOSENSE || (getAdType() != AdType.INTERSTITIAL && !getCtRequest().isAppwall() && !getCtRequest().isNative());
    }

    public String getSlotId() {
        return ctRequest.getSlotId();
    }


    public AdRequestHandler getRequestHandler() {
        return requestHandler;
    }

    public void setRequestHandler(AdRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }


    /**
     * Needs a non-null adsVO.
     */
    public AdsVO.LANDING_TYPE getLandingType() {
        return adsVO.landingType;
    }


    /**
     * Delegates to requestHandler, which must already be set.
     */
    public void sendAdMsg(CTMsgEnum msgId) {
        requestHandler.sendAdMsg(msgId);
    }

    public void sendAdMsg(CTMsgEnum msgId, Object msg) {
        requestHandler.sendAdMsg(msgId, msg);
    }

    public void addError(CTError ctError) {
        addError(ctError, null);
    }

    /**
     * Stamps this request id on the passed error, which changes that instance. With a non-empty
     * errMsg the list gets a new CTError built from the same code and the message instead of the
     * passed one.
     */
    public void addError(CTError ctError, String errMsg) {
        ctError.setRequestId(requestId);
        YeLog.d(AdRequestHandler.class.getSimpleName(), "adType=" + ctRequest.getAdType()
                + "::RequestId=" + requestId + "::AddError=" + ctError.toString() + "::errMsg=" + errMsg);
        if (Utils.isNotEmpty(errMsg)) {
            ctErrorList.add(new CTError(ctError.getCode(), errMsg));
        } else {
            ctErrorList.add(ctError);
        }
    }

    public String getParseClickUrl() {
        return parseClickUrl;
    }

    public void setParseClickUrl(String parseClickUrl) {
        this.parseClickUrl = parseClickUrl;
    }

    public int getRequestId() {
        return requestId;
    }

    public CTAdEventListener getClientEventListener() {
        return ctRequest.getClientEventListener();
    }

    public boolean isInterstitial() {
        return returnedView.isInterstitial();
    }

    //------------get 模板相关对象方法----------------
    public void setAdTemplateConfig(AdTemplateConfig adTemplateConfig) {
        this.adTemplateConfig = adTemplateConfig;
    }

    public AdLoaderByConfig getAdLoaderByConfig() {
        return adLoaderByConfig;
    }

    public void setAdLoaderByConfig(AdLoaderByConfig adLoaderByConfig) {
        this.adLoaderByConfig = adLoaderByConfig;
    }

    public AdTemplateConfig getAdTemplateConfig() {
        return adTemplateConfig;
    }


    public AdTemplateConfig.AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }


    /**
     * Ads from the ct source use the AdsVO's bak_html. Every other source uses the h5String a
     * loader stored, such as the FB template fill.
     */
    public String getH5String() {
        return adSourceType == AdTemplateConfig.AdSourceType.ct ?
                getAdsVO().bak_html : h5String;
    }

    public void setH5String(String h5String) {
        this.h5String = h5String;
    }


    public List<CTError> getCtErrorList() {
        return ctErrorList;
    }

    public AdType getAdType() {
        return ctRequest.getAdType();
    }

    public String getAdMobUnitId() {
        // Fails when no template config is set or the slot id has no entry in template.
        return getAdTemplateConfig().template.get(getSlotId()).admobId;
    }

    public boolean getIsShowCloseButton() {
        return ctRequest.isShowCloseButton();
    }

    public String getFbId() {
        return getAdTemplateConfig().template.get(getSlotId()).fbId;
    }

    public void setAdOpened(boolean isAdOpened) {
        this.isAdOpened = isAdOpened;
    }

    public boolean getAdOpened() {
        return isAdOpened;
    }

    public AdTemplateConfig.AdSourceType getTesterAdSourceType() {
        return ctRequest.getAdSourceType();
    }

    public boolean isPreParseFinished() {
        return preParseFinished;
    }

    public void setPreParseFinished(boolean preParseFinished) {
        this.preParseFinished = preParseFinished;
    }

    public boolean isNative() {
        return ctRequest.isNative();
    }

    public String getGPLandingUrl() {
        // 有前置解析就用前置解析出来的url，没有的话就用final_url
        return TextUtils.isEmpty(parseClickUrl) ? adsVO.final_url : parseClickUrl;
    }

    public boolean hasFinalUrl() {
        return adsVO != null && Utils.isNotEmpty(adsVO.final_url);
    }

    public boolean isMultiReq() {
        return isMultiReq;
    }

    public void setMultiReq(boolean isMultiReq) {
        this.isMultiReq = isMultiReq;
    }

    public boolean isByKeywords() {
        return isByKeywords;
    }

    public void setByKeywords(boolean isByKeywords) {
        this.isByKeywords = isByKeywords;
    }

    public int getAppwallCategory() {
        return appwallCategory;
    }

    public void setAppwallCategory(int appwallCategory) {
        this.appwallCategory = appwallCategory;
    }

    public void setChildren(List<RequestHolder> children) {
        this.children = children;
    }

    public List<RequestHolder> getChildren() {
        return children;
    }

    /**
     * isImpTrackSent is set on the first call even when adsVO is null, so only a first call that
     * has an AdsVO sends BAK_IMP_TRACK. Every later call logs but sends nothing.
     */
    public void sendImpTrackLog() {
        YeLog.d( "sendImpTrackLog");
        if(!isImpTrackSent){
            if( null!=getAdsVO()) {
                TrackManager.track(getAdsVO(), TrackType.BAK_IMP_TRACK);
                YeLog.d( "really sendImpTrackLog");
            }
        }
        isImpTrackSent = true;
    }
}
