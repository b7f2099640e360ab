/*
 * Queues JSON events and posts them one by one to a collector over HTTP. send stamps an eventName
 * and only enqueues. start launches a daemon thread that takes events in arrival order and POSTs
 * each one, so anything offered before start waits in the queue. The public fields are read during
 * each post to fill the appKey, pVersion and pkgName headers. A failed post is logged and that
 * event is dropped, not retried.
 */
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
public class TrackReporter {

    // 广告事件的 eventType
    public static final String EVENT_TYPE_AD = "ad";
    // SDK 日志事件的 eventType
    public static final String EVENT_TYPE_LOG = "log";
    // 点击数据事件的 eventType
    public static final String EVENT_TYPE_TOUCH = "touch";

    private static TrackReporter instance;

    public Context context;
    public String appKey;
    public String oaid;
    public String logType;
    public String pVersion;

    // 等待上报的事件
    private final LinkedBlockingQueue<String> pending = new LinkedBlockingQueue<>();
    // 上报线程
    private Thread sender;

    /**
     * Lazily creates the single reporter; synchronized so two first callers can't each build one.
     */
    public static synchronized TrackReporter getInstance() {
        if (instance == null) {
            instance = new TrackReporter();
        }
        return instance;
    }

    // 启动上报线程，发送等待中的事件
    public synchronized void start() {
        // Starts a new thread only when none is running; sendLoop ends only on interrupt.
        if (sender == null || !sender.isAlive()) {
            sender = new Thread(this::sendLoop, "zl-track");
            // A daemon thread won't keep the JVM alive, so queued events can be lost at exit.
            sender.setDaemon(true);
            sender.start();
        }
    }

    public void send(String eventName, JsonObject track) {
        // Writes into the caller's object, then serialises it at once, so a reused template is
        // sent with each call's own name.
        track.addProperty("eventName", eventName);
        send(track.toString());
    }

    // 事件入队，由上报线程发送
    public void send(String json) {
        // The queue has no bound, so offer neither blocks nor fails.
        pending.offer(json);
    }

    // 上报线程：逐个发送
    private void sendLoop() {
        try {
            while (true) {
                // take blocks until an event arrives and keeps FIFO order.
                post(pending.take());
            }
        } catch (InterruptedException ignored) {
        }
    }

    // POST 一个事件到收集服务器，失败只记日志
    private void post(String json) {
        HttpURLConnection conn = null;
        try {
            // The property is read on every post, so tests can redirect the URL before sending.
            conn = (HttpURLConnection) new URL(System.getProperty("zl.track.url", "http://localhost:8960/track")).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            setHeader(conn, "appKey", appKey);
            setHeader(conn, "pVersion", pVersion);
            // Without a context the value is null, and setHeader then leaves the header out.
            setHeader(conn, "pkgName", context == null ? null : context.getPackageName());
            try (OutputStream os = conn.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Any 2xx passes: 204 / 100 = 2; 404 / 100 = 4 is logged.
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
    private static void setHeader(HttpURLConnection conn, String name, String value) {
        if (value != null) {
            conn.setRequestProperty(name, value);
        }
    }
}
