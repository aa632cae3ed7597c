/*
 * Holds the single title ad shown above the category 0 grid. loadAd asks the ad service for one
 * native ad when none is held and no request is pending. Its callbacks store the ad, clear the
 * busy flag and call notifyUpdate, so registered fragments refresh. isEmpty and isLoading are
 * redefined around titleAd and isBusy instead of the base list.
 */
package com.pridefen.appwall;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.EmptyCTAdEventListener;
import com.pridefen.ads.utils.YeLog;

import java.util.List;

import mobi.galrifen.mvc.model.ModelBase;

public class ModelTitleAd extends ModelBase<CTAdvanceNative> {
    private static ModelTitleAd sInstance = new ModelTitleAd();

    public static synchronized ModelTitleAd getInstance() {
        return sInstance;
    }

    private CTAdvanceNative titleAd;

    public CTAdvanceNative getTitleAd() {
        return titleAd;
    }

    @Override
    public boolean isEmpty() {
        // Empty means no title ad yet, so loadDataIfEmpty keeps trying until one is stored.
        return titleAd == null;
    }

    /**
     * Set just after the request is sent and cleared by the callbacks; while it is set, loadAd
     * sends nothing.
     */
    private boolean isBusy = false;

    @Override
    public boolean isLoading() {
        return isBusy;
    }

    @Override
    protected List<CTAdvanceNative> backgroundLoadData() {
        loadAd();
        // The ad arrives through the callback, not through this return value; the base result is
        // passed on as it is.
        return super.backgroundLoadData();
    }

    public void loadAd() {
        if (isEmpty() && !isBusy) {
            YeLog.d("appwall = :::getAdvanceNative:::"+System.currentTimeMillis());
            CTService.getAdvanceNative(AppwallHelper.slotId, AppwallHelper.context, CTImageRatioType.RATIO_19_TO_10, new EmptyCTAdEventListener() {
                @Override
                public void onAdviewGotAdSucceed(CTNative result) {
                    YeLog.d("ModelTitleAd:::onAdviewGotAdSucceed = " );
                    // Only a CTAdvanceNative result is stored and announced.
                    if (result != null && result instanceof CTAdvanceNative) {
                        titleAd = (CTAdvanceNative) result;
                        super.onAdviewGotAdSucceed(result);
                        isBusy = false;
                        notifyUpdate();
                    }
                }

                @Override
                public void onAdviewGotAdFail(CTNative result) {
                    if (result!=null){
                        YeLog.d("ModelTitleAd:::onAdviewGotAdFail = "+ result.getErrorsMsg());
                    }
                    super.onAdviewGotAdFail(result);
                    isBusy = false;
                    // Listeners are told on failure too, so the banner can fall back to the grid's
                    // first ad.
                    notifyUpdate();
                }

                @Override
                public void onAdviewClicked(CTNative result) {
                    super.onAdviewClicked(result);
                }
            });
            isBusy = true;
        }
    }
}
