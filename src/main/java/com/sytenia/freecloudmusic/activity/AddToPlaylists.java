/*
 * Lets the user pick a playlist or create one by name, then adds the song from the intent to it
 * and closes. The stored names are read once in onCreate into names, which also backs the list
 * adapter. A new name is therefore added to names and saved back before addTo runs. Both a tap on
 * a row and the button end in addTo, which stores the song only when the intent carried one and
 * finishes the activity either way.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the playlists (their names kept under "playlist_names", one a line; each list under
 * "playlist_" + its name) with a field to name a new one; the chosen one gets "mediaItem".
 */
public class AddToPlaylists extends Activity {
    private static final String NAMES = "playlist_names";

    private NetAudioBean item;
    private List<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_playlists);
        item = (NetAudioBean) getIntent().getSerializableExtra("mediaItem");
        String kept = ConfigUtils.getString(this, NAMES);
        names = new ArrayList<String>();
        // An empty stored string means no playlists yet; without this check split would give one
        // empty name.
        if (kept.length() > 0) names.addAll(Arrays.asList(kept.split("\n")));

        ListView listView = (ListView) findViewById(R.id.lv_playlists);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addTo(names.get(position));
            }
        });

        final EditText name = (EditText) findViewById(R.id.et_playlist_name);
        findViewById(R.id.btn_new_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Newlines become spaces because the names are stored joined by newlines, so
                // "Road\nTrip" is saved as "Road Trip" and stays a single name.
                String text = name.getText().toString().trim().replace('\n', ' ');
                if (TextUtils.isEmpty(text)) return;
                // A name that is already listed is not added twice, but the song still goes to
                // that playlist.
                if (!names.contains(text)) {
                    names.add(text);
                    ConfigUtils.setString(AddToPlaylists.this, NAMES, TextUtils.join("\n", names));
                }
                addTo(text);
            }
        });
    }

    private void addTo(String playlist) {
        if (item != null) ConfigUtils.addPlayListOne(this, "playlist_" + playlist, item);
        finish();
    }
}
