/*
 * Feeds synthetic down and up touches through the click collector, with fixed view bounds of 10,
 * 20 and 300 by 50. It checks the touch event that gets sent: its type, ad type, init values, tap
 * distance, flag, view bounds and screen metrics. It also checks that an up without a stored down
 * sends nothing. setUp sends one loadAd and consumes it, so the sender is running and the queue is
 * empty before each test.
 */
package com.zl.commom.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.zl.commom.TrackDataUtils;
import com.zl.commom.TrackServer;
import com.zl.commom.bean.ViewSize;
import com.zl.commom.track.RealADType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TouchEventCollectionTest {

    private TrackServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new TrackServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackDataUtils.getInstance().init(activity, "key-1", "oaid-1", "debug");
        TrackDataUtils.getInstance().loadAd(RealADType.feed, "pos-1");
        // Waiting for this event also proves the sender thread is running.
        server.next();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void touch(int action, float x, float y) {
        // Both times are zero; only the action and coordinates matter here.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ViewSize viewSize = new ViewSize();
        viewSize.x = 10;
        viewSize.y = 20;
        viewSize.width = 300;
        viewSize.height = 50;
        TouchEventCollection.dispatchTouchEventCollection(activity, RealADType.feed, event, viewSize);
        event.recycle();
    }

    @Test
    public void downThenUpSendsOneClickEvent() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // Down at 100,200 and up at 103,204 give dx 3 and dy 4, so the distance is sqrt(9 + 16) =
        // 5.
        touch(MotionEvent.ACTION_UP, 103, 204);

        JsonObject event = server.next();
        assertEquals("touch", event.get("eventType").getAsString());
        assertEquals("feed", event.get("adType").getAsString());
        assertEquals("debug", event.get("logType").getAsString());
        assertEquals("oaid-1", event.get("oaid").getAsString());
        assertEquals(5.0, event.get("clkDownUpDist").getAsDouble(), 1e-9);
        assertEquals("1", event.get("ifTouchable").getAsString());
        assertEquals(10, event.get("viewX").getAsInt());
        assertEquals(50, event.get("viewHeight").getAsInt());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, event.get("screenWidth").getAsInt());
        assertEquals(metrics.densityDpi, event.get("densityDpi").getAsInt());
        // One down/up pair must give exactly one event.
        server.assertNothingFor(300);
    }

    @Test
    public void upWithoutDownSendsNothing() throws Exception {
        Field data = TouchEventCollection.class.getDeclaredField("data");
        data.setAccessible(true);
        // Clears the collector's stored down state, a static field, so the up has nothing to pair
        // with.
        data.set(null, null);

        touch(MotionEvent.ACTION_UP, 103, 204);
        // A later loadAd works as a marker: if the up had sent anything, it would arrive first.
        TrackDataUtils.getInstance().loadAd(RealADType.feed, "pos-2");

        assertEquals("loadAd", server.next().get("eventName").getAsString());
    }
}
