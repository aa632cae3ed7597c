/*
 * Listener base that adds a no-op callback for a list of native ads; subclasses override only what
 * they need.
 */
package com.pridefen.ads.core;

import java.util.List;

public class MultiAdsEventListener extends EmptyCTAdEventListener {
    public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> res){
        //no-op
    }
}
