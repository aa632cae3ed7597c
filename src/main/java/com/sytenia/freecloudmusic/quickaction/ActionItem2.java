package com.sytenia.freecloudmusic.quickaction;

import android.view.View;

/**
 * One entry of a QuickAction2 popup: its title and what a tap on it does.
 */
public class ActionItem2 {

    private String title;
    private View.OnClickListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View.OnClickListener getOnClickListener() {
        return listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
