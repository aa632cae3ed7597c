/*
 * Turns the ad server's ads JSON into one object per ad: parseList picks the class by request kind
 * and each object's fromJson fills its fields.
 */
package com.pridefen.ads.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad from the ad server's ads JSON.
 */
public class AdsVO {
    public enum LANDING_TYPE {
        GP, BROWSER
    }

    public LANDING_TYPE landingType = LANDING_TYPE.BROWSER;
    public String final_url;
    public String bak_html;
    /** Requested once when the ad is shown (TrackType.BAK_IMP_TRACK). */
    public List<String> bak_imp_urls = new ArrayList<String>();

    void fromJson(JSONObject json) throws JSONException {
        // An absent landing_type means BROWSER; any value other than GP or BROWSER makes valueOf
        // throw IllegalArgumentException, failing the whole parseList call.
        landingType = LANDING_TYPE.valueOf(json.optString("landing_type", LANDING_TYPE.BROWSER.name()));
        final_url = json.optString("final_url", null);
        bak_html = json.optString("bak_html", null);
        JSONArray urls = json.optJSONArray("bak_imp_urls");
        // A missing bak_imp_urls array leaves the list empty; URLs are appended, so calling
        // fromJson twice on one object would duplicate them.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            bak_imp_urls.add(urls.getString(i));
        }
    }

    /**
     * Reads the "ads" array of the ads JSON; native requests get AdsNativeVO items.
     */
    public static List<AdsVO> parseList(String jsonString, boolean isNative) throws Exception {
        // A missing "ads" array throws JSONException; the result keeps the server's order.
        JSONArray ads = new JSONObject(jsonString).getJSONArray("ads");
        List<AdsVO> res = new ArrayList<AdsVO>();
        for (int i = 0; i < ads.length(); i++) {
            AdsVO vo = isNative ? new AdsNativeVO() : new AdsVO();
            vo.fromJson(ads.getJSONObject(i));
            res.add(vo);
        }
        return res;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{landingType=" + landingType + ", final_url=" + final_url + "}";
    }
}
