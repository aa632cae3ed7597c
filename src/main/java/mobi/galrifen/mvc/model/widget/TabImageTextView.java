/*
 * Checkable text view used as a tab in a tab bar. Only the constructor used when inflating from
 * XML attributes sets wrap-content linear layout params, starts unchecked and centres its content;
 * the other two keep the defaults.
 */
package mobi.galrifen.mvc.model.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * fragment TabView中Tab样式
 * 
 */
public class TabImageTextView extends CheckedTextView {

	public TabImageTextView(Context context) {
		super(context);
	}

	public TabImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setChecked(false);
		setGravity(Gravity.CENTER);
	}

	public TabImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
