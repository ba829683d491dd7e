/*
 * Stand-in for the analytics SDK's MobclickAgent (com.mobclick.android), which the app calls to
 * count screen sessions and to collect crash reports. Nothing is collected or sent: each call is
 * only logged.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Unlike the real SDK, no uncaught-exception handler is set here, so crashes are not reported.
	 */
	public static void onError(Context context) {
		Log.d(TAG, "onError " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}
