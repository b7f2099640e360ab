/*
 * Gives a shared, lazily created instance. Its getScreenInfo turns an Activity's display metrics
 * into JSON with pixel size, density and dpi.
 */
package com.zl.commom.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;

public class OtherUtil {

    private static OtherUtil instance;

    /**
     * Takes the lock only while the instance is still null.
     */
    public static OtherUtil getInstance() {
        if (instance == null) {
            synchronized (OtherUtil.class) {
                if (instance == null) {
                    instance = new OtherUtil();
                }
            }
        }
        return instance;
    }

    // 屏幕信息，读不到时返回 null
    public JsonObject getScreenInfo(Activity activity) {
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            JsonObject info = new JsonObject();
            info.addProperty("screenWidth", metrics.widthPixels);
            info.addProperty("screenHeight", metrics.heightPixels);
            info.addProperty("density", metrics.density);
            info.addProperty("densityDpi", metrics.densityDpi);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
