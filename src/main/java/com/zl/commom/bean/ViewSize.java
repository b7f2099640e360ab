package com.zl.commom.bean;

// 被点击 View 的位置和大小
public class ViewSize {
    public int x;
    public int y;
    public int width;
    public int height;
}
