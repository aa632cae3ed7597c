package com.pridefen.ads.core;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad server's template config: for each slot id, its sources in order, its AdMob and FB ids
 * and its HTML template; and the addresses that AdMob and FB impressions are logged to.
 */
public class AdTemplateConfig {
    public enum AdSourceType {
        ct, fb, admob
    }

    public static class SlotTemplate {
        public List<AdSourceType> order = new ArrayList<AdSourceType>();
        public String admobId;
        public String fbId;
        public String tl;
    }

    /** Kept per slot id for the life of the process once the server has answered; main looper only. */
    private static final Map<String, AdTemplateConfig> cache = new HashMap<String, AdTemplateConfig>();

    public Map<String, SlotTemplate> template = new HashMap<String, SlotTemplate>();
    public String admob_imp;
    public String fb_imp;

    static AdTemplateConfig parse(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        AdTemplateConfig config = new AdTemplateConfig();
        config.admob_imp = json.optString("admob_imp", null);
        config.fb_imp = json.optString("fb_imp", null);
        JSONObject slots = json.getJSONObject("template");
        Iterator<String> keys = slots.keys();
        while (keys.hasNext()) {
            String slotId = keys.next();
            JSONObject slot = slots.getJSONObject(slotId);
            SlotTemplate entry = new SlotTemplate();
            JSONArray order = slot.getJSONArray("order");
            for (int i = 0; i < order.length(); i++) {
                entry.order.add(AdSourceType.valueOf(order.getString(i)));
            }
            entry.admobId = slot.optString("admobId", null);
            entry.fbId = slot.optString("fbId", null);
            entry.tl = slot.optString("tl", null);
            config.template.put(slotId, entry);
        }
        return config;
    }

    /**
     * Answers the holder with MSG_ID_TMP_CONFIG_SUCCESSFUL and the slot's config, from the cache
     * or the ad server, or with MSG_ID_TMP_CONFIG_FAIL and the reason.
     */
    static void load(final RequestHolder holder) {
        final String slotId = holder.getSlotId();
        AdTemplateConfig cached = cache.get(slotId);
        if (cached != null) {
            holder.sendAdMsg(CTMsgEnum.MSG_ID_TMP_CONFIG_SUCCESSFUL, cached);
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("slot_id", slotId);
        StringBuilder sb = new StringBuilder(Const.getServerUrl(ContextHolder.getContext(), "config.json"));
        Utils.appendUrlParameter(sb, params, true);
        HttpRequester.executeAsync(sb.toString(), new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] data) {
                try {
                    AdTemplateConfig config = parse(new String(data, "UTF-8"));
                    cache.put(slotId, config);
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_TMP_CONFIG_SUCCESSFUL, config);
                } catch (Exception e) {
                    holder.sendAdMsg(CTMsgEnum.MSG_ID_TMP_CONFIG_FAIL, "Bad config:::" + e.getMessage());
                }
            }

            @Override
            public void onGetDataFailed(String errMsg) {
                holder.sendAdMsg(CTMsgEnum.MSG_ID_TMP_CONFIG_FAIL, "Config request failed:::" + errMsg);
            }
        });
    }
}
