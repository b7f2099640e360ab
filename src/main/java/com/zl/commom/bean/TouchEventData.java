/*
 * Plain public fields for one tap: down and up positions on screen and within the view, their
 * times, gap and distance, string flags and the view's bounds.
 */
package com.zl.commom.bean;

// 一次点击的触摸数据，由 Gson 转成上报事件
public class TouchEventData {
    public float downX;
    public float downY;
    public float downViewX;
    public float downViewY;
    public long downTime;
    public float upX;
    public float upY;
    public float upViewX;
    public float upViewY;
    public long upTime;
    public long clkDownUpInterval;
    public double clkDownUpDist;
    public String stackData;
    public String ifTouchable;
    public String ifNormalClk;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
}
