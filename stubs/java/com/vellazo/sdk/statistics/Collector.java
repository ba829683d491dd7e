/*
 * Stand-in for the statistics/feedback collector (com.vellazo.sdk.statistics.Collector), used by
 * CommentActivity. Nothing is sent anywhere: the feedback it is handed is kept in memory (a test
 * can read it with getComments()) and answered as sent, with an HTTP 200 response delivered on the
 * main thread. Screen pause/resume counting is only logged.
 */
package com.vellazo.sdk.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

public class Collector {
	private static final String TAG = "Collector";
	private static final List<String> sComments = new ArrayList<String>();

	/**
	 * 发送结果回调
	 */
	public interface IResponse {
		void onSuccess(HttpResponse resp);

		void onFailed(Exception e);
	}

	/**
	 * 收下一条留言，随后在主线程回复发送成功
	 */
	public static void comment(Context context, String comment, final IResponse response) {
		synchronized (sComments) {
			sComments.add(comment);
		}
		Log.i(TAG, "comment from " + context.getPackageName() + ": " + comment);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				response.onSuccess(new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK"));
			}
		});
	}

	/**
	 * 测试用：收到的全部留言
	 */
	public static List<String> getComments() {
		synchronized (sComments) {
			return new ArrayList<String>(sComments);
		}
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}
}
