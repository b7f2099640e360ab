/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package com.zl.commom.utils;

import android.util.Log;

// SDK 日志
public class MyLog {

	private static final String TAG = "zl-commom";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
