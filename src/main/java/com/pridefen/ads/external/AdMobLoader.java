/*
 * Loads AdMob banner, native-express and interstitial ads for a RequestHolder and reports each
 * outcome as a holder message. loadAd rejects native requests and slots with no AdMob unit id,
 * then stores the holder and branches on the ad type. Banner and express views use this object as
 * their listener; on load the view is stored in the holder and a render-success message is sent.
 * Interstitials use their own listener, which hands the loaded ad to the CTNative and sends a
 * data-success message.
 */
package com.pridefen.ads.external;

import android.content.Context;

import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.AdType;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;
import java.util.Map;

public class AdMobLoader extends AdListener {


    protected static final String TAG = AdMobLoader.class.getSimpleName();
    private RequestHolder holder;
    private AdTemplateConfig adTemplateConfig;
    /**
     * Makes sure MSG_ID_RENDER_SUCCESSFUL goes out once per loader even if onAdLoaded runs again.
     */
    private boolean isAlreadySendSuccessfulMsg = false;

    private AdView bannerView;
    private NativeExpressAdView nativeExpressAdView;

    public void loadAd(RequestHolder holder, AdTemplateConfig template) {
        // Both rejection paths return before holder and template are stored, so the fields stay
        // unset.
        if ( holder.isNative()){
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL,"Admob dont support native.");
        }else if (Utils.isNullOrEmpty(holder.getAdMobUnitId())) {
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "Admoib unit id is null");
        } else {
            // Must be set before the show methods run, because they read the unit id through
            // holder.
            this.holder = holder;
            this.adTemplateConfig = template;
            AdType adType = holder.getAdType();
            if (adType == AdType.BANNER) {
                showBannerAd(ContextHolder.getContext());

            }
            if (adType == AdType.INTERSTITIAL) {
                showInterstitialAd();
            }

            if (adType == AdType.NATIVE) {
                showExpressAd(ContextHolder.getContext());
            }
        }
    }

    public void showExpressAd(Context context) {
        nativeExpressAdView = new NativeExpressAdView(context);
        nativeExpressAdView.setAdUnitId(holder.getAdMobUnitId());
        // Width is AdSize.FULL_WIDTH and height is 300 dp.
        nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 300));
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeExpressAdView.setAdListener(this);
        nativeExpressAdView.loadAd(adRequest);
    }

    public void showBannerAd(Context context) {
        bannerView = new AdView(context);
        bannerView.setAdUnitId(holder.getAdMobUnitId());
        bannerView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.setAdListener(this);
        bannerView.loadAd(adRequest);
    }


    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        super.onAdFailedToLoad(errCode);
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "ADMOB SDK ERROR:::ERRCODE=" + errCode);
    }

    @Override
    public void onAdLeftApplication() {
        YeLog.d("Admob onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        // loadAd creates at most one of these two views, so at most one setAdView takes effect.
        if ( null!=bannerView) holder.setAdView(bannerView);
        if ( null!=nativeExpressAdView) holder.setAdView(nativeExpressAdView);
        if (!isAlreadySendSuccessfulMsg) {
            isAlreadySendSuccessfulMsg = true;
            holder.sendAdMsg(CTMsgEnum.MSG_ID_RENDER_SUCCESSFUL);
        }
        // Only a banner gets an impression log; for an express ad bannerView is null and the
        // helper returns at once.
        sendImpLogToServer(bannerView);
    }

    private void sendImpLogToServer(AdView bannerView) {
        if (bannerView == null) return;
        // The admob_imp url comes from the holder's template config; when it is empty, nothing is
        // sent.
        String sendImpLogUrl = holder.getAdTemplateConfig().admob_imp;
        if (Utils.isNotEmpty(sendImpLogUrl)) {
            Map<String, String> logMap = new HashMap<String, String>();
            logMap.put("admob_unit_id", bannerView.getAdUnitId());
            ExternalLoggerHelper.sendExternalImpLog(sendImpLogUrl, logMap, holder);
        }
    }

    public void showInterstitialAd() {
        // This listener is separate from the banner one, so interstitial events never reach this
        // object's onAdLoaded or its one-time flag.
        final InterstitialAd interstitialAd = new InterstitialAd(ContextHolder.getContext());
        interstitialAd.setAdUnitId(holder.getAdMobUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                holder.sendAdMsg(CTMsgEnum.MSG_ID_INTERSTITIAL_AD_ON_OPEN);
            }

            @Override
            public void onAdClosed() {
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICK_CLOSED);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_FAIL, "ADMOB SDK ERROR:::ERR_CODE=" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                // The ad is stored on the CTNative before success is reported, so whoever shows it
                // can find it there.
                holder.getCTNative().setAdMobInterstitialAd(interstitialAd);
                holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_SUCCESSFUL);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
