/*
 * Shows a spinning progress indicator with no set amount of progress, built entirely in code.
 */
package com.pridefen.newsfeed.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner.
 */
public class CircularProgress extends ProgressBar {

	public CircularProgress(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
