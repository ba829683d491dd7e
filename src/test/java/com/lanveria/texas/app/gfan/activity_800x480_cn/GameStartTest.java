package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.lanveria.texas.standin.AccountServer;
import com.lanveria.texas.standin.StandIns;

/**
 * The start: starts the stand-in servers on 127.0.0.1, runs GameActivity on an 800x480 landscape screen, waits out the splash, prints which
 * screen it shows and saves a PNG of it (-Dstart.png, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
	/**
	 * Indexed by the flipper's displayed child, so the order must match the flipper's children: 0
	 * login, 1 function, 5 hall, 8 setimage.
	 */
	static final String[] SCREENS = { "login", "function", "setting", "help", "helpdirectory", "hall",
			"market", "markettip", "setimage" };

	/** Starts GameActivity as the start does and returns it once the main screen is up. */
	public static GameActivity launch() {
		StandIns.start();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// getFlipper() stays null until the main screen is up, and up to 10 s of real time is
		// allowed for that.
		waitFor(() -> activity.getFlipper() != null, 10000);
		// One more idle runs what the main screen queued as it came up.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs the main looper until the condition holds or the time runs out. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure without checking the condition again.
				return false;
			}
		}
		// One last check after the deadline, so a condition met during the final sleep still
		// counts.
		return condition.getAsBoolean();
	}

	/** Logs in through the login screen (adding the account to the stand-in if it is new) and waits for the Function screen. */
	public static void logIn(GameActivity activity, String name, String password) {
		// An account is added only when it is missing, so a test may set one up beforehand with
		// its own fields.
		if (AccountServer.account(name) == null) {
			AccountServer.addAccount(name, password, name + "@example.com");
		}
		View login = activity.getFlipper().getChildAt(0);
		((EditText) login.findViewById(R.id.login_email)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(waitFor(() -> activity.getFlipper().getDisplayedChild() == 1, 10000));
	}

	/** Saves what the window shows as a PNG. */
	public static void savePng(GameActivity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measured and laid out by hand at 800x480, so the PNG has the screen's size whatever size
		// the window was given.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void startReachesLoginScreen() throws Exception {
		GameActivity activity = launch();
		int child = activity.getFlipper().getDisplayedChild();
		System.out.println("screen: " + SCREENS[child]);
		// Saved before the assertion, so a start that fails still leaves its picture.
		savePng(activity, System.getProperty("start.png", "target/start.png"));
		assertEquals("login", SCREENS[child]);
		View login = activity.getFlipper().getChildAt(0);
		assertTrue(login.isShown());
		assertTrue(login.getWidth() > 0);
	}
}
