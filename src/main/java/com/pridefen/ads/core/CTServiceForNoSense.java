/*
 * Starts a NOSENSE-type native request for a slot and returns its holder, using the context in
 * ContextHolder, a 1:1 image ratio and the default category.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.utils.ContextHolder;

public class CTServiceForNoSense {
    public static RequestHolder getNoSenseAd(
            String tagId,
            CTAdEventListener adListener) {
        return CTService.
                getAdInternal(AdType.NOSENSE, true, tagId, false, ContextHolder.getContext(), false,
                CTImageRatioType.RATIO_1_TO_1, CTAdsCat.TYPE_DEFAULT, null, adListener,
                        false, false);
    }

}
