package com.pridefen.appwall.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView as tall as it is wide.
 */
public class UISquaredImageView extends ImageView {

	public UISquaredImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
