/*
 * Checks, against a loopback collector, what the shared tracker sends. These are headers and body
 * fields carried from init and the setters, and log events that get device fields only for init.
 * Ad events must be named after each lifecycle call and carry the caller's template, reasons are
 * optional, and null values are left out. Queued events must wait until an entry point starts the
 * sender. TrackServer gives each test a fresh reporter before init, so no sender has started yet.
 */
package com.zl.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.zl.commom.track.RealADType;
import com.zl.commom.track.TrackLogType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackDataUtilsTest {

    private TrackServer server;
    /**
     * One shared instance serves every test; setUp runs init again each time.
     */
    private final TrackDataUtils utils = TrackDataUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        // The server comes first: it points zl.track.url at itself and resets the reporter before
        // init.
        server = new TrackServer();
        Context context = RuntimeEnvironment.getApplication();
        utils.init(context, "key-1", "oaid-1", "debug");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void setUpValuesReachEveryEventAndUpload() throws Exception {
        // Overrides the oaid after init; the later event must carry the new value.
        utils.setOaid("oaid-2");
        utils.setPVersion("3.1");
        assertEquals("oaid-2", utils.getOaid());

        // Relies on loadAd starting the sender, so this request arrives with no other call.
        utils.loadAd(RealADType.splash, "pos-1");

        TrackServer.Request request = server.nextRequest();
        assertEquals("key-1", request.headers.getFirst("appKey"));
        assertEquals("3.1", request.headers.getFirst("pVersion"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), request.headers.getFirst("pkgName"));
        assertEquals("debug", request.body.get("logType").getAsString());
        assertEquals("oaid-2", request.body.get("oaid").getAsString());
    }

    @Test
    public void reportLogSendsInitWithDeviceFields() throws Exception {
        utils.reportLog(TrackLogType.init, "started");

        JsonObject event = server.next();
        assertEquals("log", event.get("eventType").getAsString());
        assertEquals("init", event.get("eventName").getAsString());
        assertEquals("started", event.get("eventValue").getAsString());
        assertEquals(Build.MODEL, event.get("model").getAsString());
        assertEquals(Build.VERSION.RELEASE, event.get("version").getAsString());
    }

    @Test
    public void reportLogSkipsNullTypeAndOtherTypesGetNoDeviceFields() throws Exception {
        // A null type is expected to send nothing, so the first event received is getConfig.
        utils.reportLog(null, "lost");
        utils.reportLog(TrackLogType.getConfig, null);

        JsonObject event = server.next();
        assertEquals("getConfig", event.get("eventName").getAsString());
        // A null value must be left out, not sent as JSON null.
        assertFalse(event.has("eventValue"));
        assertFalse(event.has("model"));
        assertFalse(event.has("version"));
    }

    @Test
    public void loadAdSendsAdEvent() throws Exception {
        utils.loadAd(RealADType.reward, "pos-7");

        JsonObject event = server.next();
        assertEquals("ad", event.get("eventType").getAsString());
        assertEquals("loadAd", event.get("eventName").getAsString());
        assertEquals("reward", event.get("adType").getAsString());
        assertEquals("pos-7", event.get("posId").getAsString());
    }

    @Test
    public void adLoadFailSendsReasonOnlyWhenGiven() throws Exception {
        utils.loadAd(RealADType.banner, "pos-2");
        utils.adLoadFail(RealADType.banner, "pos-2", "no fill");
        utils.adLoadFail(RealADType.banner, "pos-2", null);

        // Skips the loadAd event; events arrive in call order.
        server.next();
        JsonObject failed = server.next();
        assertEquals("onAdFailed", failed.get("eventName").getAsString());
        assertEquals("banner", failed.get("adType").getAsString());
        assertEquals("no fill", failed.get("reason").getAsString());
        // The third event, a failure with no reason, must have no reason key.
        assertFalse(server.next().has("reason"));
    }

    @Test
    public void adLifecycleSendsTemplateUnderEachName() throws Exception {
        // getAdTrackData is expected to prefill eventType, logType and oaid from init.
        JsonObject track = utils.getAdTrackData();
        assertEquals("ad", track.get("eventType").getAsString());
        assertEquals("debug", track.get("logType").getAsString());
        assertEquals("oaid-1", track.get("oaid").getAsString());
        track.addProperty("adId", "ad-9");

        utils.adLoadSuccess(track);
        utils.adShow(track);
        utils.adClick(track);
        utils.downloadSuccess(track);
        utils.installSuccess(track);
        utils.onDupClick(track);

        // The same template goes out six times, and each event still carries its own name because
        // the name is set just before serialising.
        for (String name : new String[] {"onAdLoad", "onAdShow", "onAdClick", "downloadSuccess",
                "installSuccess", "onDupClick"}) {
            JsonObject event = server.next();
            assertEquals(name, event.get("eventName").getAsString());
            assertEquals("ad-9", event.get("adId").getAsString());
        }
    }

    @Test
    public void eventWaitsUntilAnEntryPointStartsTheSender() throws Exception {
        JsonObject track = new JsonObject();
        track.addProperty("adId", "early");
        // adShow alone only queues, so nothing arrives for 300 ms.
        utils.adShow(track);
        server.assertNothingFor(300);

        // reportLog starts the sender, which drains in order: the earlier show comes first.
        utils.reportLog(TrackLogType.initAd, null);

        assertEquals("onAdShow", server.next().get("eventName").getAsString());
        assertEquals("initAd", server.next().get("eventName").getAsString());
    }
}
