/*
 * Drives a lock-screen style view that shows the clock, the current track with playback controls,
 * a settings popup, a native ad card and a wobbling app-wall button. A caller builds it with a
 * Context, calls init() to register a broadcast receiver and bind to MusicService, then
 * createView() to inflate the layout, wire the controls, start the clock timer and request an ad.
 * showView() refreshes the track info, hideView() stops animations and the clock timer, and
 * onDestroy() undoes what init() and createView() registered. The MusicService reference arrives
 * later through the ServiceConnection, so control handlers either null-check it or catch the
 * exception. mHandler is where the timer's clock ticks (what 1) and the delayed wobble restarts
 * (what 0) meet, so both run on the handler's thread.
 */
package com.sytenia.freecloudmusic.battery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridefen.appwall.AppwallHelper;
import com.pridefen.appwall.CustomizeColor;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.HelpActivity;
import com.sytenia.freecloudmusic.dialog.ExitDialog;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.headset.HeadSetUtil;
import com.sytenia.freecloudmusic.quickaction.ActionItem2;
import com.sytenia.freecloudmusic.quickaction.QuickAction2;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.GlobleUtils;
import com.sytenia.freecloudmusic.utils.ImageDownLoader;
import com.sytenia.freecloudmusic.utils.Utils;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.PreloadListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for the previous, play/pause, next, settings and app-wall
 * views; onClick tells them apart by view id.
 */
public class ScreenNew1 implements View.OnClickListener {

    private static final String TAG = "ScreenNew1";
    /**
     * The same context is used to register the receiver, bind the service and start activities,
     * and onDestroy must unregister and unbind through it.
     */
    private Context mContext;

    private ImageView lock_pre;
    private ImageView lock_startAndPause;
    private ImageView lock_next;

    private TextView title_music;
    private TextView playing_artist;
    /**
     * Null until onServiceConnected runs, which happens some time after init() calls bindService;
     * every control path must cope with that.
     */
    public MusicService service;
    public RelativeLayout ll_battery;
    private TextView tv_time;
    private TextView tv_time_ampm;
    private TextView tv_date;
    private ImageView song_bg;


    /**
     * Created once in initSettings and anchored to banner_left, so it exists only after initView
     * has run.
     */
    private QuickAction2 quickAction;
    /**
     * Set by startTimerUpdteTime and cancelled and cleared by hideView; a fresh Timer is needed
     * after cancel because a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    private View mView;
    private ImageView adBtn;
    private TranslateAnimation translateAnimation;
    private boolean adAniming;
    private boolean adAlreay;
    /**
     * Maps headset button presses to playback: a single click toggles play and pause, a double
     * click skips forward, a triple click goes back.
     */
    HeadSetUtil.OnHeadSetListener headSetListener = new HeadSetUtil.OnHeadSetListener() {
        @Override
        public void onDoubleClick() {
            if (service != null) {
                service.next();
                // The icon is switched to pause (shown as playing) without asking the service
                // whether playback actually resumed.
                lock_startAndPause
                        .setImageResource(R.drawable.player_button_pause);
            }
        }

        @Override
        public void onClick() {
            // No null check here; if service is not bound yet the resulting exception is caught
            // and only printed, leaving the icon unchanged.
            try {
                if (service.isPlaying()) {
                    service.pause();
                    lock_startAndPause
                            .setImageResource(R.drawable.player_button_play);
                } else {
                    service.start();
                    lock_startAndPause
                            .setImageResource(R.drawable.player_button_pause);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onThreeClick() {
            if (service != null) {
                service.pre();
                lock_startAndPause
                        .setImageResource(R.drawable.player_button_pause);
            }
        }

    };

    /**
     * Handles screen-off, power-disconnect and play-change broadcasts;
     * ACTION_UPDATE_LOCKER_MESSAGE_COUNT is also registered but matches no branch, so it is only
     * logged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.d(TAG, action);
            // When the screen goes off and smart lock is enabled, a native ad is preloaded and the
            // app wall is initialised and themed again, so both are set up before the view is next
            // shown.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (GlobleUtils.isSmartLockEnable(context)) {
                    preloadNative("YOUR_NATIVE_UNIT_ID");
                    //Auto preloading
                    AppwallHelper.init(mContext, "YOUR_APPWALL_SLOT_ID");
                    CustomizeColor custimozeColor = new CustomizeColor();
                    //Set theme color
                    custimozeColor.setMainThemeColor(Color.parseColor("#ff000000"));
                    AppwallHelper.setThemeColor(custimozeColor);
                }


            } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                clearAnim();
            } else if ("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE".equals(action)) {
                // Same selection as showView: the globally playing item wins; otherwise the first
                // locally stored item is shown; if neither exists the views keep their old text
                // and artwork.
                List<NetAudioBean> mediaItems = Utils.getLoaclData(mContext);
                if (title_music != null
                        && Constant.PLAYING_ITEM != null) {
                    title_music
                            .setText(Constant.PLAYING_ITEM.getTitle() == null ? ""
                                    : Constant.PLAYING_ITEM.getTitle());
                    // A missing user yields an empty artist line instead of a
                    // NullPointerException.
                    String username = Constant.PLAYING_ITEM.getUser() == null ? ""
                            : Constant.PLAYING_ITEM.getUser().getUsername();
                    playing_artist.setText(username);
                    Glide.with(mContext).load(Constant.PLAYING_ITEM.getArtwork_url())
                            .into(song_bg);
                } else if (title_music != null
                        && mediaItems != null
                        && mediaItems.size() > 0) {
                    // In this fallback only the user is null-guarded; the title is passed as it
                    // is.
                    NetAudioBean item = mediaItems.get(0);
                    title_music.setText(item.getTitle());
                    String username = item.getUser() == null ? ""
                            : item.getUser().getUsername();
                    playing_artist.setText(username);
                    Glide.with(mContext).load(item.getArtwork_url())
                            .into(song_bg);
                }
            }
        }
    };
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            MusicService.LocalBinder binder = (MusicService.LocalBinder) iBinder;
            // From here on the control handlers and showView can reach the service; nothing clears
            // it again because onServiceDisconnected is empty.
            service = binder.getService();
        }
    };

    /**
     * Guards init() against registering the receiver and binding twice; onDestroy resets it so a
     * later init() registers again.
     */
    private boolean init;
    private BatteryProtectorNew batteryProtectorNew;
    private TextView banner_left;

    private ImageView iv_image;//大图
    private ImageView iv_icon;//icon
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_click;
    private View ll_ad;
    private MvNativeHandler nativeHandle;

    /**
     * what 0 restarts the wall button animation, what 1 refreshes the clock.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // While adAniming is set the delayed restart is dropped and the wobble stays
                    // stopped.
                    if (!adAniming) {
                        startWallAnim();
                    }
                    break;
                case 1:
                    initTime();
                    break;
            }
        }
    };
    /**
     * Counts forward swings in the current wobble burst; startWallAnim resets it to 0 and the
     * burst ends after the third.
     */
    int count = 0;

    /**
     * Only stores the context; nothing is registered or inflated until init() and createView() are
     * called.
     */
    public ScreenNew1(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Must run before showView and the controls can reach the service, and must be paired with
     * onDestroy to release the receiver and the binding.
     */
    public void init() {
        DLog.d(TAG, "init");
        if (init) {
        } else {
            init = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE");

            filter.addAction("ACTION_UPDATE_LOCKER_MESSAGE_COUNT");
            mContext.registerReceiver(mBroadcastReceiver, filter);

            Intent intent = new Intent(mContext,
                    MusicService.class);
            intent.setAction("com.sytenia.freecloudmusic_OPENAUDIO");
            // BIND_AUTO_CREATE creates the service if it is not running; the binder comes back
            // asynchronously in onServiceConnected, so service is still null right after this
            // returns.
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Before createView has run, title_music is null and only the play-state icon check is
     * attempted.
     */
    public void showView() {
        List<NetAudioBean> mediaItems = Utils.getLoaclData(mContext);
        if (title_music != null && Constant.PLAYING_ITEM != null) {
            title_music
                    .setText(Constant.PLAYING_ITEM.getTitle() == null ? ""
                            : Constant.PLAYING_ITEM.getTitle());
            String username = Constant.PLAYING_ITEM.getUser() == null ? ""
                    : Constant.PLAYING_ITEM.getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(Constant.PLAYING_ITEM.getArtwork_url())
                    .into(song_bg);
        } else if (title_music != null && mediaItems != null
                && mediaItems.size() > 0) {
            NetAudioBean item = mediaItems.get(0);
            title_music.setText(item.getTitle());
            String username = item.getUser() == null ? "" : item
                    .getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(item.getArtwork_url())
                    .into(song_bg);
        }
        try {
            // Only ever switches to the pause icon; a paused service leaves whatever icon was last
            // set, so the icon depends on earlier clicks.
            if (lock_startAndPause != null && service != null && service.isPlaying()) {
                lock_startAndPause
                        .setImageResource(R.drawable.player_button_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onDestroy this keeps the receiver, the binding and the ad; the clock stays frozen
     * until startTimerUpdteTime runs again, which in this class happens only from initView.
     */
    public void hideView() {
        clearAnim();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Called from hideView and on power disconnect; each animation is null-checked because either
     * may not have been created.
     */
    public void clearAnim() {
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
        if (alpha != null) {
            alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            alpha.end();
            alpha.cancel();
        }
    }

    /**
     * Each call inflates a new layout and re-finds every view, so fields always point at the most
     * recently created view.
     */
    public View createView() {

        mView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_battery_screen_new_1, null, false);
        initView(mView);
        initAdView(mView);
        // The listener is set before open() so the first headset press after opening already
        // reaches the handlers above.
        HeadSetUtil.getInstance().setOnHeadSetListener(headSetListener);
        HeadSetUtil.getInstance().open(mContext);
        // Must come after initView and initAdView because the ad callback writes into the ad views
        // and hides song_bg, all found there.
        loadNative("YOUR_NATIVE_UNIT_ID");
        return mView;
    }

    private void initView(View view) {
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time_ampm = (TextView) view.findViewById(R.id.tv_time_ampm);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        ll_battery = (RelativeLayout) view.findViewById(R.id.ll_battery);
        song_bg = (ImageView) view.findViewById(R.id.song_bg);

        // Started only after tv_time, tv_time_ampm and tv_date are found, because the first tick
        // runs immediately and initTime writes into them.
        startTimerUpdteTime();

        banner_left = (TextView) view.findViewById(R.id.banner_left);
        banner_left.setVisibility(View.VISIBLE);

        adBtn = (ImageView) view.findViewById(R.id.adBtn);
        adBtn.setOnClickListener(this);

        // Needs banner_left found just above, since the popup is anchored to it.
        initSettings();
        banner_left.setOnClickListener(this);

        lock_startAndPause = (ImageView) view.findViewById(R.id.lock_startAndPause);
        // On a first createView the binding has usually not completed, so service is null and the
        // icon keeps the layout's default until showView runs.
        try {
            if (service != null && service.isPlaying()) {
                lock_startAndPause
                        .setImageResource(R.drawable.player_button_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lock_startAndPause.setOnClickListener(this);
        lock_pre = (ImageView) view.findViewById(R.id.lock_pre);
        lock_pre.setOnClickListener(this);
        lock_next = (ImageView) view.findViewById(R.id.lock_next);
        lock_next.setOnClickListener(this);

        title_music = (TextView) view.findViewById(R.id.title_music);
        playing_artist = (TextView) view.findViewById(R.id.playing_artist);
        List<NetAudioBean> mediaItems = Utils.getLoaclData(mContext);
        // No null check on title_music is needed here because it was just looked up from the
        // inflated view.
        if (Constant.PLAYING_ITEM != null) {
            title_music
                    .setText(Constant.PLAYING_ITEM.getTitle() == null ? ""
                            : Constant.PLAYING_ITEM.getTitle());
            String username = Constant.PLAYING_ITEM.getUser() == null ? ""
                    : Constant.PLAYING_ITEM.getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(Constant.PLAYING_ITEM.getArtwork_url())
                    .into(song_bg);
        } else if (mediaItems != null && mediaItems.size() > 0) {
            NetAudioBean item = mediaItems.get(0);
            title_music.setText(item.getTitle());
            String username = item.getUser() == null ? "" : item
                    .getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(item.getArtwork_url())
                    .into(song_bg);
        }
    }

    /**
     * Splits milliseconds into zero-padded hours and minutes, dropping seconds. Example: 5,430,000
     * ms gives 5430 s, 90 min and 1 h; 90 % 60 is 30, so the result is "01 H 30 Min". Hours are
     * not capped, so 100 hours prints as "100 H".
     */
    private String needTimeToInfo(long needTime) {
        DLog.i("needTime:", needTime);
        long seconds = needTime / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;

        String info = "";

        if (hours < 10) {
            info = "0" + hours;
        } else {
            info = "" + hours;
        }
        info += " H ";
        if (minutes < 10) {
            info += "0" + minutes;
        } else {
            info += minutes;
        }
        info += " Min";

        return info;
    }


    private void initAdView(View view) {
        // The ad card keeps the layout's visibility until onAdLoaded makes it visible.
        ll_ad = view.findViewById(R.id.ll_ad);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_click = (TextView) view.findViewById(R.id.tv_click);

        //Pridefen
        AppwallHelper.init(mContext, "YOUR_APPWALL_SLOT_ID");
        CustomizeColor custimozeColor = new CustomizeColor();
        //Set theme color
        custimozeColor.setMainThemeColor(Color.parseColor("#ff000000"));
        AppwallHelper.setThemeColor(custimozeColor);

        // Relies on adBtn having been found in initView, which is why createView runs initView
        // first.
        startWallAnim();
    }


    /**
     * Preloads one ad for the given unit with the same template (2, 1) that loadNative adds, and
     * asks for its images as well; the listener only logs success or failure.
     */
    public void preloadNative(String unitId) {
        DLog.d("preloadNative", "unitId:" + unitId);
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("layout_type", 0);
        jsonMap.put("unit_id", unitId);
        jsonMap.put("ad_num", 1);
        List<MvNativeHandler.Template> templates = new ArrayList<>();
        templates.add(new MvNativeHandler.Template(2, 1));

        jsonMap.put("native_info", MvNativeHandler.getTemplateString(templates));
        jsonMap.put("isPreloadImg", true);
        PreloadListener preloadListener = new PreloadListener() {

            @Override
            public void onPreloadSucceed() {
                DLog.e("preload", "preload_result_ok");
            }

            @Override
            public void onPreloadFaild(String errorMsg) {
                DLog.e("preload", "preload_result_faild " + errorMsg);
            }
        };
        jsonMap.put("preload_result_listener", preloadListener);
        sdk.preload(jsonMap);
    }


    /**
     * Each call creates a new MvNativeHandler in the field, so onDestroy releases only the most
     * recent one.
     */
    public void loadNative(final String unitid) {
        DLog.e(TAG, "loadNative: " + unitid);

        Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitid);
        properties.put("ad_num", 1);

        nativeHandle = new MvNativeHandler(properties, mContext);
        nativeHandle.addTemplate(new MvNativeHandler.Template(2, 1));

        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                // Every successful load immediately starts a preload for the same unit.
                preloadNative(unitid);
                DLog.e(TAG, "onAdLoaded");
                if (campaigns != null && campaigns.size() > 0) {
                    // Picks one campaign at random; with the single ad requested the list normally
                    // has one entry, and nextInt(1) always gives index 0.
                    Campaign campaign = campaigns.get(new Random().nextInt(campaigns.size()));
                    // Campaigns of type 3 show no icon and use the campaign's own call-to-action
                    // text (or the learn-more label when it is empty); every other type shows an
                    // icon and the install-now label.
                    if (3 == campaign.getType()) {
                        iv_icon.setVisibility(View.GONE);
                    } else {
                        // A drawable already held by the campaign is used directly; otherwise the
                        // image is fetched from its URL.
                        if (campaign.getIconDrawable() != null) {
                            iv_icon.setImageDrawable(campaign.getIconDrawable());
                        } else {
                            ImageDownLoader.downloadImage(mContext, iv_icon, campaign.getIconUrl());
                        }
                    }
                    if (campaign.getBigDrawable() != null) {
                        DLog.e(TAG, "has BigDrawable");
                        iv_image.setImageDrawable(campaign.getBigDrawable());
                    } else {
                        DLog.e(TAG, "not has BigDrawable");
                        ImageDownLoader.downloadImage(mContext, iv_image, campaign.getImageUrl());
                    }
                    tv_title.setText(campaign.getAppName());
                    tv_content.setText(campaign.getAppDesc());
                    if (3 == campaign.getType()) {
                        if (TextUtils.isEmpty(campaign.getAdCall())) {
                            tv_click.setText(R.string.btn_learn_more);
                        } else {
                            tv_click.setText(campaign.getAdCall());
                        }
                    } else {
                        tv_click.setText(R.string.btn_install_now);
                    }

                    //注册native广告
                    List<View> clickViews = new ArrayList<View>();
                    // Both the whole card and the button are passed as click targets when the view
                    // is registered with the ad handler.
                    clickViews.add(ll_ad);
                    clickViews.add(tv_click);


                    // The track artwork is hidden once an ad is shown and is not made visible
                    // again anywhere in this class.
                    song_bg.setVisibility(View.GONE);

                    //random
                    if (new Random().nextInt(100) > 20) { //79%
                        nativeHandle.registerView(tv_click, clickViews, campaign);
                    } else {

                        tv_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + mContext.getString(R.string.link_gp)));
                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a context that may not be an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    }


                    ll_ad.setVisibility(View.VISIBLE);
                    // The fade-in only plays when the view is on screen; otherwise the card just
                    // becomes visible.
                    if (mView != null && mView.isShown()) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim);
                        ll_ad.startAnimation(anim);
                    }

                }
            }

            @Override
            public void onAdLoadError(String msg) {
                DLog.e(TAG, "onAdLoadError" + msg);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                DLog.e(TAG, "onAdClick");
                // An ad click dismisses the owning protector's view, when one has been set through
                // setBatteryProtectorNew.
                if (batteryProtectorNew != null) {
                    batteryProtectorNew.hideView();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frameList) {
                DLog.e(TAG, "onAdFramesLoaded");
            }
        });

        // set tracking listener
        nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String url) {
                DLog.e(TAG, "onStartRedirection");
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
                DLog.e(TAG, "onRedirectionFailed");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
                DLog.e(TAG, "onFinishRedirection");
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                DLog.e(TAG, "onDownloadStart");
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                DLog.e(TAG, "onDownloadFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                DLog.e(TAG, "onDownloadProgress:" + progress);
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                DLog.e(TAG, "onInterceptDefaultLoadingDialog");
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {
                DLog.e(TAG, "onShowLoading");
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                DLog.e(TAG, "onDismissLoading");
            }
        });
        // The request runs asynchronously; results arrive in the ad listener set above.
        nativeHandle.load();

    }


    /**
     * Must follow a successful init(): unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered. The clock timer is not cancelled here; that happens in
     * hideView.
     */
    public void onDestroy() {
        DLog.d(TAG, "onDestroy");
        init = false;
        HeadSetUtil.getInstance().close(mContext);
        mContext.unregisterReceiver(mBroadcastReceiver);
        mContext.unbindService(connection);
        if (mHandler != null) {
            // Drops pending wobble restarts and clock ticks that were already queued.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (nativeHandle != null) {
            nativeHandle.release();
        }
    }


    /**
     * The left button turns smart lock off and the right one keeps it on; touching outside does
     * not dismiss the dialog.
     */
    private void showCloseDialog() {
        ExitDialog tipsDialog = new ExitDialog(mContext, new ExitDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                GlobleUtils.setSmartLockEnable(mContext, false);
            }

            @Override
            public void onRightButtonClick() {
                GlobleUtils.setSmartLockEnable(mContext, true);
            }
        });
        tipsDialog.setTitle(R.string.close_battersaver_exit_tipe);
        tipsDialog.setLeftButtonName(R.string.dialog_batterysaver_close_bt);
        tipsDialog.setRightButtonName(R.string.dialog_batterysaver_cancle_bt);
        tipsDialog.setMessage(mContext.getString(R.string.dialog_batterysaver_tips_content));
        tipsDialog.setCancelableOnTouchMenuOutside(false);
        // A system-level window type lets the dialog appear without an activity window; on Android
        // such window types require the overlay permission.
        tipsDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        tipsDialog.show();
    }

    /**
     * Builds the two-item settings popup shown by banner_left. Both items dismiss the popup first:
     * "about" also hides the protector view and opens HelpActivity marked as coming from the lock
     * screen, and "close" asks for confirmation.
     */
    private void initSettings() {
        quickAction = new QuickAction2(banner_left);
        ActionItem2 actionAbout = new ActionItem2();
        actionAbout.setTitle(mContext.getString(R.string.battery_saver_about));
        actionAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                if (batteryProtectorNew != null) {
                    batteryProtectorNew.hideView();
                }

                Intent intent = new Intent(mContext, HelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_lock", true);
                mContext.startActivity(intent);

            }
        });
        quickAction.addActionItem(actionAbout);

        ActionItem2 actionClosePowerSaving = new ActionItem2();
        actionClosePowerSaving.setTitle(mContext.getString(R.string.battery_saver_close));
        actionClosePowerSaving.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                showCloseDialog();
            }
        });
        quickAction.addActionItem(actionClosePowerSaving);
    }

    /**
     * Does nothing until createView has found tv_date. The "time_ampm" setting chooses the format:
     * "24" gives HH:mm; anything else gives hh:mm plus an AM/PM label. Example at 14:05: "14:05"
     * in 24-hour mode, otherwise "02:05" with "PM".
     */
    private void initTime() {
        if (tv_date != null) {
            Date date = new Date(System.currentTimeMillis());

            tv_date.setText(Utils.getData());

            if (ConfigUtils.getString(mContext, "time_ampm").equals("24")) {
                SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");
                tv_time.setText(formatterTime.format(date));
                tv_time_ampm.setText("AM");
                // INVISIBLE rather than GONE keeps the label's space, so the time text does not
                // shift when switching modes.
                tv_time_ampm.setVisibility(View.INVISIBLE);
            } else {

                SimpleDateFormat formatterTime = new SimpleDateFormat("hh:mm");
                tv_time.setText(formatterTime.format(date));

                Calendar calendar = new GregorianCalendar();
                // The AM/PM check reads a fresh calendar rather than the date formatted above, so
                // both come from the current time.
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    tv_time_ampm.setText("AM");
                } else {
                    tv_time_ampm.setText("PM");
                }
            }
        }
    }

    /**
     * The TimerTask runs on the Timer's background thread, so it only posts what 1 to mHandler
     * instead of touching views. With no delay and a 5000 ms period the first update is immediate,
     * and a minute change can show up to 5 s late: a tick at 09:59:58 is followed by one at
     * 10:00:03.
     */
    public void startTimerUpdteTime() {

        timerTask = new TimerTask() {

            @Override
            public void run() {
                // A new Message is created on each run because a sent message is owned by the
                // queue and cannot be reused.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 5 * 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_pre:

                // Calls service directly; before the binding completes the NullPointerException is
                // caught and the click does nothing.
                try {
                    service.pre();
                    lock_startAndPause
                            .setImageResource(R.drawable.player_button_pause);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lock_startAndPause:
                try {
                    if (service.isPlaying()) {
                        service.pause();
                        lock_startAndPause
                                .setImageResource(R.drawable.player_button_play);
                    } else {
                        service.start();
                        lock_startAndPause
                                .setImageResource(R.drawable.player_button_pause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lock_next:
                try {
                    service.next();
                    lock_startAndPause
                            .setImageResource(R.drawable.player_button_pause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.banner_left:
                quickAction.show();
                break;
            case R.id.adBtn:
                // Saving click_wall_ad makes every later startWallAnim skip the wobble; the
                // pending restart and the running animation are stopped before the wall opens.
                ConfigUtils.setBoolean(mContext, "click_wall_ad", true);
                mHandler.removeMessages(0);
                adBtn.clearAnimation();

                AppwallHelper.showAppwall(mContext, "YOUR_APPWALL_SLOT_ID");
                break;

            default:
                break;
        }

    }

    /**
     * May be left unset; every use in this class checks it for null first.
     */
    public void setBatteryProtectorNew(BatteryProtectorNew batteryProtectorNew) {
        this.batteryProtectorNew = batteryProtectorNew;
    }

    /**
     * Swings adBtn from -15 to 15 degrees and back, each half lasting 100 ms and pivoting on the
     * bottom centre. After three back-and-forth swings (count 1, 2, 3, about 600 ms) it posts what
     * 0 with a 2000 ms delay, and mHandler calls this method again, which resets count. Once
     * click_wall_ad is saved it does nothing.
     */
    public void startWallAnim() {
        count = 0;
        if (!ConfigUtils.getBoolean(mContext, "click_wall_ad")) {
            // Wobble the wall button three times, then repeat after a pause
            Animation rotateAnimation1 = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
            rotateAnimation1.setDuration(100);
            final Animation rotateAnimation2 = new RotateAnimation(15, -15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
            rotateAnimation2.setDuration(100);
            rotateAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Count is raised at the end of each forward swing, so the check after the
                    // backward swing sees 1, 2 and then 3.
                    if (!adAniming) {
                        count++;
                        adBtn.startAnimation(rotateAnimation2);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!adAniming) {
                        if (count < 3) {
                            adBtn.startAnimation(rotateAnimation1);
                        } else {
                            // Ends the burst; the restart goes through mHandler so
                            // removeMessages(0) in onClick and onDestroy can cancel it.
                            mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adBtn.startAnimation(rotateAnimation1);
        }
    }

    private ObjectAnimator alpha;

}
