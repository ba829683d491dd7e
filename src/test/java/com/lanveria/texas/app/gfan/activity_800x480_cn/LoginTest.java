/*
 * Exercises the login screen (flipper child 0) and its register dialog against the local
 * AccountServer and GameApiServer. Each test launches a new GameActivity through GameStartTest,
 * types into the form or dialog, and checks three things: the tip text, the displayed child, or
 * what the servers recorded. Tips are taken from the newest dialog's info view by tip, after
 * moving the main looper clock on 50 ms. A successful login moves the flipper to child 1, whose
 * fields show the nickname, id, money and cash.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.lanveria.texas.standin.AccountServer;
import com.lanveria.texas.standin.GameApiServer;

/** Login screen: log in, register, remember/auto login, visitor, start counters, Back. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logInShowsThePlayersDataOnFunction() {
		GameActivity activity = GameStartTest.launch();
		// The account is added after launch but before login; its cash of 150 is what the " x 150"
		// tip on Function must show.
		AccountServer.Account account = AccountServer.addAccount("alice", "secret1", "alice@example.com");
		account.cash = 150;
		GameStartTest.logIn(activity, "alice", "secret1");
		// The API player is looked up after logIn, because login is what finds or makes it.
		GameApiServer.Player player = GameApiServer.playerBySitemid(account.uid);
		View function = activity.getFlipper().getChildAt(1);
		assertEquals("昵称：alice", text(function, R.id.username));
		assertEquals("ID:" + player.mid, text(function, R.id.userId));
		// the daily bonus that Members.setMoney gave is included
		assertEquals("资产：" + player.money, text(function, R.id.usermoney));
		// The cash tip is filled later than the other fields, so it is waited for rather than read
		// at once.
		assertTrue(GameStartTest.waitFor(() -> " x 150".equals(text(function, R.id.lanveriaCashTip)), 5000));
	}

	@Test
	public void wrongPasswordShowsTheServicesReason() {
		GameActivity activity = GameStartTest.launch();
		AccountServer.addAccount("bob", "secret1", "bob@example.com");
		typeLogin(activity, "bob", "wrong1");
		// The reason text comes from the account service's reply; the flipper must stay on child
		// 0.
		assertTrue(GameStartTest.waitFor(() -> "用户密码错误".equals(tip()), 5000));
		assertEquals(0, activity.getFlipper().getDisplayedChild());
	}

	@Test
	public void emptyFieldsAndBadRegisterFieldsShowTheirTextAndSendNothing() {
		GameActivity activity = GameStartTest.launch();
		AccountServer.addAccount("erin", "secret1", "erin@example.com");
		// An empty name is caught before anything is sent, so its tip is read at once.
		typeLogin(activity, "", "secret1");
		assertEquals(activity.getString(R.string.user_name_null), tip());
		typeLogin(activity, "erin", "");
		// sent, the empty password would come back as the service's 1008 reason
		GameStartTest.waitFor(() -> false, 500);
		assertEquals(activity.getString(R.string.user_pwd_null), tip());
		assertEquals(0, activity.getFlipper().getDisplayedChild());

		// Each regist call refills all five fields and copies the shown code, so each case differs
		// from a valid form in one field: empty email, an email without a domain, a 3-letter nick,
		// a nick with a space, a 5-letter password, and passwords that differ.
		Dialog form = openRegist(activity);
		assertEquals(activity.getString(R.string.msg_loss), regist(form, "", "frank", "secret1", "secret1"));
		assertEquals(activity.getString(R.string.regist_email_tips), regist(form, "frank", "frank", "secret1", "secret1"));
		assertEquals(activity.getString(R.string.name_len_error), regist(form, "f@example.com", "fra", "secret1", "secret1"));
		assertEquals(activity.getString(R.string.name_reg_error), regist(form, "f@example.com", "fr ank", "secret1", "secret1"));
		assertEquals(activity.getString(R.string.pwd_len_error), regist(form, "f@example.com", "frank", "short", "short"));
		assertEquals(activity.getString(R.string.pwd_reg_error), regist(form, "f@example.com", "frank", "secret1", "secret2"));
		((TextView) form.findViewById(R.id.regist_code_text_tip)).setText("0000");
		assertEquals(activity.getString(R.string.regist_code_error), regist(form, "f@example.com", "frank", "secret1", "secret1"));
		assertTrue(form.isShowing());
		// The form stays open and no account named frank exists, so none of the cases reached the
		// service.
		assertNull(AccountServer.account("frank"));
	}

	@Test
	public void registerFillsTheLoginFormAndLogsIn() {
		GameActivity activity = GameStartTest.launch();
		// A valid form registers gina, and the app then logs in with the new account.
		regist(openRegist(activity), "gina@example.com", "gina", "secret1", "secret1");
		assertTrue(GameStartTest.waitFor(() -> activity.getFlipper().getDisplayedChild() == 1, 10000));
		AccountServer.Account account = AccountServer.account("gina");
		assertEquals("gina@example.com", account.email);
		assertNotNull(GameApiServer.playerBySitemid(account.uid));
		assertEquals("昵称：gina", text(activity.getFlipper().getChildAt(1), R.id.username));
		// The login name field is left filled with the registered nick.
		assertEquals("gina", text(activity.getFlipper().getChildAt(0), R.id.login_email));
	}

	@Test
	public void takenNameShowsTheFormAgainWithRegistFail() {
		GameActivity activity = GameStartTest.launch();
		AccountServer.addAccount("hank", "secret1", "hank@example.com");
		Dialog form = openRegist(activity);
		// hank is already taken, so the service refuses; the form stays open with the regist_fail
		// tip.
		regist(form, "other@example.com", "hank", "secret1", "secret1");
		assertTrue(GameStartTest.waitFor(() -> activity.getString(R.string.regist_fail).equals(tip()), 5000));
		assertTrue(form.isShowing());
	}

	@Test
	public void autoLoginLogsInOnTheNextStart() {
		GameActivity activity = GameStartTest.launch();
		View login = activity.getFlipper().getChildAt(0);
		// The box the test name calls auto login; its saved state lets the next launch log in
		// without typing.
		login.findViewById(R.id.zd_checkbox).performClick();
		GameStartTest.logIn(activity, "ivy", "secret1");
		// A second launch in the same test builds a new activity that reads what the first one
		// saved.
		GameActivity next = GameStartTest.launch();
		assertTrue(GameStartTest.waitFor(() -> next.getFlipper().getDisplayedChild() == 1, 10000));
		assertEquals("昵称：ivy", text(next.getFlipper().getChildAt(1), R.id.username));
		// The saved password is put back into the login form as well.
		assertEquals("secret1", text(next.getFlipper().getChildAt(0), R.id.login_password));
	}

	@Test
	public void visitorPlaysWithoutAnAccount() {
		GameActivity activity = GameStartTest.launch();
		// Cash 70 on the account makes the visitor's later " x 0" a visible change.
		AccountServer.addAccount("jack", "secret1", "jack@example.com").cash = 70;
		GameStartTest.logIn(activity, "jack", "secret1");
		View function = activity.getFlipper().getChildAt(1);
		// Waiting for 70 before switching means the 0 read later did come from the visitor login.
		GameStartTest.waitFor(() -> " x 70".equals(text(function, R.id.lanveriaCashTip)), 5000);
		function.findViewById(R.id.switch_login).performClick();
		GameStartTest.waitFor(() -> activity.getFlipper().getDisplayedChild() == 0, 5000);

		// The visitor player is keyed by this ANDROID_ID, as the lookup of device-1 below shows.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		activity.getFlipper().getChildAt(0).findViewById(R.id.login_visitor).performClick();
		assertTrue(GameStartTest.waitFor(() -> activity.getFlipper().getDisplayedChild() == 1, 10000));
		GameApiServer.Player player = GameApiServer.playerBySitemid("device-1");
		// Function is the same view as before, now showing the default_name nickname.
		assertEquals("昵称：" + activity.getString(R.string.default_name), text(function, R.id.username));
		assertEquals("ID:" + player.mid, text(function, R.id.userId));
		assertEquals(" x 0", text(function, R.id.lanveriaCashTip));
	}

	@Test
	public void startSendsTheCountersAndBackOnLoginExits() {
		// Counts are read before launch because earlier tests in the JVM have already called these
		// methods.
		int install = GameApiServer.calls("Stats.countInstallInfo");
		int start = GameApiServer.calls("Stats.countStartInfo");
		GameActivity activity = GameStartTest.launch();
		assertTrue(GameStartTest.waitFor(() -> GameApiServer.calls("Stats.countInstallInfo") == install + 1
				&& GameApiServer.calls("Stats.countStartInfo") == start + 1, 5000));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// ShadowProcess records the kill instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void typeLogin(GameActivity activity, String name, String password) {
		View login = activity.getFlipper().getChildAt(0);
		((TextView) login.findViewById(R.id.login_email)).setText(name);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
	}

	/** The text of the newest tip (InfoTipsDialog sets it 30 ms after it is asked to). */
	private static String tip() {
		// Moving the clock 50 ms runs the tip text set 30 ms later; null comes back when there is
		// no dialog or it has no info view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView info = dialog == null ? null : (TextView) dialog.findViewById(R.id.info);
		return info == null ? null : info.getText().toString();
	}

	private static Dialog openRegist(GameActivity activity) {
		activity.getFlipper().getChildAt(0).findViewById(R.id.login_regist).performClick();
		// The register dialog is the newest dialog right after the click.
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the register form (with the code it shows) and submits it; returns the tip it leaves. */
	private static String regist(Dialog form, String email, String nick, String pwd, String repwd) {
		((TextView) form.findViewById(R.id.regist_email)).setText(email);
		((TextView) form.findViewById(R.id.regist_mnick)).setText(nick);
		((TextView) form.findViewById(R.id.regist_pwd)).setText(pwd);
		((TextView) form.findViewById(R.id.regist_repwd)).setText(repwd);
		((TextView) form.findViewById(R.id.regist_code)).setText(text(form.getWindow().getDecorView(), R.id.regist_code_text_tip));
		form.findViewById(R.id.regist_submit).performClick();
		return tip();
	}
}
