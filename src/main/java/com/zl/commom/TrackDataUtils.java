package com.zl.commom;

import a.a.a.b.b_2;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.zl.commom.track.EventNameType;
import com.zl.commom.track.RealADType;
import com.zl.commom.track.TrackLogType;

//数据打点
public class TrackDataUtils {

    /**
     * Lazily created shared instance; holds no state of its own, all values live on b_2.b().
     */
    private static TrackDataUtils instance;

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
     * Stores the values that every event below reads back as logType and oaid; call before
     * reporting.
     */
    public void init(Context context, String appKey, String oaid, String logType) {
        b_2 tracker = b_2.b();
        tracker.d = context;
        tracker.b = appKey;
        tracker.a_4 = oaid;
        tracker.c = logType;
    }

    public void setOaid(String oaid){
        b_2.b().a_4 = oaid;
    }

    public String getOaid(){
        return b_2.b().a_4;
    }

    public void setPVersion(String pVersion) {
        b_2.b().e = pVersion;
    }

    //复用
    public JsonObject getAdTrackData() {
        b_2 tracker = b_2.b();
        tracker.a();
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
            track.addProperty("logType", tracker.c);
            track.addProperty("eventType", b_2.f);
            track.addProperty("oaid", tracker.a_4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    //渠道加载广告打点
    public void loadAd(RealADType adType, String posId) {
        b_2 tracker = b_2.b();
        tracker.a();
        try {
            JsonObject track = new JsonObject();
            track.addProperty("eventType", b_2.f);
            track.addProperty("logType", tracker.c);
            track.addProperty("adType", adType.name());
            track.addProperty("posId", posId);
            track.addProperty("oaid", tracker.a_4);
            tracker.a(EventNameType.loadAd.name(), track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //广告失败
    public void adLoadFail(RealADType adType, String posId, String reason) {
        b_2 tracker = b_2.b();
        try {
            JsonObject track = new JsonObject();
            track.addProperty("eventType", b_2.f);
            track.addProperty("logType", tracker.c);
            track.addProperty("adType", adType.name());
            track.addProperty("posId", posId);
            track.addProperty("oaid", tracker.a_4);
            // A null reason leaves the key out instead of sending a JSON null.
            if (reason != null) {
                track.addProperty("reason", reason);
            }
            tracker.a(EventNameType.onAdFailed.name(), track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These pass-through methods add no fields, so the caller's object must already carry logType,
     * eventType and oaid, e.g. from getAdTrackData.
     */
    public void adLoadSuccess(JsonObject track) {
        b_2 tracker = b_2.b();
        tracker.a(EventNameType.onAdLoad.name(), track);
    }

    //广告展示
    public void adShow(JsonObject track) {
        b_2 tracker = b_2.b();
        tracker.a(EventNameType.onAdShow.name(), track);
    }

    public void adClick(JsonObject track) {
        b_2 tracker = b_2.b();
        tracker.a(EventNameType.onAdClick.name(), track);
    }

    //下载
    public void downloadSuccess(JsonObject track) {
        b_2 tracker = b_2.b();
        tracker.a(EventNameType.downloadSuccess.name(), track);
    }

    public void installSuccess(JsonObject track) {
        b_2 tracker = b_2.b();
        tracker.a(EventNameType.installSuccess.name(), track);
    }

    /*SDK日志*/
    public void reportLog(TrackLogType logType, String eventValue) {
        b_2 tracker = b_2.b();
        tracker.a();
        // A null logType sends nothing, but tracker.a() has already run.
        if (logType != null) {
            try {
                JsonObject track = new JsonObject();
                track.addProperty("eventType", b_2.g);
                track.addProperty("logType", tracker.c);
                track.addProperty("eventName", logType.name());
                // Device model and OS release are attached only to the init log.
                if (logType == TrackLogType.init) {
                    track.addProperty("model", Build.MODEL);
                    track.addProperty("version", Build.VERSION.RELEASE);
                }
                if (eventValue != null) {
                    track.addProperty("eventValue", eventValue);
                }
                track.addProperty("oaid", tracker.a_4);
                tracker.a(track.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*去重打点*/
    public void onDupClick(JsonObject track) {
        b_2 tracker = b_2.b();
        tracker.a(EventNameType.onDupClick.name(), track);
    }
}
