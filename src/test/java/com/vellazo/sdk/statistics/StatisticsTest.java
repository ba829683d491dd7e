/*
 * Checks two reporting paths. Text typed in CommentActivity reaches Collector, and the screen ends
 * with a toast and RESULT_OK. A throwable escaping a thread goes to DefaultExceptionHandler, which
 * writes a ".stacktrace" file into the app's files directory and passes the throwable on to the
 * handler it wraps.
 */
package com.vellazo.sdk.statistics;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.waitFor;
import static com.vellazo.sdk.SdkViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback (CommentActivity -> Collector) and crash reports (DefaultExceptionHandler). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void feedbackIsSent() {
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
		// Every string contains "", so this finds the first EditText on the screen.
		find(comment, EditText.class, "").setText("牌桌卡住了");
		find(comment, Button.class, "确定").performClick();
		assertTrue(waitFor(comment::isFinishing, 5000));
		assertTrue(Collector.getComments().contains("牌桌卡住了"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
	}

	@Test
	public void crashReportIsWrittenAndHandedOn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Throwable[] handedOn = new Throwable[1];
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("table lost");
		});
		// The lambda plays the next handler in the chain and records what it receives.
		thread.setUncaughtExceptionHandler(new DefaultExceptionHandler((t, e) -> handedOn[0] = e, context));
		thread.start();
		// join ensures the handler has finished before the file and the recorded throwable are
		// checked.
		thread.join();
		assertTrue(handedOn[0] instanceof IllegalStateException);
		File[] reports = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report.startsWith("java.lang.IllegalStateException: table lost"));
		// The trace includes the lambda's frame, which is in this test class.
		assertTrue(report.contains("StatisticsTest"));
	}
}
