/*
 * Covers Function (flipper child 1) and the screens its buttons open: settings (2), help (3) with
 * its directory (4), hall (5), market (6) and avatar (8). Tests launch and log in through
 * GameStartTest, click views, then waitFor the expected child; back sends KEYCODE_BACK to
 * onKeyDown and idles the main looper. Native graphics mode makes real bitmaps, so avatars are
 * checked by the width of the bitmap an image view shows and default heads by the resource id
 * Robolectric records for a drawable. The touch helpers build MotionEvents by hand to drag the
 * volume bar and swipe the help pager. Settings are checked through the screen, across relaunches,
 * and through GameSettingsSave directly.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.launch;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.logIn;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.app.other.GameSettingsSave;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.standin.AccountServer;
import com.lanveria.texas.standin.GameApiServer;

/** The main menu (Function) and the screens it opens: settings, help, avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	@Test
	public void functionShowsTheAvatarAndVipAndItsButtonsOpenTheScreens() {
		GameActivity activity = launch();
		AccountServer.Account kim = AccountServer.addAccount("kim", "secret1", "kim@example.com");
		// The player is added before login with sexID "1" and vip 1, so login uses these values
		// rather than making a new player.
		GameApiServer.Player player = GameApiServer.addPlayer(kim.uid, "kim");
		player.sexID = "1";
		player.vip = 1;
		logIn(activity, "kim", "secret1");
		View function = activity.getFlipper().getChildAt(1);
		// no picture anywhere: the head for her sex, once the query thread has looked (1025)
		assertTrue(waitFor(() -> resId(function, R.id.usericon) == R.drawable.women_head, 5000));
		assertEquals(View.VISIBLE, function.findViewById(R.id.vip).getVisibility());

		// Each pair is a button id and the flipper child it must show.
		int[][] buttons = { { R.id.setting, 2 }, { R.id.help, 4 }, { R.id.start, 5 }, { R.id.market, 6 },
				{ R.id.setimage, 8 } };
		for (int[] button : buttons) {
			function.findViewById(button[0]).performClick();
			assertTrue(waitFor(() -> shown(activity) == button[1], 5000));
			// Handler message 1 takes the flipper back to Function after each screen, so the loop
			// does not depend on each screen's own back control.
			activity.getHandler().sendEmptyMessage(1);
			assertTrue(waitFor(() -> shown(activity) == 1, 5000));
		}

		// switch account, then a player whose account has a picture: it replaces the head (1025)
		AccountServer.Account leo = AccountServer.addAccount("leo", "secret1", "leo@example.com");
		// A 40x30 picture on leo's account; an icon bitmap 40 wide after login shows it replaced
		// the default head.
		leo.picture = png(40, 30);
		function.findViewById(R.id.switch_login).performClick();
		assertTrue(waitFor(() -> shown(activity) == 0, 5000));
		logIn(activity, "leo", "secret1");
		assertTrue(waitFor(() -> width(function, R.id.usericon) == 40, 5000));
		// leo's player has no vip set by the test, so the badge is gone.
		assertEquals(View.GONE, function.findViewById(R.id.vip).getVisibility());

		// Back on Function finishes the activity and kills the process, as on the login screen.
		back(activity);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void settingsAreShownAgainAfterARestartAndReadByTheRoom() {
		GameActivity first = launch();
		logIn(first, "mia", "secret1");
		View setting = openSettings(first);
		// One tap turns vibration on, and the drag sets the effects volume.
		setting.findViewById(R.id.zd_checkbox).performClick();
		// The drag goes to 60% of the track; a progress above 1 shows the thumb did move.
		int volume = drag((SeekBar) setting.findViewById(R.id.seekbar_yx), 0.6f);
		assertTrue(volume > 1);

		// A new launch must show the saved values, not the first activity's views.
		GameActivity next = launch();
		logIn(next, "mia", "secret1");
		View shown = openSettings(next);
		assertEquals(volume, ((SeekBar) shown.findViewById(R.id.seekbar_yx)).getProgress());
		assertTrue(checked(shown, R.id.zd_checkbox));
		assertFalse(checked(shown, R.id.sdmsButton));

		// a new process has vibration off until something reads the saved value
		Setting.zd_init = false;
		back(next);
		// Back leaves settings for Function, whose quick start then starts the room.
		next.getFlipper().getChildAt(1).findViewById(R.id.faststart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<GameRoomActivity> room = Robolectric.buildActivity(GameRoomActivity.class,
				shadowOf(next).getNextStartedActivity()).create();
		assertEquals(volume, SoundManager.leftVolume);
		assertTrue(Setting.zd_init);
		// the room goes on to its found table: closed there, it leaves no connection for the next room to take over
		int mid = Integer.parseInt(UserInfo.getInstance().getMid());
		// The room is waited on until it sits at its found table and the seat search has ended,
		// before it is destroyed.
		assertTrue(waitFor(() -> UserInfo.getInstance().getTid() > 0
				&& GameApiServer.table(UserInfo.getInstance().getTid()).players.contains(mid)
				&& !UserInfo.getInstance().isFindSeat(), 15000));
		room.destroy();
		// canUse turning false shows destroying the room closed its connection.
		assertTrue(waitFor(() -> !CmdSender.canUse(), 5000));
	}

	@Test
	public void vibrationOffAndSilentModeAreSavedAndShownAgain() {
		GameActivity activity = launch();
		logIn(activity, "ned", "secret1");
		View setting = openSettings(activity);
		setting.findViewById(R.id.zd_checkbox).performClick();
		// Two taps turn vibration on and then off, so the saved value is off.
		setting.findViewById(R.id.zd_checkbox).performClick();
		back(activity);
		openSettings(activity);
		// openSettings shows the same child 2 view, so the earlier reference still reads the shown
		// state.
		assertFalse(checked(setting, R.id.zd_checkbox));
		assertFalse(Setting.zd_init);

		setting.findViewById(R.id.sdmsButton).performClick();
		back(activity);
		openSettings(activity);
		assertTrue(checked(setting, R.id.sdmsButton));
		// With silent mode on, the volume bar shows 0.
		assertEquals(0, ((SeekBar) setting.findViewById(R.id.seekbar_yx)).getProgress());
	}

	@Test
	public void settingsAreSavedAndReadBack() {
		// get without setup gives an uncreated activity; a context is all the save helpers take.
		Activity context = Robolectric.buildActivity(Activity.class).get();
		GameSettingsSave settings = GameSettingsSave.getInstance();
		settings.saveZdValue(context, true);
		settings.saveYinxiaoValue(context, 7);
		settings.saveSdmsValue(context, true);
		assertTrue(settings.getZdValue(context));
		assertEquals(7, settings.getYinxiaoValue(context));
		assertTrue(settings.getSdmsValue(context));
		// Both flags are saved again as false so each is seen read back in both states.
		settings.saveZdValue(context, false);
		settings.saveSdmsValue(context, false);
		assertFalse(settings.getZdValue(context));
		assertFalse(settings.getSdmsValue(context));
	}

	@Test
	public void helpTopicsOpenTheirPagesThePagerCountsAndBackGoesUp() {
		GameActivity activity = launch();
		logIn(activity, "nora", "secret1");
		activity.getFlipper().getChildAt(1).findViewById(R.id.help).performClick();
		assertTrue(waitFor(() -> shown(activity) == 4, 5000));
		View directory = activity.getFlipper().getChildAt(4);
		View help = activity.getFlipper().getChildAt(3);
		Gallery pager = (Gallery) help.findViewById(R.id.helpgallary);

		// help_procedure opens page 9 of the 16 help pages.
		directory.findViewById(R.id.help_procedure).performClick();
		assertTrue(waitFor(() -> shown(activity) == 3, 5000));
		assertEquals("9/16", text(help, R.id.page_text));
		assertEquals(activity.getString(R.string.game_process), text(pager.getSelectedView(), R.id.help_title));
		// A swipe without a fling moves the pager one slot, to page 10.
		swipeLeft(pager);
		assertEquals("10/16", text(help, R.id.page_text));
		assertEquals(activity.getString(R.string.flop), text(pager.getSelectedView(), R.id.lab_bold_01));

		help.findViewById(R.id.back).performClick();
		assertTrue(waitFor(() -> shown(activity) == 4, 5000));
		// The competition notes topic opens the last page, 16.
		directory.findViewById(R.id.help_competition_notes).performClick();
		assertTrue(waitFor(() -> shown(activity) == 3, 5000));
		assertEquals("16/16", text(help, R.id.page_text));
		// Back from a help page returns to the directory (child 4) and a second Back to Function.
		back(activity);
		assertEquals(4, shown(activity));
		back(activity);
		assertEquals(1, shown(activity));
	}

	@Test
	public void avatarIsPickedPreviewedAndUploadedAndAnEmptyOneIsRefused() throws Exception {
		GameActivity activity = launch();
		AccountServer.Account olga = AccountServer.addAccount("olga", "secret1", "olga@example.com");
		logIn(activity, "olga", "secret1");
		View function = activity.getFlipper().getChildAt(1);
		// With no picture and no sex set by the test, the default head is men_head.
		assertTrue(waitFor(() -> resId(function, R.id.usericon) == R.drawable.men_head, 5000));
		function.findViewById(R.id.setimage).performClick();
		assertTrue(waitFor(() -> shown(activity) == 8, 5000));
		View setImage = activity.getFlipper().getChildAt(8);

		byte[] png = png(48, 36);
		// pick answers the gallery request with a temporary file holding these bytes.
		pick(activity, setImage, png);
		assertEquals(48, width(setImage, R.id.pic));
		setImage.findViewById(R.id.pic_upload).performClick();
		assertTrue(waitFor(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		GameApiServer.Player player = GameApiServer.playerBySitemid(olga.uid);
		// The uploaded icon must equal the picked PNG byte for byte.
		assertArrayEquals(png, player.icon);
		setImage.findViewById(R.id.setting_back).performClick();
		assertTrue(waitFor(() -> shown(activity) == 1, 5000));
		// Returning to Function shows the new 48-wide picture.
		assertEquals(48, width(function, R.id.usericon));

		function.findViewById(R.id.setimage).performClick();
		assertTrue(waitFor(() -> shown(activity) == 8, 5000));
		// An empty file is picked; the upload fails and the player's icon keeps the earlier bytes.
		pick(activity, setImage, new byte[0]);
		setImage.findViewById(R.id.pic_upload).performClick();
		assertTrue(waitFor(() -> "上传头像失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertArrayEquals(png, player.icon);
		// a picked file that can't be read
		setImage.findViewById(R.id.pic_button).performClick();
		// The result names a path that does not exist, so reading the picked file fails.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/no/such/avatar.png"))));
		assertTrue(waitFor(() -> "获取头像失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** Taps the pick button and answers the gallery's request with a file holding the bytes. */
	private static void pick(GameActivity activity, View setImage, byte[] bytes) throws Exception {
		setImage.findViewById(R.id.pic_button).performClick();
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The request must be code 1 with ACTION_GET_CONTENT, the request the activity's result
		// handling answers.
		assertEquals(1, request.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// The temporary file is written before the result is delivered, since the activity reads
		// it on receipt.
		File file = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		// receiveResult hands the result to the activity as the gallery's reply to that request.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Drags the pager from right to left by more than half a page and lets go without speed; it scrolls into the next
	 * slot on View.post steps that look at the clock, so the clock is moved on between them.
	 */
	private static void swipeLeft(View pager) {
		float y = pager.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 700, y, 0));
		// Fifteen moves from 660 to 100 in 40-pixel steps, 20 ms apart, drag the pager 600 pixels
		// from the 700 where the touch began.
		for (int x = 660; x >= 100; x -= 40) {
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now += 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// held still before letting go, so the pager sees no fling
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 100, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 310, MotionEvent.ACTION_UP, 100, y, 0));
		// Under Robolectric's paused looper SystemClock.sleep moves the clock on, so each of the
		// 100 rounds advances 20 ms (2 seconds in all) before one posted scroll step runs.
		for (int i = 0; i < 100; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static View openSettings(GameActivity activity) {
		activity.getFlipper().getChildAt(1).findViewById(R.id.setting).performClick();
		assertTrue(waitFor(() -> shown(activity) == 2, 5000));
		return activity.getFlipper().getChildAt(2);
	}

	/** Drags the bar's thumb from its start to the given share of its track; returns the progress it lands on. */
	private static int drag(SeekBar bar, float share) {
		// The target x is a share of the track inside the padding: with width 200 and 10 padding
		// on each side, share 0.6 gives 10 + 180 × 0.6 = 118.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
		float y = bar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The touch starts at the track's left edge, so the thumb is dragged from there to the
		// target.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		return bar.getProgress();
	}

	private static void back(GameActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int shown(GameActivity activity) {
		return activity.getFlipper().getDisplayedChild();
	}

	private static boolean checked(View parent, int id) {
		return ((CompoundButton) parent.findViewById(id)).isChecked();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int resId(View parent, int id) {
		Drawable drawable = ((ImageView) parent.findViewById(id)).getDrawable();
		// Gives 0 when the view holds no drawable.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** Width of the bitmap an image view shows, 0 when it shows none. */
	private static int width(View parent, int id) {
		Drawable drawable = ((ImageView) parent.findViewById(id)).getDrawable();
		// Any drawable that is not a BitmapDrawable also gives 0.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	/** A PNG picture of the given size. */
	private static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
