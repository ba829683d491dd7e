package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomSocialTest.drawn;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomSocialTest.pickExpression;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomSocialTest.tip;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.enter;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.frames;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.getString;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.manager;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.popup;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.tap;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.tapButton;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.tapSeat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBService;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.manager.ChipinButtonManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.standin.GameApiServer;
import com.lanveria.texas.standin.TableServer;

/** Tournaments: match tables (table type 1) joined from the hall's match tab, against the stand-in's small tournament. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchRoomTest {

	@After
	public void leave() throws IOException {
		GameRoomTest.leaveTable();
		// the hall opens on the tab used last, and the other tests join game tables
		UserInfo.getInstance().setTableType(0);
	}

	@Test
	public void knockoutTournamentFromTheBuyInToTheResult() throws Exception {
		TableServer.setHandPause(100);
		GameApiServer.Table table = GameApiServer.table(102);
		assertEquals(4, table.ttype);
		enter(102, table.requestsub);
		assertTrue(drawn().texts.contains(getString(R.string.need_players_1) + 9 + getString(R.string.need_players_2)));

		// the buy-in shows the fee and the service charge; a balance of just that pays both on sitting down, and the
		// tournament starts
		int me = sitInTournament(table);
		assertEquals(0, GameApiServer.player(Integer.parseInt(UserInfo.getInstance().getMid())).money);
		assertTrue(frames(() -> MatchRoomInfos.getInstance().getGameState() == 1));
		pickExpression(0);
		assertEquals(getString(R.string.match_only_vip_expression), tip());

		// the player folds until the blinds double (every third hand), which the table tells
		ChipinButtonManager buttons = manager().getChipinButtonManager();
		// Folds whenever the buttons show until the small blind moves. Waiting on either condition
		// keeps the loop from hanging on a hand it doesn't act in.
		while (MatchRoomInfos.getInstance().getSmallBlind() == table.tblindmin) {
			assertTrue(frames(() -> buttons.isFlag() || MatchRoomInfos.getInstance().getSmallBlind() != table.tblindmin));
			if (buttons.isFlag()) {
				tapButton(0);
			}
		}
		int blind = table.tblindmin * 2;
		// For example, with a tblindmin of 50 the table tells the raised blinds as 100/200.
		assertTrue(drawn().texts.contains(getString(R.string.raise_blind) + blind + "/" + blind * 2));

		// leaving the running tournament asks first; the player is out third, which still wins a prize
		tap((GameConfig.standStartLeft + GameConfig.standStartRight) / 2, (GameConfig.standStartTop + GameConfig.standStartBottom) / 2);
		View ask = popup();
		assertEquals(getString(R.string.match_quit_tournament) + table.requestsub, text(ask, R.id.match_tips_info));
		ask.findViewById(R.id.confirm).performClick();
		View lose = awaitPopup(R.id.lose_bg);
		assertEquals("3", text(lose, R.id.textview1_2));
		assertTrue(text(lose, R.id.textview2).contains(String.valueOf(MatchRoomInfos.getInstance().getnThirdMoney())));

		// the two left play it out; the result lists the first three, the player third
		View result = awaitPopup(R.id.textview_1_1);
		assertEquals(UserInfo.getInstance().getMnick(), text(result, R.id.textview_3_1));
		Set<String> others = new HashSet<String>();
		// Seats run from 1 to 9. Every seated player other than this one must be one of the two
		// ranked above.
		for (int i = 1; i <= 9; i++) {
			if (i != me && !manager().getSeat(i).isEmpty()) {
				others.add(manager().getSeat(i).getUser().getUserName());
			}
		}
		assertEquals(others, new HashSet<String>(Arrays.asList(text(result, R.id.textview_1_1), text(result, R.id.textview_2_1))));
		assertEquals(View.VISIBLE, result.findViewById(R.id.textview_user).getVisibility());
		// the player has no avatar: the default one
		assertNotNull(((BitmapDrawable) ((ImageView) result.findViewById(R.id.head_user)).getDrawable()).getBitmap());
		assertTrue(GameStartTest.waitFor(() -> MatchRoomInfos.getInstance().getGameState() == 0, 5000));
	}

	@Test
	public void promotionTournamentFromTheBuyInToTheResultFreesTheTable() throws Exception {
		TableServer.setHandPause(100);
		GameApiServer.Table table = GameApiServer.table(101);
		assertEquals(7, table.matchType);
		enter(101, table.requestsub * 2);
		sitInTournament(table);
		assertTrue(frames(() -> MatchRoomInfos.getInstance().getGameState() == 1));

		// out first: the lose tip, then the result once the two left have played it out
		tap((GameConfig.standStartLeft + GameConfig.standStartRight) / 2, (GameConfig.standStartTop + GameConfig.standStartBottom) / 2);
		popup().findViewById(R.id.confirm).performClick();
		awaitPopup(R.id.lose_bg);
		View result = awaitPopup(R.id.textview_1_1);
		assertEquals(UserInfo.getInstance().getMnick(), text(result, R.id.textview_3_1));

		// touching the result frees the table, and the player buys in to the next tournament
		result.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(-1, manager().getSeatManager().getHasSeatId());
		TableServer.setHandPause(60000);
		sitInTournament(table);
	}

	@Test
	public void matchTypesWithoutAProcessKeepTheTable() throws Exception {
		TableServer.setHandPause(60000);
		GameApiServer.Table table = GameApiServer.table(101);
		table.matchType = 9;
		try {
			enter(101);
			int mid = Integer.parseInt(UserInfo.getInstance().getMid());
			sitInTournament(table);
			// the ranking that comes with the start
			assertTrue(GameStartTest.waitFor(() -> MatchRoomInfos.getInstance().getGameState() == 1
					&& MatchRoomInfos.getInstance().getTableState() == 1, 5000));
			// out of it, with a rank; the tournament ends with the ranking
			tap((GameConfig.standStartLeft + GameConfig.standStartRight) / 2, (GameConfig.standStartTop + GameConfig.standStartBottom) / 2);
			popup().findViewById(R.id.confirm).performClick();
			assertTrue(GameStartTest.waitFor(() -> MatchRoomInfos.getInstance().getTableState() == 2
					&& MatchRoomInfos.getInstance().getGameState() == 0, 5000));
			// still at the table
			assertTrue(table.watchers.contains(mid));
			assertTrue(CmdSender.isConnect());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			table.matchType = table.ttype;
		}
	}

	@Test
	public void tableNotShownWithin35SecondsEndsTheEntry() throws Exception {
		GameRoomTest.logIn();
		// the data file, fetched afresh, names a table server that takes the connection and never answers
		String port = System.getProperty("texas.table.port");
		// Port 0 picks a free port, with a backlog of 1, on loopback only. The OS accepts the
		// connection, but nothing ever reads from or writes to it.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("texas.table.port", String.valueOf(silent.getLocalPort()));
			try {
				// Closing the database makes the data file be fetched again, so the table server
				// named in it uses the swapped port.
				DBService.getInstance(GameRoomTest.game).close();
				GameRoomTest.roomController = GameRoomTest.tapTable(102);
			} finally {
				// Restored in finally so a failing tapTable can't leave later tests pointed at the
				// silent port.
				System.setProperty("texas.table.port", port);
			}
			// left and come back to before the table shows: the countdown goes on, and still not before 35 s
			GameRoomTest.roomController.pause().stop().restart().resume();
			// No dialog by 25 s, then one within the next 40 s, places the timeout between 25 s
			// and 65 s, which covers 35 s.
			assertFalse(GameStartTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 25000));
			assertTrue(GameStartTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 40000));
			AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(getString(R.string.net_timeout), shadowOf(timeout).getMessage().toString());
			timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			GameRoomActivity room = GameRoomTest.roomController.get();
			assertTrue(GameStartTest.waitFor(() -> room.isFinishing() && GameRoomTest.game.getFlipper().getDisplayedChild() == 5, 5000));
			GameRoomTest.roomController.pause().stop().destroy();
			CmdSender.getInstance().close();
			GameRoomTest.closeTableDatabase();
		}
	}

	/** Taps the first empty seat and buys in with the tournament's sit-down dialog; returns the seat once taken. */
	private static int sitInTournament(GameApiServer.Table table) {
		int seat = GameRoomTest.emptySeat(table.tid);
		tapSeat(seat);
		View dialog = popup();
		// The dialog shows the fee, the service charge and the current balance, as the table and
		// MatchRoomInfos give them.
		assertEquals(String.valueOf(table.tablemoney), text(dialog, R.id.textview6));
		assertEquals(String.valueOf(table.servicecharges), text(dialog, R.id.textview8));
		assertEquals(String.valueOf(MatchRoomInfos.getInstance().getMoney()), text(dialog, R.id.textview10));
		dialog.findViewById(R.id.confirm).performClick();
		final int id = seat;
		assertTrue(GameStartTest.waitFor(() -> manager().getSeatManager().getHasSeatId() == id, 5000));
		return id;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper one message at a time until the popup shown last has a view with that id (two popups may come
	 * one right after the other); returns its content.
	 */
	private static View awaitPopup(int id) {
		// Runs one task at a time because two popups may follow each other; draining the looper at
		// once could replace the first before it is checked.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (shown != null && shown.getContentView().findViewById(id) != null) {
				return shown.getContentView();
			}
			if (looper.isIdle()) {
				// When idle, it sleeps so work from background threads can post new tasks before
				// the deadline.
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			} else {
				looper.runOneTask();
			}
		}
		fail("no popup with that view");
		// Never reached, since fail throws; the compiler still needs a return.
		return null;
	}
}
