/*
 * Builds a dialog that shows one native ad from the ad SDK. The constructor inflates the layout,
 * finds its views and starts loadNative at once, so the ad request runs before show is called.
 * When onAdLoaded fires, it picks a campaign and fills the icon, big image, title, description and
 * action label. It then registers the click areas, hides the progress bar and reveals the ad
 * container. Each load callback also triggers preloadNative for the same unit, and a click on the
 * ad dismisses the dialog.
 */
package com.sytenia.freecloudmusic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.utils.ImageDownLoader;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.PreloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 功能：广告弹出窗口
 */

public class AdDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;//弹出框
    private View view;//视图

    //布局
    private RelativeLayout ll_ad;
    /**
     * Filled by onAdLoaded; ll_ad and tv_click also serve as the ad's registered click areas.
     */
    private ImageView iv_image;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_click;
    /**
     * Visible until an ad loads; on an empty result or a load error it is never hidden.
     */
    private ProgressBar progressBar;

    private boolean adAlreay = false;
    private boolean adError = false;
    /**
     * Created anew by each loadNative call, replacing any earlier handler.
     */
    private MvNativeHandler nativeHandle;

    public AdDialog(Context context) {
        mContext = context;
        //窗口初始化
        dialog = new Dialog(context, R.style.custom_dialog);
        view = View.inflate(mContext, R.layout.dialog_ad_layout, null);

        ll_ad = (RelativeLayout) view.findViewById(R.id.ad_rela);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_click = (TextView) view.findViewById(R.id.tv_click);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        // Loading starts here rather than in show, so the ad can fill the views while the dialog
        // is still hidden.
        loadNative("4109");
    }

    /**
     * 是否点击其他区域消失对话框
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * 设置点击back响应事件
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void show() {
        // The content view is attached on each show, not in the constructor.
        dialog.setContentView(view);
        dialog.show();
    }

    //对话框消失
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }


    //广告初始化
    public void preloadNative(String unitid) {
        // Asks the SDK to fetch one ad for the unit ahead of time, images included (isPreloadImg);
        // both listener callbacks are empty, so the outcome is not acted on.
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", unitid);
        preloadMap.put("ad_num", 1);
        List<MvNativeHandler.Template> list = new ArrayList<MvNativeHandler.Template>();
        list.add(new MvNativeHandler.Template(2, 1));//2是模板，1只有一个广告。
        preloadMap.put("native_info", MvNativeHandler.getTemplateString(list));
        preloadMap.put("isPreloadImg", true);
        PreloadListener preloadListener = new PreloadListener() {
            @Override
            public void onPreloadSucceed() {
            }

            @Override
            public void onPreloadFaild(String s) {
            }
        };
        preloadMap.put("preload_result_listener", preloadListener);
        sdk.preload(preloadMap);
    }

    //广告加载
    public void loadNative(final String unitid) {
        // Starts from the SDK's default properties for the unit and overrides ad_num to 1.
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitid);
        properties.put("ad_num", 1);
        /**
         * 创建MvNativeHandle对象
         *
         * @param properties 配置属性；
         * @param context    上下文对象；
         */
        nativeHandle = new MvNativeHandler(properties, mContext);
        nativeHandle.addTemplate(new MvNativeHandler.Template(2, 1));//2是模板，1只有一个广告。

        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {

                // Runs on every load callback before the empty check, so a preload is requested
                // even when no campaign came back.
                preloadNative(unitid);

                // On a null or empty list the views stay untouched and the progress bar keeps
                // spinning.
                if (campaigns == null || campaigns.size() <= 0) {
                    return;
                }
                Campaign campaign;
                // Picks a random entry; with ad_num 1 the list normally holds one campaign, so
                // nextInt(1) gives index 0.
                campaign = campaigns.get(new Random().nextInt(campaigns.size()));
                //显示icon的视图
                if (3 == campaign.getType()) {
                    // Type 3 campaigns show no icon and use the ad's own call text; every other
                    // type shows an icon and a fixed install label.
                    iv_icon.setVisibility(View.GONE);
                } else {
                    // Uses the drawable the SDK already holds when present; otherwise
                    // ImageDownLoader fetches the URL into the view.
                    if (campaign.getIconDrawable() != null) {
                        iv_icon.setImageDrawable(campaign.getIconDrawable());
                    } else {
                        ImageDownLoader.downloadImage(mContext, iv_icon, campaign.getIconUrl());
                    }
                }
                //显示大图的视图
                if (campaign.getBigDrawable() != null) {
                    // Same drawable-first, then-URL rule as the icon.
                    iv_image.setImageDrawable(campaign.getBigDrawable());
                } else {
                    ImageDownLoader.downloadImage(mContext, iv_image, campaign.getImageUrl());
                }
                //显示标题：
                tv_title.setText(campaign.getAppName());
                //显示信息:
                tv_content.setText(campaign.getAppDesc());
                //显示描述：
                if (3 == campaign.getType()) {
                    // TextUtils.isEmpty also covers null, so a missing call text falls back to the
                    // learn-more label.
                    if (TextUtils.isEmpty(campaign.getAdCall())) {
                        tv_click.setText(R.string.btn_learn_more);
                    } else {
                        tv_click.setText(campaign.getAdCall());
                    }
                } else {
                    tv_click.setText(R.string.btn_install_now);
                }

                // Both the whole container and the action label respond to clicks; tv_click is
                // also passed as the container.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(ll_ad);
                clickViews.add(tv_click);
                /**
                 * 注册View
                 *
                 * @param container       需注册点击事件的View；
                 * @param clickableViews  需注册点击事件区域的View集合
                 * @param campaign        广告信息；
                 */
                nativeHandle.registerView(tv_click, clickViews, campaign);
                //进度条不显示，信息显示。
                progressBar.setVisibility(View.GONE);
                // The container is revealed only after every field has been set.
                ll_ad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadError(String message) {
            }

            @Override
            public void onAdClick(Campaign campaign) {
                // After the SDK reports a click, the dialog closes.
                dismiss();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
            }
        });

        // Every redirection, download and loading callback is left empty.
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
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                // Returns false, so the default loading dialog is not intercepted.
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }
        });

        // The result arrives later in onAdLoaded or in onAdLoadError, which does nothing.
        nativeHandle.load();
    }
}
