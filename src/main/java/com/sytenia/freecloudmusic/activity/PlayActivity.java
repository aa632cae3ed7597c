/*
 * Runs the full-screen player: it reads the song list and start position from the launching
 * intent, binds to and starts MusicService, and then sends play, pause, seek, previous, next and
 * play-mode commands to it. Shared static state in Constant (current_position, PLAYING_ITEM,
 * PLAYING_MODE) and Utils.mediaItems tells it which song to show. Broadcasts registered in
 * initData and a one-second handler loop keep the title, artist, artwork, times and seek bar
 * current. onCreate must run getData before bindAndStartService, and register the receiver before
 * the connection callback arrives. A native ad panel is loaded and faded in and out against the
 * artwork on a 30-second cycle, which stops for good once the user changes song.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.AdmobUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.ImageDownLoader;
import com.sytenia.freecloudmusic.utils.Utils;
import com.google.android.gms.ads.AdSize;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.PreloadListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One onClick handles every button by switching on the view id, and onItemClick handles rows of
 * the playing list, so both listeners are this activity itself.
 */
public class PlayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView rb_playMode;
    private ImageView rb_pre;
    private ImageView rb_pause;
    private ImageView rb_next;
    private TextView tv_onTime;
    private TextView tv_allTime;
    private SeekBar seekBar_audio;
    private TextView play_num;
    private TextView playing_name;
    private TextView playing_artist;
    private ImageView playing_show_list;
    /**
     * Null until onServiceConnected delivers the binder, so any code that runs earlier must either
     * check it or be inside a try block.
     */
    public MusicService service;

    private ListView listView_playing;
    private ImageView btn_back;
    private ImageView test_2;
    private RelativeLayout rl_play_time;
    private ImageView iv_add_to_playList;
    private ImageView iv_add_to_favorites;
    /**
     * True means the next favorites tap adds the song and false means it removes it. It starts
     * true every time the screen opens, whether or not the song is already stored.
     */
    private boolean isChanged = true;

    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private PopupWindow popupWindow;
    /**
     * Value of the "FROM" extra. Only "PLAY_ANIMATION" changes behaviour, in onServiceConnected.
     */
    private String from;
    /**
     * The list this screen counts and indexes. Constant.current_position is an index into it, and
     * showViewData refills it when it is empty.
     */
    private List<NetAudioBean> mediaItems;
    private Context mContext;




    /**
     * Message code for the progress tick on handler. The same handler also takes code 55.
     */
    private static final int PROGRESS = 1;
    /**
     * Set from the "from_notify" extra in getData, onNewIntent and onResume; when true, the
     * connection opens the single song in Constant.PLAYING_ITEM.
     */
    private boolean from_notify=false;
    /**
     * True when the "notification" extra is set; the screen then reuses Utils.mediaItems and only
     * asks the service to re-announce the current song.
     */
    private  boolean notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and up, the status and navigation bars are made translucent so the layout
        // draws behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_play);
        mContext = this;
        initFaceBookSDK();
        // getData must come first because bindAndStartService puts mediaItems into the service
        // intent. It also sets from_notify and notification, which onServiceConnected reads.
        getData();
        bindAndStartService();
        // The receiver is registered before the connection callback can arrive, so a broadcast
        // sent right after openAudio is not missed.
        initData();
        // The views exist before onServiceConnected runs, because connection callbacks are
        // delivered on the main thread only after onCreate returns.
        findViews();
        // The ad unit id passed to loadNative depends on whether the screen was opened from the
        // notification.
        if (getIntent().getBooleanExtra("from_notify", false)) {
            loadNative("4108");
        } else {
            loadNative("4053");
        }

    }

    private void findViews() {
        ll_ad = (RelativeLayout) findViewById(R.id.ad_rela);

        iv_image = (ImageView) findViewById(R.id.iv_image);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_click = (TextView) findViewById(R.id.tv_click);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        rb_share = (ImageView) findViewById(R.id.rb_share);

        playing_name = (TextView) findViewById(R.id.playing_name);
        playing_artist = (TextView) findViewById(R.id.playing_artist);
        playing_show_list = (ImageView) findViewById(R.id.playing_show_list);
        listView_playing = (ListView) findViewById(R.id.listView_playing);
        rl_play_time = (RelativeLayout) findViewById(R.id.rl_play_time);

        tv_allTime = (TextView) findViewById(R.id.tv_allTime);
        tv_onTime = (TextView) findViewById(R.id.tv_onTime);

        iv_add_to_favorites = (ImageView) findViewById(R.id.iv_add_to_favorites);
        iv_add_to_playList = (ImageView) findViewById(R.id.iv_add_to_playList);

        rb_next = (ImageView) findViewById(R.id.rb_next);
        rb_pause = (ImageView) findViewById(R.id.rb_pause);
        rb_pre = (ImageView) findViewById(R.id.rb_pre);
        rb_playMode = (ImageView) findViewById(R.id.rb_playMode);
        // Posted so it runs after onCreate returns. setPlayModeImage does nothing while service is
        // still null; onServiceConnected sets the icon again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setPlayModeImage();
            }
        });
        btn_back = (ImageView) findViewById(R.id.btn_back);
        seekBar_audio = (SeekBar) findViewById(R.id.seekbar_audio);
        play_num = (TextView) findViewById(R.id.play_num);
        test_2 = (ImageView) findViewById(R.id.test_2);

        iv_add_to_favorites.setOnClickListener(this);
        iv_add_to_playList.setOnClickListener(this);

        seekBar_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags seek. The handler's own setProgress calls arrive with fromUser
                // false, so the one-second tick never triggers a seek. Progress is in the same
                // units as getDuration, because showViewData and showInfo set that value as the
                // maximum.
                if (fromUser) {
                    try {
                        service.seekTo(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        listView_playing.setOnItemClickListener(this);

        btn_back.setOnClickListener(this);
        playing_show_list.setOnClickListener(this);
        rb_pre.setOnClickListener(this);
        rb_pause.setOnClickListener(this);
        rb_next.setOnClickListener(this);
        rb_playMode.setOnClickListener(this);
        rb_share.setOnClickListener(this);
    }

    /**
     * Picks what to play once the binder arrives, using the flags that getData stored.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            PlayActivity.this.service = binder.getService();
            // Called before the null check below; setPlayModeImage checks for null itself.
            setPlayModeImage();
            if (PlayActivity.this.service != null) {
                try {
                    DLog.d("play_debug", "===connection===" + from_notify);
                    // A song from the notification wins: the service opens the single item with
                    // Constant.PLAY_SINGLE, and nothing here refreshes the text views.
                    if (from_notify) {
                        PlayActivity.this.service.openAudio(Constant.PLAY_SINGLE);
                    } else {
                        if (!notification) {
                            // Coming from "PLAY_ANIMATION" with a non-zero play position, the song
                            // is already under way, so only the display is refreshed. Otherwise
                            // the list entry at current_position is opened and shown with zeroed
                            // times.
                            if (from!=null&&from.equals("PLAY_ANIMATION") && PlayActivity.this.service.getCurrentPosition()!=0) {
                                showInfo(Constant.PLAYING_ITEM);

                            } else {
                                PlayActivity.this.service.openAudio(Constant.current_position);
                                showInfo(null);
                            }
                        } else {
                            // This is the action the receiver listens for, so when the service
                            // broadcasts it, showViewData fills the screen from the song already
                            // playing.
                            PlayActivity.this.service.notifyChange("com.sytenia.freecloudmusic_OPENAUDIO", "update");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Removes the notification posted under id 1016. It is called when the screen is opened from
     * that notification and when message 55 arrives.
     */
    private void cancelNotify() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.cancel(1016);


    }

    /**
     * Drives the one-second progress loop: each PROGRESS message updates the elapsed time and seek
     * bar, then posts the next tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS:

                    try {
                        int currentPosition = service.getCurrentPosition();
                        tv_onTime.setText(Utils.stringForTime(currentPosition));
                        seekBar_audio.setProgress(currentPosition);
                        if (service != null && !service.isPlaying()) {
                            // Returning here skips the re-post at the bottom, so the loop stops
                            // while playback is paused. showViewData or showInfo restarts it. An
                            // exception falls through to break, so the loop keeps going.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 55:
                    cancelNotify();
                    break;
            }

            // Reached after PROGRESS while playing, after an exception, and after code 55. Each of
            // these schedules another tick 1000 ms later.
            handler.sendEmptyMessageDelayed(PROGRESS, 1000);
        }
    };

    private ProgressBar progressBar;
    private MvNativeHandler nativeHandle;

    /**
     * Fills the screen from the service's own state (name, artist, duration, image), unlike
     * showInfo, which reads a NetAudioBean. The receiver runs it when the OPENAUDIO broadcast
     * arrives.
     */
    private void showViewData() {
        try {
            if (mediaItems != null) {
                // An empty list falls back to the shared Utils.mediaItems and then to locally
                // stored data. A null field skips the counter entirely.
                if (mediaItems.size() == 0) {
                    mediaItems = Utils.mediaItems;
                    if (Utils.isNull(mediaItems)) {
                        mediaItems = Utils.getLoaclData(getApplicationContext());
                    }
                }
                // The counter is one-based. For example, current_position 0 in a 12-song list
                // shows "1/12".
                play_num.setText((Constant.current_position + 1) + "/" + mediaItems.size());
            }
            playing_name.setText(service.getName());
            playing_artist.setText(service.getArtist());

            int allTime = service.getDuration();
            Glide.with(this).load(service.getImageUrl()).placeholder(R.drawable.music_icon).into(test_2);
            tv_allTime.setText(Utils.stringForTime(allTime));
            seekBar_audio.setMax(allTime);
            // The play/pause icon follows the player singleton, not the service, and shows play
            // when nothing is sounding.
            if (!LMediaPlayerManger.getInstance().isPlaying()) {
                rb_pause.setImageResource(R.drawable.player_button_play);
            } else {
                rb_pause.setImageResource(R.drawable.player_button_pause);
            }
            // Starts or restarts the progress loop. Any failure above, including a null service,
            // is caught and nothing is updated.
            handler.sendEmptyMessage(PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a song's title, artist, artwork and counter. A null argument means a song just opened:
     * the list entry at current_position is shown with times reset to 00:00. A bean means a song
     * already loaded: that bean is shown with the service's duration, and the progress loop is
     * started.
     */
    private void showInfo(NetAudioBean netAudioBean) {

        try {
            // With no list there is no counter or fallback entry, so nothing is updated.
            if (mediaItems == null || mediaItems.size() == 0) {
                return;
            }
            // The icon is set only when a bean is given. With null, the caller sets it.
            if (service != null && netAudioBean != null && !service.isPlaying()) {
                rb_pause.setImageResource(R.drawable.player_button_play);
            } else if (service != null && netAudioBean != null && service.isPlaying()) {
                rb_pause.setImageResource(R.drawable.player_button_pause);
            }
            // Read before the null check, so an out-of-range current_position throws here and the
            // catch leaves the screen unchanged.
            NetAudioBean item = mediaItems.get(Constant.current_position);

            if (netAudioBean != null) {
                item = netAudioBean;
                handler.sendEmptyMessage(PROGRESS);
            } else {

                tv_allTime.setText("00:00");
                tv_onTime.setText("00:00");
            }
            if (mediaItems != null) {
                play_num.setText((Constant.current_position + 1) + "/" + mediaItems.size());
            }
            playing_name.setText(item.getTitle());
            playing_artist.setText(item.getUser().getUsername());
            // Duration and seek-bar maximum are only taken from the service for a loaded song. For
            // a song just opened, it may not be ready yet.
            if (service != null && netAudioBean != null) {
                int duration = service.getDuration();
                tv_allTime.setText(Utils.stringForTime(duration));
                seekBar_audio.setMax(duration);
            }
            Glide.with(this).load(item.getArtwork_url()).placeholder(R.drawable.music_icon).into(test_2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private MyReceriver receriver;

    /**
     * Registers for three actions. onDestroy unregisters the receiver.
     */
    private void initData() {
        receriver = new MyReceriver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sytenia.freecloudmusic_OPENAUDIO");
        intentFilter.addAction("com.sytenia.freecloudmusic_SHOWINFO");
        intentFilter.addAction("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE");
        registerReceiver(receriver, intentFilter);
    }

    /**
     * Routes service broadcasts to a screen refresh. OPENAUDIO reads the service state, SHOWINFO
     * shows PLAYING_ITEM, and MUSIC_PLAY_CHANGE depends on its "flags" extra.
     */
    class MyReceriver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sytenia.freecloudmusic_OPENAUDIO")) {
                showViewData();
            } else if (intent.getAction().equals("com.sytenia.freecloudmusic_SHOWINFO")) {
                showInfo(Constant.PLAYING_ITEM);
            } else if (intent.getAction().equals("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE")) {
                String value = intent.getStringExtra("flags");
                // A "next" or "pre" flag means a new song has opened: it is shown from the list
                // with zeroed times, and the ad is hidden for good. Any other flag, such as the
                // "playorpause" sent by playAndPause, or none at all, refreshes PLAYING_ITEM.
                if (value != null && (value.equals("next") || value.equals("pre"))) {
                    showInfo(null);
                    adPause = true;
                    adHandler.sendEmptyMessage(1);
                } else {
                    showInfo(Constant.PLAYING_ITEM);
                }

            }
        }
    }


    /**
     * Toggles playback and sets the icon to the action the next tap will take: play while paused,
     * pause while playing.
     */
    private void playAndPause() {
        try {
            if (service != null) {

                if (service.isPlaying()) {
                    service.pause();
                    rb_pause.setImageResource(R.drawable.player_button_play);
                } else {

                    service.start();
                    rb_pause.setImageResource(R.drawable.player_button_pause);
                }
                // Sends the change through the service with the "playorpause" flag, which the
                // receiver handles in its PLAYING_ITEM branch.
                service.notifyChange("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE", "playorpause");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // play modes: 1 shuffle, 2 repeat one, 3 in order
    private void setPlayModeImage() {
        try {
            if (service != null) {
                switch (service.getPlayMode()) {
                    case 1:
                        rb_playMode.setImageResource(R.drawable.player_cycle_shuffle);
                        break;
                    case 2:
                        rb_playMode.setImageResource(R.drawable.player_cycle_repeat);
                        break;
                    case 3:
                        rb_playMode.setImageResource(R.drawable.player_cycle_normal);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles the mode 1 to 2 to 3 to 1, updating the icon and showing a toast. Any unknown value
     * restarts at 1. For example, mode 2 (repeat one) becomes 3 (in order) with the order toast.
     */
    private void setPlayMode() {
        try {
            int modeInt = service.getPlayMode();

            if (modeInt == 1) {
                modeInt = 2;
                rb_playMode.setImageResource(R.drawable.player_cycle_repeat);
                Toast.makeText(this, getString(R.string.play_mode_signle), Toast.LENGTH_SHORT).show();
            } else if (modeInt == 2) {
                modeInt = 3;
                rb_playMode.setImageResource(R.drawable.player_cycle_normal);
                Toast.makeText(this, getString(R.string.play_mode_order), Toast.LENGTH_SHORT).show();
            } else {
                modeInt = 1;
                rb_playMode.setImageResource(R.drawable.player_cycle_shuffle);
                Toast.makeText(this, getString(R.string.play_mode_random), Toast.LENGTH_SHORT).show();
            }
            service.setPlayMode(modeInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();

                break;
            case R.id.playing_show_list:
                // The list and the time row share a space. Showing the list rebuilds its rows from
                // the service every time.
                if (listView_playing.getVisibility() == View.GONE) {
                    showPlayingList();
                    listView_playing.setVisibility(View.VISIBLE);
                    rl_play_time.setVisibility(View.GONE);
                } else {
                    listView_playing.setVisibility(View.GONE);
                    rl_play_time.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_add_to_playList:
                // The early return happens only when the list is empty and the mode is
                // PLAY_PLAYLIST. In every other case, Constant.PLAYING_ITEM is used as it stands.
                if (mediaItems == null || mediaItems.size() == 0) {
                    if (Constant.PLAYING_MODE == Constant.PLAY_PLAYLIST) {
                        return;
                    }
                }
                Intent intent = new Intent(PlayActivity.this, AddToPlaylists.class);
                Bundle data = new Bundle();
                data.putSerializable("mediaItem", Constant.PLAYING_ITEM);

                intent.putExtras(data);
                startActivity(intent);
                break;
            case R.id.iv_add_to_favorites:
                if (mediaItems == null || mediaItems.size() == 0) {
                    if (Constant.PLAYING_MODE == Constant.PLAY_PLAYLIST) {
                        return;
                    }
                }
                NetAudioBean item = Constant.PLAYING_ITEM;
                // Toggles from isChanged alone and stores the item under "music_favorites_data",
                // so the first tap on each visit always adds.
                if (isChanged) {
                    iv_add_to_favorites.setImageResource(R.drawable.ic_star);
                    ConfigUtils.addPlayListOne(PlayActivity.this, "music_favorites_data", item);
                    isChanged = false;
                } else {
                    iv_add_to_favorites.setImageResource(R.drawable.player_add_to_favorites);
                    ConfigUtils.deletePlayList(PlayActivity.this, "music_favorites_data", item);
                    isChanged = true;
                }

                break;
            case R.id.rb_playMode:
                setPlayMode();

                break;
            case R.id.rb_pre:
                // Called without a null check, unlike playAndPause, so this needs a bound service.
                // The icon shows pause because a new song starts playing.
                service.pre();
                rb_pause.setImageResource(R.drawable.player_button_pause);
                // adPause stops the 30-second ad cycle for the rest of this screen's life, because
                // only true is ever assigned to it. Message 1 fades the ad out if it is showing.
                adPause = true;
                adHandler.sendEmptyMessage(1);
                break;
            case R.id.rb_pause:
                playAndPause();
                break;
            case R.id.rb_next:
                service.next();
                rb_pause.setImageResource(R.drawable.player_button_pause);
                adPause = true;
                adHandler.sendEmptyMessage(1);
                break;
            case R.id.rb_share:
                DLog.d("play_debug", "=====share===");
                // Same guard as the playlist and favorites buttons; doShare itself handles missing
                // artwork.
                if (mediaItems == null || mediaItems.size() == 0) {
                    if (Constant.PLAYING_MODE == Constant.PLAY_PLAYLIST) {
                        return;
                    }
                }

                doShare(Constant.PLAYING_ITEM);
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tapped row plays that song, and the screen follows as it does for next and previous.
        service.openAudio(i);
        showInfo(null);
        rb_pause.setImageResource(R.drawable.player_button_pause);
        adPause = true;
        adHandler.sendEmptyMessage(1);
    }

    /** Fills the list with the songs the service plays, so a row's position is the one openAudio takes. */
    private void showPlayingList() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (NetAudioBean item : service.items()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getTitle());
            row.put("artist", item.getUser().getUsername());
            rows.add(row);
        }
        listView_playing.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "artist"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }


    /**
     * Binding gives this screen the binder. Starting the service as well keeps it running after
     * onDestroy unbinds. Both calls use one intent carrying the OPENAUDIO action and the song
     * list.
     */
    private void bindAndStartService() {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("com.sytenia.freecloudmusic_OPENAUDIO");

        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaItems", (Serializable) mediaItems);
        intent.putExtras(bundle);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        startService(intent);
    }


    /**
     * Reads the launch extras into fields and shared statics. It must run before
     * bindAndStartService and before any connection callback.
     */
    private void getData() {
        from = getIntent().getStringExtra("FROM");
        notification = getIntent().getBooleanExtra("notification", false);
         from_notify = getIntent().getBooleanExtra("from_notify", false);
        DLog.d("play_debug", "===getData===" + from_notify);
        if (from_notify){
            // The song from the notification goes into the shared PLAYING_ITEM, which the
            // connection plays through PLAY_SINGLE.
            Constant.PLAYING_ITEM = (NetAudioBean) getIntent().getSerializableExtra("mediaItem");
            cancelNotify();
        }

        if (!notification) {
            // A normal launch replaces the shared list and saves it under "last_play_data".
            mediaItems = (ArrayList<NetAudioBean>) getIntent().getSerializableExtra("mediaItems");
            Utils.mediaItems = mediaItems;
            ConfigUtils.setPlayList(PlayActivity.this, "last_play_data",Utils.mediaItems);
            // -1 means no position was passed, and Constant.current_position keeps its earlier
            // value.
            int postion = getIntent().getIntExtra("position", -1);
            if (postion != -1) {
                Constant.current_position = postion;

            }
        } else {
            mediaItems = Utils.mediaItems;

        }
        // Only the shared Utils.mediaItems is refilled here. The field keeps its value until
        // showViewData refills an empty list.
        if (Utils.isNull(mediaItems)
                ) {
            Utils.mediaItems = Utils.getLoaclData(PlayActivity.this);
        }
    }

    /**
     * Tears down in the reverse order of setup. Both handlers are cleared, so neither the
     * one-second tick nor the 30-second ad swap runs on a destroyed screen.
     */
    @Override
    protected void onDestroy() {

        if (connection != null) {
            unbindService(connection);
            // Nulling the field makes the guard skip a second unbind.
            connection = null;
        }

        if (receriver != null) {
            unregisterReceiver(receriver);
            receriver = null;
        }

        if (nativeHandle !=null){
            nativeHandle.release();
        }
        
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (adHandler!=null){
            adHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

         // Read before setIntent, so this comes from the intent already held. onResume, which
         // follows, reads the new intent and overwrites it.
         from_notify = getIntent().getBooleanExtra("from_notify", false);
        DLog.d("play_debug", "===onNewIntent===" + from_notify);
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the current intent, which onNewIntent replaces through setIntent. Its song is
        // opened once: later resumes keep what is playing.
        from_notify = getIntent().getBooleanExtra("from_notify", false);
        // Removing the extra means the next resume finds it false and does not reopen the song.
        getIntent().removeExtra("from_notify");
        try {
            if (from_notify) {

                    // If the service is not bound yet, nothing happens here. onServiceConnected
                    // then opens the song from the from_notify field and PLAYING_ITEM, which
                    // getData set.
                    if (service != null) {
                        Constant.PLAYING_ITEM=(NetAudioBean) getIntent().getSerializableExtra("mediaItem");
                        service.openAudio(Constant.PLAY_SINGLE);
                    }

            } else if (service != null && service.isPlaying()) {
                showInfo(Constant.PLAYING_ITEM);
            }
        } catch (Exception e) {
        }
        // Paired with the call in onPause to mark when this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);


    }


    /**
     * The share dialog and callback manager are created once in onCreate. doShare uses the dialog.
     */
    private void initFaceBookSDK() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
    }

    /**
     * Opens a full-screen bottom sheet with invite, share and cancel buttons.
     */
    private void showPopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.compile_popwindow, null);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setAnimationStyle(R.style.cpopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        Button shareToFriends = (Button) view.findViewById(R.id.shareToFriends);
        Button shareToFB = (Button) view.findViewById(R.id.shareToFB);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        shareToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享给朋友
                if (mediaItems != null && mediaItems.size() != 0) {
                    facebookSendRequest(Constant.PLAYING_ITEM);
                    popupWindow.dismiss();
                }
            }
        });
        shareToFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到fb
                if (mediaItems != null && mediaItems.size() != 0) {
                    doShare(Constant.PLAYING_ITEM);
                    popupWindow.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Builds an app invite from the string resource filled with the package name, using the song's
     * artwork as the preview. When the dialog cannot be shown, nothing happens.
     */
    public void facebookSendRequest(NetAudioBean audio) {
        String appLinKUrl = getResources().getString(R.string.facebook_share_link, getPackageName());

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinKUrl)
                    .setPreviewImageUrl(audio.getArtwork_url())
                    .build();
            AppInviteDialog.show(PlayActivity.this, content);
        }

    }

    /**
     * Shares PLAYING_ITEM as a link. A song without artwork only shows a toast. Only
     * FacebookException is caught, and it becomes a toast.
     */
    public void doShare(NetAudioBean audio) {
        DLog.d("play_debug", "=====doShare===");
        if (audio.getArtwork_url() == null || audio.getArtwork_url().equals("")) {
            DLog.d("play_debug", "=====doShare==getArtwork_url() == null=");
            Toast.makeText(PlayActivity.this, R.string.cannot_share_tips, Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String url = audio.getStream_url();
                    // A stream URL containing "soundcloud" gets "?client_id=" followed by
                    // Constant.getClientId() appended before it is shared.
                    if (url.contains("soundcloud")) {
                        url = url + "?client_id=" + Constant.getClientId();
                    }

                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getResources().getString(R.string.facebook_share_title))
                            .setContentDescription(getResources().getString(R.string.facebook_share_description))
                            .setContentUrl(Uri.parse(url))
                            .setImageUrl(Uri.parse(audio.getArtwork_url()))
                            .build();
                    shareDialog.show(linkContent);
                }
            } catch (FacebookException ex) {
                DLog.d("play_debug", "=====doShare==exception=" + ex.toString());
                Toast.makeText(PlayActivity.this, "Facebook app is not installed", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks the ad SDK to fetch one more ad for the same unit with images, using the same template
     * as loadNative. Its listener ignores both results.
     */
    public void preloadNative(String unitid) {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> map = new HashMap<>();
        map.put("layout_type", 0);
        map.put("unit_id", unitid);
        map.put("ad_num", 1);
        List<MvNativeHandler.Template> templates = new ArrayList<>();
        templates.add(new MvNativeHandler.Template(2, 1));
        map.put("native_info", MvNativeHandler.getTemplateString(templates));
        map.put("isPreloadImg", true);

        PreloadListener preloadListener = new PreloadListener() {
            @Override
            public void onPreloadSucceed() {
            }

            @Override
            public void onPreloadFaild(String s) {
            }
        };
        map.put("preload_result_listener", preloadListener);
        sdk.preload(map);
    }

    /**
     * Loads one native ad for the unit into the panel views found in findViews. This must run
     * after findViews, because the callbacks write to those fields.
     */
    public void loadNative(final String unitid) {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitid);
        properties.put("ad_num", 1);
        nativeHandle = new MvNativeHandler(properties, mContext);
        nativeHandle.addTemplate(new MvNativeHandler.Template(2, 1));
        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // Every load triggers a preload for the same unit.
                preloadNative(unitid);
                if (list != null && list.size() > 0) {

                    // A random campaign is picked from whatever the list holds. An empty or null
                    // list leaves the panel untouched.
                    Campaign c = list.get(new Random().nextInt(list.size()));
                    // Campaigns of type 3 hide the icon and use the ad's own call-to-action text,
                    // or the learn-more text when it is empty. Other types get the install text.
                    if (3 == c.getType()) {
                        iv_icon.setVisibility(View.GONE);
                    } else {
                        // A drawable the SDK already holds is used directly. Otherwise the image
                        // is downloaded from the campaign URL.
                        if (c.getIconDrawable() != null) {
                            iv_icon.setImageDrawable(c.getIconDrawable());
                        } else {
                            ImageDownLoader.downloadImage(mContext,iv_icon, c.getIconUrl() );
                        }
                    }

                    if (c.getBigDrawable() != null) {
                        iv_image.setImageDrawable(c.getBigDrawable());
                    } else {
                        ImageDownLoader.downloadImage(mContext,iv_image,c.getImageUrl());
                    }

                    tv_title.setText(c.getAppName());
                    tv_content.setText(c.getAppDesc());
                    if (3 == c.getType()) {
                        if (TextUtils.isEmpty(c.getAdCall())) {
                            tv_click.setText(R.string.btn_learn_more);
                        } else {
                            tv_click.setText(c.getAdCall());
                        }
                    } else {
                        tv_click.setText(R.string.btn_install_now);
                    }
                    // Taps on the whole panel or on the button both count as clicks on the
                    // campaign.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(ll_ad);
                    clickViewList.add(tv_click);

                    // about one time in five an AdMob banner is shown instead of the native ad
                    if (new Random().nextInt(100) > 20) {
                        // Values 21 to 99, which is 79 of the 100, register the native ad. Values
                        // 0 to 20 replace the panel's contents with a 350 by 300 banner.
                        nativeHandle.registerView(tv_click, clickViewList, c);
                    } else {
                        ll_ad.removeAllViews();
                        AdmobUtils.getAdView(new AdSize(350, 300), AdmobUtils.DETAIL_AD, ll_ad);
                    }
                    // The artwork is hidden and the panel fades in. Message 0 later swaps them
                    // back.
                    test_2.setVisibility(View.GONE);
                    ll_ad.setVisibility(View.VISIBLE);
                    if (ll_ad != null && ll_ad.isShown()) {
                        Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim);
                        ll_ad.startAnimation(alphaAnim);

                    }

                }

            }


            @Override
            public void onAdLoadError(String s) {
            }

            @Override
            public void onAdClick(Campaign campaign) {
                // Tapping the ad closes the player screen.
                finish();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        });
        nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }
        });
        nativeHandle.load();
        // The first swap is scheduled 30 seconds after the request, whether or not an ad has
        // loaded by then.
        adHandler.sendEmptyMessageDelayed(0, 30 * 1000);
    }

    /**
     * Ad panel views, found in findViews and filled in loadNative.
     */
    private RelativeLayout ll_ad;
    private ImageView iv_image;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_click;

    // 0: swap ad and artwork every 30 seconds; 1: hide the ad and show the artwork
    Handler adHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {


            // Both cases cross-fade: the view being shown fades in, and the other fades out and
            // becomes GONE when its animation ends.
            switch (message.what) {
                case 0:
                    // Once adPause is set, the swap is not re-posted, so the cycle ends.
                    if (!adPause) {
                        if (ll_ad != null && ll_ad.isShown()) {
                            test_2.setVisibility(View.VISIBLE);
                            Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim);
                            test_2.startAnimation(alphaAnim);

                            Animation alphaAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_out);

                            alphaAnim2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ll_ad.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            ll_ad.startAnimation(alphaAnim2);
                        } else {
                            // When the panel is not on screen, it fades in over the artwork.
                            ll_ad.setVisibility(View.VISIBLE);
                            Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim);
                            ll_ad.startAnimation(alphaAnim);

                            Animation alphaAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_out);
                            alphaAnim2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    test_2.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            test_2.startAnimation(alphaAnim2);

                        }

                        // Each swap schedules the next one 30 seconds later, so the ad and the
                        // artwork alternate.
                        adHandler.sendEmptyMessageDelayed(0, 30 * 1000);
                    }
                    break;
                case 1:
                    // Hides the ad only if it is showing. It does not re-post, so it works
                    // together with adPause to leave the artwork up.
                    if (ll_ad != null && ll_ad.isShown()) {
                        test_2.setVisibility(View.VISIBLE);
                        Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim);
                        test_2.startAnimation(alphaAnim);

                        Animation alphaAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_out);

                        alphaAnim2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ll_ad.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        ll_ad.startAnimation(alphaAnim2);
                    }
                    break;

            }

            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });
    /**
     * Set true by previous, next, list taps and the next or pre broadcasts. Nothing sets it back
     * to false.
     */
    private boolean adPause = false;
    private ImageView rb_share;

}
