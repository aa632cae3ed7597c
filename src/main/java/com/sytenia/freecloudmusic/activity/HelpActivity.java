package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sytenia.freecloudmusic.R;

/**
 * A page of help text about the lock screen, opened from its About entry.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
