/*
 * Builds a popup list anchored to a view. The constructor inflates an empty LinearLayout into a
 * focusable PopupWindow, addActionItem appends one TextView per ActionItem2, and show() drops it
 * below the anchor.
 */
package com.sytenia.freecloudmusic.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;

/**
 * A popup list of ActionItem2 entries shown below its anchor view.
 */
public class QuickAction2 {

    private final View anchor;
    private final PopupWindow window;
    private final LinearLayout items;

    public QuickAction2(View anchor) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        items = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_quickaction2, null, false);
        window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xff333333));
        // With the window focusable and outside touches allowed, a touch outside closes the popup.
        window.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem2 action) {
        TextView item = (TextView) LayoutInflater.from(anchor.getContext())
                .inflate(R.layout.layout_quickaction2_item, items, false);
        item.setText(action.getTitle());
        // A tap runs only the item's listener; the popup stays open until dismiss() or an outside
        // touch.
        item.setOnClickListener(action.getOnClickListener());
        items.addView(item);
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
