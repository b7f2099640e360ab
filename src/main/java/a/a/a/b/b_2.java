package a.a.a.b;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zl.commom.utils.MyLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

//打点上报
public class b_2 {

    // 广告事件的 eventType
    public static final String f = "ad";
    // SDK 日志事件的 eventType
    public static final String g = "log";
    // 点击数据事件的 eventType
    public static final String h = "touch";

    // 共享实例
    private static b_2 a_1;

    public Context d;
    // appKey
    public String b;
    // oaid
    public String a_4;
    // logType
    public String c;
    // pVersion
    public String e;

    // 等待上报的事件
    private final LinkedBlockingQueue<String> a_2 = new LinkedBlockingQueue<>();
    // 上报线程
    private Thread a_3;

    public static synchronized b_2 b() {
        if (a_1 == null) {
            a_1 = new b_2();
        }
        return a_1;
    }

    // 启动上报线程，发送等待中的事件
    public synchronized void a() {
        if (a_3 == null || !a_3.isAlive()) {
            a_3 = new Thread(this::i, "zl-track");
            a_3.setDaemon(true);
            a_3.start();
        }
    }

    public void a(String eventName, JsonObject track) {
        track.addProperty("eventName", eventName);
        a(track.toString());
    }

    // 事件入队，由上报线程发送
    public void a(String json) {
        a_2.offer(json);
    }

    // 上报线程：逐个发送
    private void i() {
        try {
            while (true) {
                j(a_2.take());
            }
        } catch (InterruptedException ignored) {
        }
    }

    // POST 一个事件到收集服务器，失败只记日志
    private void j(String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(System.getProperty("zl.track.url", "http://localhost:8960/track")).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            k(conn, "appKey", b);
            k(conn, "pVersion", e);
            k(conn, "pkgName", d == null ? null : d.getPackageName());
            try (OutputStream os = conn.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                MyLog.d("track send failed: HTTP " + code);
            }
        } catch (Exception ex) {
            MyLog.d("track send failed: " + ex);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    // 只设置有值的请求头
    private static void k(HttpURLConnection conn, String name, String value) {
        if (value != null) {
            conn.setRequestProperty(name, value);
        }
    }
}
