package com.pridefen.ads.core;

import android.content.Context;
import android.view.View;

import com.pridefen.ads.external.FbNativeAdLoader;
import com.pridefen.ads.vo.AdsNativeVO;
import com.pridefen.ads.vo.AdsVO;

/**
 * A native ad: its texts and image URLs, for the client to lay out itself. The client's layout
 * becomes the click area through registeADClickArea or addADLayoutToADContainer.
 */
public class CTAdvanceNative extends CTNative {
    private String title;
    private String desc;
    private String iconUrl;
    private String imageUrl;
    private String buttonStr;
    private String rate;
    private String choicesLinkUrl;
    private String adChoiceLinkUrl;
    private String adChoiceIconUrl;
    private AdTemplateConfig.AdSourceType nativeAdSourceType;
    private FbNativeAdLoader fbNativeAdLoader;

    public CTAdvanceNative(Context context, int ctResponseId, CTRequest ctRequest) {
        super(context, ctResponseId, ctRequest);
    }

    /** Copies the fields of an ad from the ad server. */
    void copyValueFromAdsVO(AdsVO adsVO) {
        nativeAdSourceType = AdTemplateConfig.AdSourceType.ct;
        if (adsVO instanceof AdsNativeVO) {
            AdsNativeVO vo = (AdsNativeVO) adsVO;
            title = vo.title;
            desc = vo.description;
            iconUrl = vo.icon;
            imageUrl = vo.image;
            buttonStr = vo.button;
            rate = vo.rating;
        }
    }

    /**
     * Taps on view go to the ad's landing page (or to FB for an FB ad); the ad's impression is
     * counted once.
     */
    public void registeADClickArea(View view) {
        if (nativeAdSourceType == AdTemplateConfig.AdSourceType.fb && fbNativeAdLoader != null) {
            fbNativeAdLoader.registerViewForInteraction(view);
        } else {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
                }
            });
        }
        notifySdkAdShowed();
    }

    /** Puts the client's layout into this view and makes it the click area. */
    public void addADLayoutToADContainer(View layout) {
        addView(layout);
        registeADClickArea(layout);
    }

    public void setFbNativeAdLoader(FbNativeAdLoader fbNativeAdLoader) {
        this.fbNativeAdLoader = fbNativeAdLoader;
    }

    public void setNativeAdSourceType(AdTemplateConfig.AdSourceType nativeAdSourceType) {
        this.nativeAdSourceType = nativeAdSourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setChoicesLinkUrl(String choicesLinkUrl) {
        this.choicesLinkUrl = choicesLinkUrl;
    }

    public void setAdChoiceLinkUrl(String adChoiceLinkUrl) {
        this.adChoiceLinkUrl = adChoiceLinkUrl;
    }

    public void setAdChoiceIconUrl(String adChoiceIconUrl) {
        this.adChoiceIconUrl = adChoiceIconUrl;
    }
}
