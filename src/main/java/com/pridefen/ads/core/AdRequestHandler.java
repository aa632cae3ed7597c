/*
 * Drives one ad request as a state machine on the main looper. Loaders and views post CTMsgEnum
 * messages through sendAdMsg, which encodes each message as its ordinal in Message.what. START
 * loads the template config; a config that has the slot creates an AdLoaderByConfig and starts the
 * first source. Each network, no-fill or invalid-data message records an error and tries the next
 * source, and running out of sources reports failure to the client. Data success either reports
 * natives straight away or renders HTML into a WebView, after which RENDER_SUCCESSFUL attaches
 * that view and notifies the client.
 */
package com.pridefen.ads.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one request's flow on the main looper, one message at a time: template config, the
 * sources in order, then rendering, impressions, clicks and closing.
 */
public class AdRequestHandler extends Handler {
    private final RequestHolder holder;

    public AdRequestHandler(RequestHolder holder) {
        // Bound to the main looper, so every step, including view changes and client callbacks,
        // runs on the UI thread no matter which thread posted it.
        super(Looper.getMainLooper());
        this.holder = holder;
        // Registered on the holder so that loaders can post through holder.sendAdMsg.
        holder.setRequestHandler(this);
    }

    public void sendAdMsg(CTMsgEnum msgId) {
        sendAdMsg(msgId, null);
    }

    public void sendAdMsg(CTMsgEnum msgId, Object msg) {
        obtainMessage(msgId.ordinal(), msg).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Reverses the ordinal encoding used in sendAdMsg.
        CTMsgEnum msgId = CTMsgEnum.values()[msg.what];
        YeLog.d(AdRequestHandler.class.getSimpleName(), "requestId=" + holder.getRequestId() + "::" + msgId);
        CTNative ctNative = holder.getCTNative();
        switch (msgId) {
            case MSG_ID_START:
                ctNative.showProgressbar();
                AdTemplateConfig.load(holder);
                break;
            case MSG_ID_TMP_CONFIG_SUCCESSFUL:
                AdTemplateConfig config = (AdTemplateConfig) msg.obj;
                holder.setAdTemplateConfig(config);
                // A config with no template for this slot ends the request at once, without trying
                // any source.
                if (config.template.get(holder.getSlotId()) == null) {
                    holder.addError(CTError.ERR_SLOT_TP_NULL);
                    sendAdMsg(CTMsgEnum.MSG_ID_ALL_ADSOURCE_FAIL);
                } else {
                    holder.setAdLoaderByConfig(new AdLoaderByConfig(holder, config));
                    loadNextSource();
                }
                break;
            case MSG_ID_TMP_CONFIG_FAIL:
                holder.addError(CTError.ERR_TMP_CONFIG_FAIL, (String) msg.obj);
                sendAdMsg(CTMsgEnum.MSG_ID_ALL_ADSOURCE_FAIL);
                break;
            case MSG_ID_AD_NETWORK_ERR:
                holder.addError(CTError.ERR_AD_NETWORK, (String) msg.obj);
                // This case and the next two record the error on the holder before the next source
                // is tried.
                loadNextSource();
                break;
            case MSG_ID_AD_DATA_FAIL:
                holder.addError(CTError.ERR_AD_DATA_FAIL, (String) msg.obj);
                loadNextSource();
                break;
            case MSG_ID_AD_DATA_INVALID:
                holder.addError(CTError.ERR_AD_DATA_INVALID, (String) msg.obj);
                loadNextSource();
                break;
            case MSG_ID_ALL_ADSOURCE_FAIL:
                ctNative.hideProgressbar();
                holder.getClientEventListener().onAdviewGotAdFail(ctNative);
                break;
            case MSG_ID_AD_DATA_SUCCESSFUL:
                onDataSuccessful(ctNative);
                break;
            case MSG_ID_RENDER_SUCCESSFUL:
                ctNative.hideProgressbar();
                ctNative.addView(holder.getAdView());
                ctNative.showCloseButton(holder.getIsShowCloseButton());
                ctNative.setLoaded(true);
                // When this is false, the impression is sent elsewhere, for example when an
                // interstitial opens below.
                if (holder.shouldSendImpTrackAfterGetData()) {
                    holder.sendImpTrackLog();
                }
                holder.getClientEventListener().onAdviewGotAdSucceed(ctNative);
                break;
            case MSG_ID_AD_CLICKED:
                if (holder.hasFinalUrl()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.getGPLandingUrl()));
                    // NEW_TASK is needed because the activity is started from the holder's context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextHolder.getContext().startActivity(intent);
                }
                holder.getClientEventListener().onAdviewClicked(ctNative);
                break;
            case MSG_ID_INTERSTITIAL_AD_ON_OPEN:
                holder.setAdOpened(true);
                holder.sendImpTrackLog();
                break;
            case MSG_ID_AD_CLICK_CLOSED:
                holder.getClientEventListener().onAdviewClosed(ctNative);
                break;
            default:
                break;
        }
    }

    private void loadNextSource() {
        if (!holder.getAdLoaderByConfig().loadNext()) {
            sendAdMsg(CTMsgEnum.MSG_ID_ALL_ADSOURCE_FAIL);
        }
    }

    /**
     * Natives and AdMob interstitials are ready as they are; other ads render their HTML.
     */
    private void onDataSuccessful(CTNative ctNative) {
        if (holder.isNative() || ctNative.getAdMobInterstitialAd() != null) {
            ctNative.hideProgressbar();
            ctNative.setLoaded(true);
            if (holder.shouldSendImpTrackAfterGetData()) {
                holder.sendImpTrackLog();
            }
            CTAdEventListener listener = holder.getClientEventListener();
            // A multi listener gets the children when ct returned several ads, otherwise a list
            // holding just this native.
            if (holder.isMultiReq() && listener instanceof MultiAdsEventListener) {
                List<CTAdvanceNative> res = new ArrayList<CTAdvanceNative>();
                if (holder.getChildren() != null) {
                    for (RequestHolder child : holder.getChildren()) {
                        res.add((CTAdvanceNative) child.getCTNative());
                    }
                } else {
                    res.add((CTAdvanceNative) ctNative);
                }
                ((MultiAdsEventListener) listener).onMultiNativeAdsSuccessful(res);
            } else {
                listener.onAdviewGotAdSucceed(ctNative);
            }
            return;
        }
        String html = holder.getH5String();
        // Empty HTML is handled like invalid data, so it also falls through to the next source.
        if (Utils.isNullOrEmpty(html)) {
            sendAdMsg(CTMsgEnum.MSG_ID_AD_DATA_INVALID, "Empty H5 String");
            return;
        }
        WebView webView = new WebView(ctNative.getContext());
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        holder.setAdView(webView);
        // Only ct ads get this tap handler on the interaction layer.
        if (holder.getAdSourceType() == AdTemplateConfig.AdSourceType.ct) {
            // The interaction layer lies above the ad, so it takes the ad's taps.
            ctNative.getInteractionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
                }
            });
        }
        // Posted rather than handled inline, so the view is attached in its own step once this
        // message has finished.
        sendAdMsg(CTMsgEnum.MSG_ID_RENDER_SUCCESSFUL);
    }
}
