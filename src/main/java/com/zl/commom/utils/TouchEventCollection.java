/*
 * Records one tap per gesture. ACTION_DOWN starts a new TouchEventData in a static field. The
 * matching ACTION_UP adds the end point, duration, distance, call stack and view bounds, merges in
 * screen info, and sends the result through TrackReporter. Because the field is static, an UP
 * pairs with the most recent DOWN from any caller. Other actions, such as MOVE, are ignored, and
 * any exception anywhere in the path is swallowed so that touch dispatch is not interrupted.
 */
package com.zl.commom.utils;

import a.a.a.b.TrackReporter;

import android.app.Activity;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zl.commom.bean.TouchEventData;
import com.zl.commom.bean.ViewSize;
import com.zl.commom.track.RealADType;

public class TouchEventCollection {

    /**
     * Holds the gesture between the DOWN and UP calls; null until the first DOWN.
     */
    private static TouchEventData data;

    public static void dispatchTouchEventCollection(Activity activity, RealADType adType, MotionEvent event, ViewSize viewSize) {
        try {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                data = new TouchEventData();
                // Raw coordinates are relative to the screen, while getX and getY are relative to
                // the view receiving the event.
                data.downX = event.getRawX();
                data.downY = event.getRawY();
                data.downViewX = event.getX();
                data.downViewY = event.getY();
                data.downTime = System.currentTimeMillis();
                data.ifTouchable = "0";// 默认为不可交互
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // An UP with no earlier DOWN is dropped.
                if(data == null){
                    return;
                }

                data.upX = event.getRawX();
                data.upY = event.getRawY();
                data.upViewX = event.getX();
                data.upViewY = event.getY();
                data.upTime = System.currentTimeMillis();
                data.clkDownUpInterval = data.upTime - data.downTime; // 点击时间差
                // Straight-line distance in screen pixels. For example, a down at (100,200) and an
                // up at (103,204) give sqrt(9+16) = 5.
                data.clkDownUpDist = Math.sqrt(Math.pow(data.upX - data.downX, 2) + Math.pow(data.upY - data.downY, 2)); // 点击距离
                // Both stack checks capture the stack at this point, which is inside the UP
                // dispatch, so their result depends on how the event reached this method.
                data.stackData = getStackTrace(); // 堆栈数据
                data.ifTouchable = "1"; // 是否可交互
                data.ifNormalClk = isNormalClick() ? "1" : "0"; // 是否正常点击
                if (viewSize != null) {
                    data.viewX = viewSize.x;
                    data.viewY = viewSize.y;
                    data.viewWidth = viewSize.width;
                    data.viewHeight = viewSize.height;
                }

                // Gson turns the fields of data into JSON keys. Screen-info keys are added
                // afterwards and replace any data field with the same name.
                JsonObject jsonObj = new Gson().toJsonTree(data).getAsJsonObject();
                JsonObject infos = OtherUtil.getInstance().getScreenInfo(activity); // 屏幕信息
                if(null != infos){
                    for (String name : infos.keySet())
                    {
                        jsonObj.add(name,infos.get(name));
                    }
                }
                TrackReporter tracker = TrackReporter.getInstance();
                if(jsonObj == null) {return;}
                try {
                    jsonObj.addProperty("eventType", TrackReporter.EVENT_TYPE_TOUCH);
                    jsonObj.addProperty("logType", tracker.logType);
                    // A null adType throws here; it is caught and printed, and nothing is sent.
                    jsonObj.addProperty("adType", adType.name());
                    jsonObj.addProperty("oaid", tracker.oaid);
                    tracker.send(jsonObj.toString());// 应用数据上报
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Walks from the outermost frame (highest index) inward and stops before index 0, which is
     * this method. At most 49 frames are taken: with 60 frames, indices 59 down to 11 are used;
     * with 30 frames, indices 29 down to 1. A comma follows every frame above index 1, so a stack
     * cut off at the 49-frame limit ends with a comma.
     */
    private static String getStackTrace() {
        String stackData = "";
        try {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            if (elements == null) return "";
            StringBuilder sb = new StringBuilder();
            for (int i = elements.length - 1; i > 0 && i > (elements.length - 50); i--) {
                if (elements[i] != null) {
                    String className = elements[i].getClassName();
                    String methodName = elements[i].getMethodName();
                    sb.append(className).append(".").append(methodName);
                    if (i > 1) sb.append(",");
                }
            }
            stackData = sb.toString();
        } catch (Throwable ignored) {
            // 防护：不影响主流程
        }
        return stackData;
    }

    /**
     * Returns true only if the stack contains both ActivityThread.main (bit 1) and
     * InputEventReceiver.dispatchInputEvent (bit 2), meaning the event came through the framework
     * input pipeline on the main thread. A MotionEvent dispatched directly from app code lacks the
     * second frame and yields false.
     */
    private static boolean isNormalClick() {
        try {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            if (elements == null) return false;
            int flag = 0;
            for (int i = elements.length - 1; i > 0; i--) {
                if (elements[i] != null) {
                    String className = elements[i].getClassName();
                    String methodName = elements[i].getMethodName();
                    if (className.equals("android.app.ActivityThread") && methodName.equals("main")) {
                        flag |= 1;
                    } else if (className.equals("android.view.InputEventReceiver") && methodName.equals("dispatchInputEvent")) {
                        flag |= 2;
                    }
                    if (flag == 3) return true;
                }
            }
        } catch (Throwable ignored) {
            // 防护：不影响主流程
        }
        return false;
    }
}
