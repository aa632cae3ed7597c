/*
 * Hosts one ad response as a full-size FrameLayout made of three stacked full-size layers: ad
 * content at the bottom, a close-button layer above it and a progress-bar layer on top. Children
 * added from outside go into the content layer and replace what was there. The request id links
 * the view back to its RequestHolder in RequestCache, which supplies the event listener, the error
 * list and the opened state. The holder field, set through setHodler, gates interstitial display
 * and impression logging.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.view.AdProgressBar;
import com.pridefen.ads.view.InterstitialActivity;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.List;

public class CTNative extends FrameLayout {
    private FrameLayout adContainer;
    private FrameLayout closeButtonContainer;
    private ImageView closeButton;
    private FrameLayout progressBarContainer;
    private AdProgressBar progressBar;
    private boolean isLoaded = false;
    protected RequestHolder holder;
    /**
     * When set, showAsInterstitial shows this AdMob interstitial instead of launching
     * InterstitialActivity.
     */
    private InterstitialAd adMobInterstitialAd = null;

    private int requestId;
    private CTRequest ctRequest;

    /**
     * Builds no layers and leaves ctRequest null, so addView, showCloseButton and isInterstitial
     * need the three-argument constructor.
     */
    public CTNative(Context context) {
        super(context);
    }

    public CTNative(Context context, int ctResponseId, CTRequest ctRequest) {
        super(context);
        this.requestId = ctResponseId;
        this.ctRequest = ctRequest;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initLayout(context);
    }

    public void setAdMobInterstitialAd(InterstitialAd adMobInterstitialAd) {
        this.adMobInterstitialAd = adMobInterstitialAd;
    }

    private void initLayout(Context context) {
        adContainer = new FrameLayout(context);
        closeButtonContainer = new FrameLayout(context);
        progressBarContainer = new FrameLayout(context);
        // super.addView is required here, because this class's own addView would try to put
        // adContainer inside itself. The order sets drawing order: later children draw on top, so
        // the progress layer covers the close layer, which covers the ad.
        super.addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        super.addView(closeButtonContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        super.addView(progressBarContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    private List<CTError> getErrors() {
        // Looks the holder up by request id instead of using the holder field; a missing or
        // collected holder gives an empty list, so getErrorsMsg returns "[]" rather than failing.
        RequestHolder holder = RequestCache.get(requestId);
        if (holder != null) {
            return holder.getCtErrorList();
        } else {
            return Collections.emptyList();
        }
    }

    public String getErrorsMsg() {
        return getErrors().toString();
    }

    @Override
    public void addView(View child) {
        // Keeps at most one ad child by clearing the content layer first; only this one-argument
        // form calls Utils.removeFromParent on the child.
        adContainer.removeAllViews();
        Utils.removeFromParent(child);
        adContainer.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        adContainer.removeAllViews();
        adContainer.addView(child, params);
    }

    public void showCloseButton(boolean isShow) {
        if (isShow) {
            showCloseButton();
        } else {
            hideCloseButton();
        }
    }

    private void showCloseButton() {
        // Interstitials never get a close button from here. The button is built once, 20dp square
        // at the top right of the close layer; later calls only change its visibility.
        if (!isInterstitial()) {
            if (closeButton == null) {
                closeButton = new ImageView(getContext());
                closeButton.setImageBitmap(Const.closeButtonBitmap);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dp2px(20), Utils.dp2px(20));
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                closeButtonContainer.addView(closeButton, lp);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YeLog.d("CTNative:::CloseButtonClicked");
                        // Closing is only reported to the client listener; this view does not hide
                        // or remove itself here.
                        RequestCache.get(requestId).getClientEventListener().onAdviewClosed(CTNative.this);
                    }
                });
            }
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideCloseButton() {
        if (closeButton != null) {
            // INVISIBLE keeps the button's space, unlike the GONE used for the progress bar.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    void showProgressbar() {
        // Built lazily on first show. Its layer is the topmost, so taps on it are consumed here
        // instead of reaching the layers below.
        if (progressBar == null) {
            progressBar = new AdProgressBar(getContext());
            progressBarContainer.addView(progressBar);
            // swallow clicks while loading
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Does nothing until setHodler has run; the check itself uses the holder from RequestCache. An
     * ad already opened records ERR_INTERSTITIAL_SHOW_NO_AD instead of showing again, and an
     * attached AdMob interstitial takes precedence over InterstitialActivity.
     */
    public void showAsInterstitial() {
        /**
         * show ad after load
         */
        if (holder != null) {
            //already opened,show no ad err
            RequestHolder holder = RequestCache.get(requestId);
            if (holder.getAdOpened()) {
                holder.addError(CTError.ERR_INTERSTITIAL_SHOW_NO_AD);
            } else {
                if (adMobInterstitialAd != null) {
                    adMobInterstitialAd.show();
                } else {
                    InterstitialActivity.showMe(this);
                }
            }

        }
    }

    public int getRequestId() {
        return requestId;
    }

    boolean isInterstitial() {
        return ctRequest.getAdType() == AdType.INTERSTITIAL;
    }

    /**
     * Writes to the CTRequest object that the RequestHolder also holds, so the holder sees the
     * change.
     */
    public void setAdSourceType(AdTemplateConfig.AdSourceType adSourceType) {
        ctRequest.setAdSourceType(adSourceType);
    }

    void setHodler(RequestHolder hodler) {
        this.holder = hodler;
    }

    public View getInteractionView() {
        return closeButtonContainer;
    }

    public InterstitialAd getAdMobInterstitialAd() {
        return adMobInterstitialAd;
    }

    /**
     * Uses the holder field directly, so setHodler must have run first.
     */
    protected void notifySdkAdShowed() {
        holder.sendImpTrackLog();
    }
}
