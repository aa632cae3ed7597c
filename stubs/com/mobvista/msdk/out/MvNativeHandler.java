/*
 * Stand-in for the Mobvista SDK (not served): a native ad loader. A load answers later on the main
 * looper with the campaigns queued for its unit id (queueCampaign, called only by tests and tries),
 * or a load error when none is queued; a click on a registered view reports the ad click.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real SDK handler, it ignores the context given to its constructor and never calls
 * onAdFramesLoaded.
 */
public class MvNativeHandler {
    private static final Map<String, List<Campaign>> QUEUED = new HashMap<String, List<Campaign>>();

    private final Map<String, Object> properties;
    private final List<Template> templates = new ArrayList<Template>();
    private final List<View> registered = new ArrayList<View>();
    private NativeAdListener adListener;

    /** Made only by tests and tries: the next load of this unit id gets the campaign. */
    public static synchronized void queueCampaign(String unitId, Campaign campaign) {
        List<Campaign> list = QUEUED.get(unitId);
        if (list == null) QUEUED.put(unitId, list = new ArrayList<Campaign>());
        list.add(campaign);
    }

    public static synchronized boolean hasCampaign(String unitId) {
        return QUEUED.containsKey(unitId);
    }

    private static synchronized List<Campaign> takeCampaigns(String unitId, int max) {
        List<Campaign> list = QUEUED.get(unitId);
        if (list == null) return null;
        List<Campaign> taken = new ArrayList<Campaign>();
        while (!list.isEmpty() && taken.size() < max) taken.add(list.remove(0));
        if (list.isEmpty()) QUEUED.remove(unitId);
        return taken;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unit_id", unitId);
        return map;
    }

    public static String getTemplateString(List<Template> templates) {
        StringBuilder sb = new StringBuilder("[");
        for (Template t : templates) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(t.id).append(",\"ad_num\":").append(t.adNum).append('}');
        }
        return sb.append(']').toString();
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void addTemplate(Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    /**
     * The body is empty here, so redirect and download events never arrive; the real SDK reports
     * them to this listener.
     */
    public void setTrackingListener(NativeTrackingListener listener) {
    }

    public void load() {
        final String unitId = String.valueOf(properties.get("unit_id"));
        Object num = properties.get("ad_num");
        final int max = num instanceof Integer ? (Integer) num : 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                List<Campaign> campaigns = takeCampaigns(unitId, max);
                if (campaigns == null) adListener.onAdLoadError("no fill");
                else adListener.onAdLoaded(campaigns, templates.isEmpty() ? 2 : templates.get(0).id);
            }
        });
    }

    public void registerView(View view, List<View> clickViews, final Campaign campaign) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClick(campaign);
            }
        };
        List<View> views = new ArrayList<View>(clickViews);
        if (!views.contains(view)) views.add(view);
        for (View v : views) {
            v.setOnClickListener(click);
            registered.add(v);
        }
    }

    public void release() {
        for (View v : registered) v.setOnClickListener(null);
        registered.clear();
        adListener = null;
    }

    public static class Template {
        private final int id;
        private final int adNum;

        public Template(int id, int adNum) {
            this.id = id;
            this.adNum = adNum;
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);
    }
}
