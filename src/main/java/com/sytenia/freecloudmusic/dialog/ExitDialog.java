/*
 * Builds a title-less dialog from a layout with its own title, message and two buttons, whose
 * texts callers set through the setters. Both buttons share one click handler that reports to the
 * listener, when there is one, and then dismisses.
 */
package com.sytenia.freecloudmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;

/**
 * A dialog with a title, a message and two buttons. Each button reports to the listener, then
 * dismisses the dialog.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    private final OnButtonClickListener listener;
    private final TextView title;
    private final TextView message;
    private final Button leftButton;
    private final Button rightButton;

    public ExitDialog(Context context, OnButtonClickListener listener) {
        super(context);
        this.listener = listener;
        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_exit_dialog);
        title = (TextView) findViewById(R.id.exit_title);
        message = (TextView) findViewById(R.id.exit_message);
        leftButton = (Button) findViewById(R.id.exit_left);
        rightButton = (Button) findViewById(R.id.exit_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Sets the layout's own title view, since FEATURE_NO_TITLE hides the window title.
     */
    @Override
    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setLeftButtonName(int nameId) {
        leftButton.setText(nameId);
    }

    public void setRightButtonName(int nameId) {
        rightButton.setText(nameId);
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        // One flag controls both the Back key and a touch outside.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view == leftButton) {
                listener.onLeftButtonClick();
            } else {
                listener.onRightButtonClick();
            }
        }
        // Dismissal happens even without a listener, after the listener has run.
        dismiss();
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
