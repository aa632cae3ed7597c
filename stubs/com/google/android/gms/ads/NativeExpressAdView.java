/* Stand-in for Google Mobile Ads: an express (template) native view; behaves as AdView. */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
