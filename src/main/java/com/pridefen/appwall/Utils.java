/*
 * Helpers for the app wall. One decodes bitmaps from the app's assets. The other picks tab labels
 * by device language from a small built-in table, not from Android string resources.
 */
package com.pridefen.appwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /**
     * Returns null if the asset can't be opened, after printing the stack trace, and also null if
     * BitmapFactory can't decode the stream. Callers pass the result straight to image views.
     */
    public static Bitmap getBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	
	 public static String getStringRes(String key) {
        // Only the language part of the default locale counts, so pt_BR and pt_PT both read the pt
        // table. For example, the key featured gives destaque there.
        String lan = Locale.getDefault().getLanguage();
        Map<String, String> map = getLangue(lan);
        // A key other than market, featured, games or tools gives null.
        return map.get(key);
    }

    /**
     * Builds a new map on every call for ten language codes, each with the same four keys. Any
     * other language gets the English labels, the same as en.
     */
    public static Map<String, String> getLangue(String lan) {
        Map<String, String> map = new HashMap<>();
        switch (lan) {
            case "zh":
                map.put("market", "市场");
                map.put("featured", "推荐");
                map.put("games", "游戏");
                map.put("tools", "工具");
                break;
            case "en":
                map.put("market", "Market");
                map.put("featured", "Featured");
                map.put("games", "Games");
                map.put("tools", "Tools");
                break;
            case "ar":
                map.put("market", "السوق");
                map.put("featured", "المميز");
                map.put("games", "ألعاب");
                map.put("tools", "أدوات");
                break;
            case "fr":
                map.put("market", "marché");
                // The no-break space keeps the two words of the French label on one line.
                map.put("featured", "en\u00a0vedette");
                map.put("games", "Jeux");
                map.put("tools", "outils");
                break;
            case "de":
                map.put("market", "Markt");
                map.put("featured", "Featured");
                map.put("games", "Spiele");
                map.put("tools", "Werkzeuge");
                break;
            case "hi":
                map.put("market", "बाजार");
                map.put("featured", "विशेष रुप से प्रदर्शित");
                map.put("games", "खेल");
                map.put("tools", "उपकरण");
                break;
            case "pt":
                map.put("market", "mercado");
                map.put("featured", "destaque");
                map.put("games", "jogos");
                map.put("tools", "ferramentas");
                break;
            case "ru":
                map.put("market", "рынок");
                map.put("featured", "Рекомендуемые");
                map.put("games", "игры");
                map.put("tools", "инструменты");
                break;
            case "es":
                map.put("market", "mercado");
                map.put("featured", "destacados");
                map.put("games", "Juegos");
                map.put("tools", "herramientas");
                break;
            case "ja":
                map.put("market", "市場");
                map.put("featured", "特集");
                map.put("games", "ゲーム");
                map.put("tools", "ツール");
                break;
            // Reached for every language without its own case, so those users see English labels
            // and no key returns null.
            default://en
                map.put("market", "Market");
                map.put("featured", "Featured");
                map.put("games", "Games");
                map.put("tools", "Tools");
                break;
        }
        return map;
    }
}
