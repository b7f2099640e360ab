/*
 * Shows an app using the tracking library from start to finish. onCreate sets up the shared
 * tracker and reports a start log. It then sends load, fail, success and show events for one ad
 * template, and saves, copies, hashes and deletes a small plugin file. dispatchTouchEvent passes
 * every touch, with the ad view's screen bounds, to the click collector. On finger-up it also
 * reports a click on the same template, which onCreate filled before any touch could arrive.
 */
package com.zl.commom.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zl.commom.TrackDataUtils;
import com.zl.commom.bean.ViewSize;
import com.zl.commom.track.RealADType;
import com.zl.commom.track.TrackLogType;
import com.zl.commom.utils.FileUtils;
import com.zl.commom.utils.TouchEventCollection;

import java.io.File;
import java.nio.charset.StandardCharsets;

// An app's Activity using the library: tracking, an ad's events, click data and a plugin file.
public class ExampleActivity extends Activity {

    private final TrackDataUtils tracker = TrackDataUtils.getInstance();
    private View adView;
    private JsonObject ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = new View(this);
        setContentView(adView);

        // Runs before any event, so the tracker has its context and keys when events are built.
        tracker.init(this, "demo-app-key", "demo-oaid", "release");
        tracker.setPVersion("1.0.0");
        tracker.reportLog(TrackLogType.init, "example started");

        tracker.loadAd(RealADType.banner, "banner-01");
        tracker.adLoadFail(RealADType.splash, "splash-01", "no fill");
        // One template serves every event for this ad, so its ids are added once here.
        ad = tracker.getAdTrackData();
        ad.addProperty("adId", "ad-1001");
        ad.addProperty("posId", "banner-01");
        ad.addProperty("adType", RealADType.banner.name());
        tracker.adLoadSuccess(ad);
        tracker.adShow(ad);
        System.out.println("ad loaded and shown: " + ad);

        byte[] plugin = "example plugin".getBytes(StandardCharsets.UTF_8);
        File saved = new File(getFilesDir(), "plugin.apk");
        File copy = new File(getFilesDir(), "plugins/plugin.apk");
        System.out.println("saveFileBytes: " + FileUtils.saveFileBytes(this, plugin, saved.getName()));
        System.out.println("copyPluginOverwrite: " + FileUtils.copyPluginOverwrite(saved, copy));
        System.out.println("getFileMd5 saved: " + FileUtils.getFileMd5(saved));
        System.out.println("getFileMd5 copy: " + FileUtils.getFileMd5(copy));
        System.out.println("deleteFile copy: " + FileUtils.deleteFile(copy));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        // Screen coordinates, not parent-relative ones, so the bounds match the raw touch
        // coordinates.
        adView.getLocationOnScreen(location);
        ViewSize viewSize = new ViewSize();
        viewSize.x = location[0];
        viewSize.y = location[1];
        viewSize.width = adView.getWidth();
        viewSize.height = adView.getHeight();
        TouchEventCollection.dispatchTouchEventCollection(this, RealADType.banner, ev, viewSize);
        // Only finger-up counts as a click; down and move events are only collected.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            tracker.adClick(ad);
            System.out.println("ad clicked at " + ev.getRawX() + "," + ev.getRawY());
        }
        // Passing the event on keeps normal view handling working.
        return super.dispatchTouchEvent(ev);
    }
}
