/*
 * Adds the text and image fields of a native ad to the base ad data read from the same JSON
 * object.
 */
package com.pridefen.ads.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad with the texts and image URLs that a native ad shows.
 */
public class AdsNativeVO extends AdsVO {
    public String title;
    public String description;
    public String icon;
    public String image;
    public String button;
    public String rating;

    @Override
    void fromJson(JSONObject json) throws JSONException {
        // Base fields are read first; each native key that is absent is left null.
        super.fromJson(json);
        title = json.optString("title", null);
        description = json.optString("description", null);
        icon = json.optString("icon", null);
        image = json.optString("image", null);
        button = json.optString("button", null);
        rating = json.optString("rating", null);
    }
}
