/*
 * Carries the parameters of one ad request. CTService fills it in when it builds the request, and
 * the same object is then shared by the view and its RequestHolder. Apart from the listener
 * getter, every accessor reads or writes its field directly.
 */
package com.pridefen.ads.core;

import java.util.List;

public class CTRequest {
    private int requestId;
    private String slotId;
    private boolean isTest;
    private AdType adType;
    private boolean isShowCloseButton = false;
    private boolean isNative = false;
    private CTAdEventListener clientEventListener;
    private AdTemplateConfig.AdSourceType adSourceType;
    private CTAdsCat adsCat;
    private List<String> keywords;
    /**
     * One empty listener instance, shared by all requests as the fallback.
     */
    private static CTAdEventListener defaultClientEventListener = new EmptyCTAdEventListener();
    private CTImageRatioType imageType;
    /**
     * Defaults to one. CTService sets it on every request it builds, taking reqAdNumber for
     * multi-ad requests.
     */
    private int adNum = 1;
    private boolean isUseAdmobExpress;
    private boolean isAppwall = false;

    public boolean isAppwall() {
        return isAppwall;
    }

    public void setAppwall(boolean appwall) {
        isAppwall = appwall;
    }

    public boolean isUseAdmobExpress() {
        return isUseAdmobExpress;
    }

    public void setUseAdmobExpress(boolean useAdmobExpress) {
        isUseAdmobExpress = useAdmobExpress;
    }

    /**
     * Logged by CTService for each request. It covers only some fields and leaves out the
     * listener, category, keywords, ad count and express flag.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" requestId = ").append(requestId);
        sb.append(" slotId = ").append(slotId);
        sb.append(" isTest = ").append(isTest);
        sb.append(" adType = ").append(adType);
        sb.append(" isShowCloseButton = ").append(isShowCloseButton);
        sb.append(" imageType = ").append(imageType);
        sb.append(" isAppwall = ").append(isAppwall);
        return sb.toString();
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public CTAdEventListener getClientEventListener() {
        // Never returns null: when no listener was set it returns the shared empty listener, so
        // callers can notify without a check.
        return clientEventListener == null ? defaultClientEventListener : clientEventListener;
    }

    public void setClientEventListener(CTAdEventListener clientEventListener) {
        this.clientEventListener = clientEventListener;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public boolean isShowCloseButton() {
        return isShowCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        isShowCloseButton = showCloseButton;
    }

    public AdTemplateConfig.AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean aNative) {
        isNative = aNative;
    }

    public CTImageRatioType getImageType() {
        return imageType;
    }

    public void setImageType(CTImageRatioType imageType) {
        this.imageType = imageType;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public int getAdNum() {
        return adNum;
    }

    public CTAdsCat getAdsCat() {
        return adsCat;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setAdsCat(CTAdsCat adsCat) {
        this.adsCat = adsCat;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
