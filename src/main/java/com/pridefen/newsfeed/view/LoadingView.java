/*
 * Loading overlay: a FrameLayout that fills its parent and centers a 40dp CircularProgress, built
 * once in the constructor.
 */
package com.pridefen.newsfeed.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pridefen.newsfeed.utils.Dips;

public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Parameters are set before attaching, so the overlay fills whatever parent it is added
        // to.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        CircularProgress ciPro = new CircularProgress(getContext());
        LayoutParams proParams = new LayoutParams(Dips.dipsToIntPixels(40), Dips.dipsToIntPixels(40));
        proParams.gravity = Gravity.CENTER;
        ciPro.setLayoutParams(proParams);
        addView(ciPro);
    }

}
