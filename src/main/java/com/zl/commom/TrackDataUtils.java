/*
 * Builds ad and SDK-log tracking events as Gson JSON objects and hands them to the shared
 * TrackReporter singleton. init stores the context, key, oaid and log type on that reporter, and
 * the builders here (getAdTrackData, loadAd, adLoadFail, reportLog) copy its logType and oaid into
 * each payload, so init or setOaid must run before them or those fields carry whatever the
 * reporter already holds. getAdTrackData returns a template whose ad fields the caller fills in.
 * The caller then passes it to adLoadSuccess, adShow, adClick or the download, install and
 * duplicate-click senders, each of which sends it unchanged under a fixed event name.
 */
package com.zl.commom;

import a.a.a.b.TrackReporter;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.zl.commom.track.EventNameType;
import com.zl.commom.track.RealADType;
import com.zl.commom.track.TrackLogType;

//数据打点
public class TrackDataUtils {

    /**
     * Lazily created shared instance; holds no state of its own, all values live on
     * TrackReporter.getInstance().
     */
    private static TrackDataUtils instance;

    /**
     * Double-checked creation: the outer test avoids taking the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static TrackDataUtils getInstance() {
        if (instance == null) {
            synchronized (TrackDataUtils.class) {
                if (instance == null) {
                    instance = new TrackDataUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Writes straight onto the reporter singleton, so a second init replaces every value set by
     * the first.
     */
    public void init(Context context, String appKey, String oaid, String logType) {
        TrackReporter tracker = TrackReporter.getInstance();
        tracker.context = context;
        tracker.appKey = appKey;
        tracker.oaid = oaid;
        tracker.logType = logType;
    }

    /**
     * Only events built after this call get the new oaid; JSON objects already returned by
     * getAdTrackData keep the value copied into them.
     */
    public void setOaid(String oaid){
        TrackReporter.getInstance().oaid = oaid;
    }

    public String getOaid(){
        return TrackReporter.getInstance().oaid;
    }

    public void setPVersion(String pVersion) {
        TrackReporter.getInstance().pVersion = pVersion;
    }

    //复用
    public JsonObject getAdTrackData() {
        TrackReporter tracker = TrackReporter.getInstance();
        tracker.start();
        // Every ad key is present from the start, as an empty string or 0, and a later addProperty
        // with the same key replaces the value, so callers only overwrite what they know.
        JsonObject track = new JsonObject();

        try {
            track.addProperty("adId", "");
            track.addProperty("posId", "");
            track.addProperty("pkgName", "");
            track.addProperty("appName", "");
            track.addProperty("adType", "");
            track.addProperty("priceType", "");
            track.addProperty("price", 0);
            track.addProperty("adSource", "");
            track.addProperty("downLoadUrl", "");
            track.addProperty("deepLinkUrl", "");
            track.addProperty("totalPrice", 0);
            // logType and oaid are copied now, not read when the event is sent.
            track.addProperty("logType", tracker.logType);
            track.addProperty("eventType", TrackReporter.EVENT_TYPE_AD);
            track.addProperty("oaid", tracker.oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    //渠道加载广告打点
    public void loadAd(RealADType adType, String posId) {
        TrackReporter tracker = TrackReporter.getInstance();
        tracker.start();
        try {
            JsonObject track = new JsonObject();
            track.addProperty("eventType", TrackReporter.EVENT_TYPE_AD);
            track.addProperty("logType", tracker.logType);
            // A null adType throws here; the catch below prints it and nothing is sent.
            track.addProperty("adType", adType.name());
            track.addProperty("posId", posId);
            track.addProperty("oaid", tracker.oaid);
            tracker.send(EventNameType.loadAd.name(), track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //广告失败
    public void adLoadFail(RealADType adType, String posId, String reason) {
        // Unlike loadAd, this does not call tracker.start() before sending.
        TrackReporter tracker = TrackReporter.getInstance();
        try {
            JsonObject track = new JsonObject();
            track.addProperty("eventType", TrackReporter.EVENT_TYPE_AD);
            track.addProperty("logType", tracker.logType);
            track.addProperty("adType", adType.name());
            track.addProperty("posId", posId);
            track.addProperty("oaid", tracker.oaid);
            // A null reason leaves the key out instead of sending a JSON null.
            if (reason != null) {
                track.addProperty("reason", reason);
            }
            tracker.send(EventNameType.onAdFailed.name(), track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void adLoadSuccess(JsonObject track) {
        // The object is sent as given. One built by getAdTrackData already carries eventType,
        // logType and oaid.
        TrackReporter.getInstance().send(EventNameType.onAdLoad.name(), track);
    }

    //广告展示
    public void adShow(JsonObject track) {
        TrackReporter.getInstance().send(EventNameType.onAdShow.name(), track);
    }

    public void adClick(JsonObject track) {
        TrackReporter.getInstance().send(EventNameType.onAdClick.name(), track);
    }

    //下载
    public void downloadSuccess(JsonObject track) {
        TrackReporter.getInstance().send(EventNameType.downloadSuccess.name(), track);
    }

    public void installSuccess(JsonObject track) {
        TrackReporter.getInstance().send(EventNameType.installSuccess.name(), track);
    }

    /*SDK日志*/
    public void reportLog(TrackLogType logType, String eventValue) {
        TrackReporter tracker = TrackReporter.getInstance();
        tracker.start();
        // A null logType sends nothing, but tracker.start() has already run.
        if (logType != null) {
            try {
                JsonObject track = new JsonObject();
                track.addProperty("eventType", TrackReporter.EVENT_TYPE_LOG);
                track.addProperty("logType", tracker.logType);
                track.addProperty("eventName", logType.name());
                // Only the init log adds the device model and the OS release string.
                if (logType == TrackLogType.init) {
                    track.addProperty("model", Build.MODEL);
                    track.addProperty("version", Build.VERSION.RELEASE);
                }
                if (eventValue != null) {
                    track.addProperty("eventValue", eventValue);
                }
                track.addProperty("oaid", tracker.oaid);
                // Log events use the single-argument send with the serialized string, while ad
                // events pass an event name plus the JsonObject.
                tracker.send(track.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*去重打点*/
    public void onDupClick(JsonObject track) {
        // Passes the caller's object through unchanged under the duplicate-click event name.
        TrackReporter.getInstance().send(EventNameType.onDupClick.name(), track);
    }
}
