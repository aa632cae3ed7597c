/*
 * Small horizontal strip: an 18x12dp browse icon followed by a grey 10sp number, vertically
 * centered and built once at construction.
 */
package com.pridefen.newsfeed.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.newsfeed.utils.Dips;
import com.pridefen.newsfeed.utils.Utils;

public class YeBrowseView extends LinearLayout {

	
	public YeBrowseView(Context context) {
		super(context);
		// Orientation and gravity are set before init adds the children, so the icon and number
		// share one centered row.
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		init();
	}

	
	private void init(){
		ImageView browseImage = new ImageView(getContext());
        browseImage.setImageBitmap(Utils.getBitmap(getContext(), "browse.png"));
        // Holds the icon to an 18x12dp box, whatever the bitmap's pixel size.
        LayoutParams browseParams = new LayoutParams(Dips.dipsToIntPixels(18), Dips.dipsToIntPixels(12));
        browseImage.setLayoutParams(browseParams);
        TextView browseHint = new TextView(getContext());
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hintParams.setMargins(Dips.dipsToIntPixels(5), 0, 0, 0);
        browseHint.setTextSize(10);
        // The number comes from Utils.randomNumber() and is fixed at construction. The class
        // offers no way to change it, so each new instance shows its own value regardless of the
        // row's content.
        browseHint.setText(String.valueOf(Utils.randomNumber()));
        browseHint.setTextColor(Color.parseColor("#909090"));
        browseHint.setLayoutParams(hintParams);
        addView(browseImage);
        addView(browseHint);
	}
}
