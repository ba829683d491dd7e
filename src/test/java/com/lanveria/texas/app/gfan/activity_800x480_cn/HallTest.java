/*
 * Drives the game hall through GameActivity's flipper under Robolectric, against the local
 * AccountServer and GameApiServer. Each test goes through start, which launches and logs in a
 * named account, then opens the hall (child 5) from Function (child 1). Results are read from
 * three places: the table database through DBUtil and DBService, list rows through cell, and room
 * launches through the next started intent plus the UserInfo and ConstantUtils singletons. Those
 * singletons and the database outlive a test, so freshProcess resets them before each one. Tests
 * that open a room build GameRoomActivity from the captured intent and end with GameRoomTest's
 * awaitTable and close.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBService;
import com.lanveria.texas.app.net.php.db.DBUtil;
import com.lanveria.texas.app.net.php.db.GameTable;
import com.lanveria.texas.app.net.php.db.MatchTable;
import com.lanveria.texas.app.net.php.db.Server;
import com.lanveria.texas.app.net.socket.ConstantUtils;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;
import com.lanveria.texas.standin.AccountServer;
import com.lanveria.texas.standin.GameApiServer;

/** Hall: table data, level and match lists, joining a row, quick start, rejoin, Back, a failed list. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

	/** Each test starts as a fresh process does: no table database open, no context given to DBUtil, no table server set. */
	@Before
	public void freshProcess() {
		// The database singleton stays open across tests in one JVM; closing it makes the next
		// hall visit build the table database again rather than reuse an earlier test's.
		if (DBService.isOpen()) {
			DBService.getInstance(RuntimeEnvironment.getApplication()).close();
		}
		// Passing null drops the context DBUtil kept from an earlier test's activity.
		DBUtil.getInstance(null);
		// An empty host and port 0 mean no table server is chosen, so a later check of
		// ConstantUtils only passes if this test's own click set them.
		ConstantUtils.setIP("");
		ConstantUtils.setPORT(0);
	}

	@Test
	public void firstHallVisitStoresTheDataFile() {
		// start logs in with password secret1, and logIn adds the account first when the name is
		// new.
		GameActivity activity = start("hallData");
		openHall(activity);
		DBUtil db = DBUtil.getInstance(activity);
		// Each stored field is compared with GameApiServer's own value for table 3 and match 102,
		// not with a literal, so the check follows that server's table list.
		GameTable table = db.getGameTableById(3);
		assertEquals(GameApiServer.table(3).tname, table.getTname());
		assertEquals(GameApiServer.table(3).tbuymax, table.getTbuymax());
		MatchTable match = db.getMatchTableById(102);
		assertEquals(GameApiServer.table(102).tablemoney, match.getTablemoney());
		assertEquals(GameApiServer.table(102).bonus, match.getBonus());
		Server server = db.getGameServerByTid(102, 1);
		assertEquals("127.0.0.1", server.getSvip());
		assertEquals(tablePort(), server.getSvport());
		// res/raw/system_th is read after the data file
		assertEquals("德州之神", DBService.getInstance(activity).getLevelFromLevelTable("12"));
		assertEquals("20", DBService.getInstance(activity).getLevelFromExpLevelTable("60000"));
	}

	@Test
	public void levelAndMatchTabsListTheApisTables() {
		// A second player seated at table 6 gives that table one occupant, which is what puts it
		// first in the list below.
		GameApiServer.Player other = GameApiServer.addPlayer("hallOther", "other");
		GameApiServer.sit(other.mid, 6);
		GameActivity activity = start("hallList");
		View hall = openHall(activity);
		ListView list = hall.findViewById(R.id.room_list);
		// The list fills asynchronously after the tab click, so the wait ends only once row 0's
		// first cell reads 6, the occupied table's id.
		hall.findViewById(R.id.zjc).performClick();
		assertTrue(GameStartTest.waitFor(() -> "6".equals(cell(list, 0, R.id.hall_t1)), 5000));
		// The player leaves after the rows are drawn, so the shown counts still include them while
		// table 6 is not left occupied after this test.
		GameApiServer.leave(other.mid);
		// the table with players comes first
		assertEquals(2, list.getChildCount());
		// Cells are joined into one string so a failure shows the whole row; row 0 shows 1/9 seats
		// taken and row 1 shows 0/9.
		assertEquals("中级场2 1000/2000 1/9 10000", cell(list, 0, R.id.hall_t2) + " " + cell(list, 0, R.id.hall_t3) + " "
				+ cell(list, 0, R.id.hall_t4) + " " + cell(list, 0, R.id.hall_t5));
		assertEquals("中级场1 0/9", cell(list, 1, R.id.hall_t2) + " " + cell(list, 1, R.id.hall_t4));

		// The bsc tab switches to the match list, whose first row is match 101 and which fills a
		// sixth cell, t6.
		hall.findViewById(R.id.bsc).performClick();
		assertTrue(GameStartTest.waitFor(() -> "101".equals(cell(list, 0, R.id.hall_t1)), 5000));
		assertEquals("比赛场 等待中 0/6 1000 100", cell(list, 0, R.id.hall_t2) + " " + cell(list, 0, R.id.hall_t3) + " "
				+ cell(list, 0, R.id.hall_t4) + " " + cell(list, 0, R.id.hall_t5) + " " + cell(list, 0, R.id.hall_t6));
		// The match list swaps the title bars: tts_title_layout shown, yxc_title_layout gone.
		assertEquals(View.VISIBLE, hall.findViewById(R.id.tts_title_layout).getVisibility());
		assertEquals(View.GONE, hall.findViewById(R.id.yxc_title_layout).getVisibility());
	}

	@Test
	public void tappingARowOpensTheRoomOnThatTablesServer() {
		GameActivity activity = start("hallJoin");
		ListView list = openHall(activity).findViewById(R.id.room_list);
		// The row's table id is read before the click, because the click starts another activity.
		String tid = cell(list, 1, R.id.hall_t1);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// A condition that is never true turns waitFor into a 100 ms pump of the main looper, so
		// posted work runs before the started intent is read.
		GameStartTest.waitFor(() -> false, 100);
		assertEquals(GameRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(tid, String.valueOf(UserInfo.getInstance().getTid()));
		assertEquals("127.0.0.1:" + tablePort(), ConstantUtils.getIP() + ":" + ConstantUtils.getPORT());
		// A row tap names its table directly, so no seat search is flagged, unlike the rejoin
		// path, which sets isFindSeat.
		assertFalse(UserInfo.getInstance().isFindSeat());
	}

	@Test
	public void functionsQuickStartOpensTheRoomOnAFoundTable() {
		GameActivity activity = start("hallQuick");
		// The Function screen's own quick start, without opening the hall; a level-0 table is
		// expected.
		activity.getFlipper().getChildAt(1).findViewById(R.id.faststart).performClick();
		assertFoundTable(activity, 0);
	}

	@Test
	public void hallsQuickStartWithMoreThan5000MovesUpALevel() {
		// The player is added under the account's uid before login, so login finds this player
		// with 9000 money, above the 5000 the test name gives, and quick start should choose a
		// level-1 table.
		AccountServer.Account account = AccountServer.addAccount("hallRich", "secret1", "rich@example.com");
		GameApiServer.addPlayer(account.uid, "hallRich").money = 9000;
		GameActivity activity = start("hallRich");
		openHall(activity).findViewById(R.id.ksks).performClick();
		assertFoundTable(activity, 1);
	}

	@Test
	public void quickStartWithoutMoneyShowsGameLoss() {
		GameActivity activity = start("hallPoor");
		// the day's bonus is taken; broke, the player logs in again
		GameApiServer.playerBySitemid(AccountServer.account("hallPoor").uid).money = 0;
		activity.getFlipper().getChildAt(1).findViewById(R.id.switch_login).performClick();
		GameStartTest.logIn(activity, "hallPoor", "secret1");
		activity.getFlipper().getChildAt(1).findViewById(R.id.faststart).performClick();
		// The toast is read through its view's TextView; ShadowToast.reset clears it so the second
		// check can only pass on a new toast.
		assertEquals(activity.getString(R.string.game_loss), ((TextView) ShadowToast.getLatestToast().getView()).getText());
		ShadowToast.reset();
		openHall(activity).findViewById(R.id.ksks).performClick();
		assertEquals(activity.getString(R.string.game_loss), ((TextView) ShadowToast.getLatestToast().getView()).getText());
		GameStartTest.waitFor(() -> false, 100);
		// Null means neither quick start launched a room.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void firstHallVisitAfterAnAbnormalLeaveRejoinsTheTable() {
		GameActivity activity = start("hallBack");
		// On the API side the player is seated at table 4, the table the rejoin should find.
		GameApiServer.sit(GameApiServer.playerBySitemid(AccountServer.account("hallBack").uid).mid, 4);
		// The saved logout state and the first-log flag together make the next Start click take
		// the rejoin path instead of only listing tables.
		UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(activity, 3);
		Hall.setFirstLog(true);
		activity.getFlipper().getChildAt(1).findViewById(R.id.start).performClick();
		GameStartTest.waitFor(() -> false, 100);
		// The rejoin marks a seat search; the room then has to reach table 4 on the table server's
		// port.
		assertTrue(UserInfo.getInstance().isFindSeat());
		ActivityController<GameRoomActivity> room = openRoom(activity);
		assertTrue(GameStartTest.waitFor(() -> UserInfo.getInstance().getTid() == 4 && ConstantUtils.getPORT() == tablePort(), 10000));
		GameRoomTest.awaitTable();
		GameRoomTest.close(room);
	}

	@Test
	public void rejoiningATableMissingFromTheTableDataFailsTheFindSeat() {
		GameActivity activity = start("hallGone");
		GameApiServer.sit(GameApiServer.playerBySitemid(AccountServer.account("hallGone").uid).mid, 4);
		UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(activity, 3);
		Hall.setFirstLog(true);
		// Kept so the wait below can tell a new dialog from one left by earlier steps.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// the data file cannot be had when the hall makes the table database, so the table is not in it
		String url = System.getProperty("texas.data.url");
		// The property must be set, or replace throws NullPointerException; pointing it at
		// missing.gz keeps the data file from being fetched when the table database is built.
		System.setProperty("texas.data.url", url.replace("tables_zh.gz", "missing.gz"));
		try {
			activity.getFlipper().getChildAt(1).findViewById(R.id.start).performClick();
			ActivityController<GameRoomActivity> room = openRoom(activity);
			assertTrue(GameStartTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.findseat_fail), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Accepting the failure finishes the room and returns the main activity to the hall,
			// child 5.
			assertTrue(GameStartTest.waitFor(() -> room.get().isFinishing() && activity.getFlipper().getDisplayedChild() == 5, 5000));
			// The finished room is still created, so it is driven through pause, stop and destroy
			// before the table database is closed.
			room.pause().stop().destroy();
			GameRoomTest.closeTableDatabase();
		} finally {
			// Restored in finally, so later tests read the real data file even when an assertion
			// above fails.
			System.setProperty("texas.data.url", url);
		}
	}

	@Test
	public void backButtonAndBackKeyReturnToFunction() {
		GameActivity activity = start("hallLeave");
		openHall(activity).findViewById(R.id.back).performClick();
		assertTrue(GameStartTest.waitFor(() -> activity.getFlipper().getDisplayedChild() == 1, 5000));
		openHall(activity);
		// onKeyDown is called directly, so only the activity's own Back handling is exercised.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(GameStartTest.waitFor(() -> activity.getFlipper().getDisplayedChild() == 1, 5000));
	}

	@Test
	public void failedListShowsTheFailureAndFreesTheHall() {
		GameActivity activity = start("hallEmpty");
		// a level without tables, as a match table's quick start leaves the level at 7
		UserInfo.getInstance().setTtype(7);
		activity.getFlipper().getChildAt(1).findViewById(R.id.start).performClick();
		View hall = activity.getFlipper().getChildAt(5);
		// xsc becoming enabled again is taken as the sign that the hall has finished handling the
		// failure.
		assertTrue(GameStartTest.waitFor(() -> hall.findViewById(R.id.xsc).isEnabled(), 10000));
		// The loading dialog must be gone, not left over the hall.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.list_parse_fail), ShadowToast.getTextOfLatestToast());
		// On failure no adapter is set, so the list shows nothing.
		assertNull(((ListView) hall.findViewById(R.id.room_list)).getAdapter());
	}

	private static GameActivity start(String name) {
		// launch builds a new GameActivity each time, after starting the local servers.
		GameActivity activity = GameStartTest.launch();
		GameStartTest.logIn(activity, name, "secret1");
		return activity;
	}

	/** Opens the hall from Function and waits for its first list. */
	private static View openHall(GameActivity activity) {
		// Start on Function switches the flipper to child 5, the hall.
		activity.getFlipper().getChildAt(1).findViewById(R.id.start).performClick();
		View hall = activity.getFlipper().getChildAt(5);
		ListView list = hall.findViewById(R.id.room_list);
		// Both conditions must hold: the first list has an adapter and the ksks quick start button
		// is enabled again.
		assertTrue(GameStartTest.waitFor(() -> list.getAdapter() != null && hall.findViewById(R.id.ksks).isEnabled(), 10000));
		return hall;
	}

	/** The text of a cell of a shown row (lays the list out first). */
	private static String cell(ListView list, int row, int id) {
		// A ListView makes row views only during layout; without this measure and layout,
		// getChildAt returns null for a list that was never drawn. 800x300 leaves room for the
		// rows these tests read.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 300);
		View child = list.getChildAt(row);
		// A row that is not laid out gives null, so waitFor conditions built on equals stay false
		// until it appears.
		return child == null ? null : ((TextView) child.findViewById(id)).getText().toString();
	}

	/** Starts the room the quick start asked for: it finds a table of the level and sits there on the table server. */
	private static void assertFoundTable(GameActivity activity, int ttype) {
		// Setting tid to 0 first means the wait below ends only once the room has stored a found
		// table's id.
		UserInfo.getInstance().setTid(0);
		ActivityController<GameRoomActivity> room = openRoom(activity);
		assertTrue(GameStartTest.waitFor(() -> UserInfo.getInstance().getTid() > 0, 10000));
		GameApiServer.Table table = GameApiServer.table(UserInfo.getInstance().getTid());
		assertEquals(ttype, table.ttype);
		// UserInfo keeps the mid as a string, while the table's players hold ints.
		int mid = Integer.parseInt(UserInfo.getInstance().getMid());
		// The level alone is not enough: the player's mid must also appear among that table's
		// players.
		assertTrue(GameStartTest.waitFor(() -> table.players.contains(mid), 10000));
		assertEquals("127.0.0.1:" + tablePort(), ConstantUtils.getIP() + ":" + ConstantUtils.getPORT());
		GameRoomTest.awaitTable();
		GameRoomTest.close(room);
	}

	private static ActivityController<GameRoomActivity> openRoom(GameActivity activity) {
		// Pumps the looper for 100 ms so the click's startActivity is recorded before it is read.
		GameStartTest.waitFor(() -> false, 100);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameRoomActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume on the room, built from the exact intent the app
		// sent.
		return Robolectric.buildActivity(GameRoomActivity.class, intent).setup();
	}

	private static int tablePort() {
		// Integer.getInteger gives null when the property is missing or not a number, and unboxing
		// it to int then throws NullPointerException.
		return Integer.getInteger("texas.table.port");
	}
}
