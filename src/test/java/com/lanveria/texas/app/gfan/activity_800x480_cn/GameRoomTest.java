package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBService;
import com.lanveria.texas.app.net.socket.CMD_Game;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.app.net.socket.ConstantUtils;
import com.lanveria.texas.app.net.socket.FunctionUtils;
import com.lanveria.texas.app.net.socket.DataPacket;
import com.lanveria.texas.app.net.socket.TcpSocket;
import com.lanveria.texas.app.other.InfoTipsDialog;
import com.lanveria.texas.room.entity.Card;
import com.lanveria.texas.room.entity.CardValue;
import com.lanveria.texas.room.entity.ChipinButton;
import com.lanveria.texas.room.manager.ChipinButtonManager;
import com.lanveria.texas.room.manager.DealerFlagManager;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.utils.CardConstants;
import com.lanveria.texas.room.utils.DealerConstants;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.PublicCardsConsants;
import com.lanveria.texas.room.utils.RoomBitmapIds;
import com.lanveria.texas.room.utils.SeatConstants;
import com.lanveria.texas.room.utils.UserState;
import com.lanveria.texas.room.view.Room;
import com.lanveria.texas.standin.GameApiServer;
import com.lanveria.texas.standin.StandIns;
import com.lanveria.texas.standin.TableServer;

/**
 * The table: GameRoomActivity entered from the hall as the program does, against the stand-in table server. The room is a
 * SurfaceView whose draw thread does not run here, so the tests draw its frames onto a bitmap as that thread would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoomTest {
	/**
	 * Each logIn makes a new account (table1, table2, …); the counter is static, so the names stay
	 * distinct across the tests of one run.
	 */
	private static int accounts;
	static GameActivity game;
	static ActivityController<GameRoomActivity> roomController;
	static Rival rival;

	/** The rival leaves, and a room that reached its table is destroyed as the system does (it logs out of the table). */
	@After
	public void leave() throws IOException {
		leaveTable();
	}

	static void leaveTable() throws IOException {
		if (rival != null) {
			rival.socket.close();
			rival = null;
		}
		// Only a room that reached its table is still attached; tests whose room never got that
		// far close it themselves.
		if (roomController != null && Room.roomSelf.isAttachedToWindow()) {
			close(roomController);
		}
		roomController = null;
	}

	/**
	 * Destroys a room as the system does and waits until its logout, answered, has closed the connection, which the next
	 * room would otherwise take over.
	 */
	static void close(ActivityController<GameRoomActivity> room) {
		// Pause, stop, destroy, in the order the system uses.
		room.pause().stop().destroy();
		assertTrue(GameStartTest.waitFor(() -> !CmdSender.canUse(), 5000));
	}

	/** Waits until the room shows its table (message 11). */
	static void awaitTable() {
		assertTrue(GameStartTest.waitFor(() -> Room.roomSelf.isAttachedToWindow(), 15000));
	}

	/**
	 * Closes the table database that the hall has opened again after a test pointed the data file elsewhere, as at the end
	 * of a process, so that the next room fetches the data file afresh. The hall opens it in the background and then
	 * reloads its list, so this waits for the list: a later open would keep the stale data for the next test.
	 */
	static void closeTableDatabase() {
		// Flipper child 5 is the hall.
		ListView list = GameActivity.getInstance().getFlipper().getChildAt(5).findViewById(R.id.room_list);
		// Closing before the background open has finished would leave the database reopened
		// afterwards with stale data.
		assertTrue(GameStartTest.waitFor(() -> list.isEnabled() && DBService.isOpen(), 5000));
		DBService.getInstance(game).close();
	}

	static GameRoomActivity enter(int tid) {
		return enter(tid, -1);
	}

	/**
	 * Logs a new player in (with that much money on the server unless -1) and taps table tid in the hall; returns once the
	 * table is shown (message 11).
	 */
	static GameRoomActivity enter(int tid, long money) {
		logIn();
		if (money >= 0) {
			// Money is set on the server after login and before the table is tapped, so the buy-in
			// dialog is built from this amount.
			GameApiServer.player(Integer.parseInt(UserInfo.getInstance().getMid())).money = money;
		}
		roomController = tapTable(tid);
		awaitTable();
		return roomController.get();
	}

	static void logIn() {
		game = GameStartTest.launch();
		GameStartTest.logIn(game, "table" + (++accounts), "secret1");
	}

	/** Opens the hall (from the main menu) on the list of table tid's type, taps its row and starts the room it asks for. */
	static ActivityController<GameRoomActivity> tapTable(int tid) {
		// From the main menu (child 1) the start button opens the hall (child 5); when the hall is
		// already shown it is reused.
		if (game.getFlipper().getDisplayedChild() != 5) {
			game.getFlipper().getChildAt(1).findViewById(R.id.start).performClick();
		}
		View hall = game.getFlipper().getChildAt(5);
		ListView list = hall.findViewById(R.id.room_list);
		assertTrue(GameStartTest.waitFor(() -> game.getFlipper().getDisplayedChild() == 5 && list.isEnabled(), 15000));
		GameApiServer.Table table = GameApiServer.table(tid);
		// The list button follows the table's kind: bsc for a match table, xsc for ttype 0, cjc
		// otherwise.
		hall.findViewById(table.isMatch() ? R.id.bsc : table.ttype == 0 ? R.id.xsc : R.id.cjc).performClick();
		assertTrue(GameStartTest.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (((TextView) row.findViewById(R.id.hall_t1)).getText().toString().equals(String.valueOf(tid))) {
					// The rows are read again on each try because the list fills in the
					// background; performItemClick returns true once the click is handled, which
					// ends the wait.
					return list.performItemClick(row, i, 0);
				}
			}
			return false;
		}, 10000));
		assertTrue(GameStartTest.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 5000));
		// The room is built from the intent the hall started, so it gets the same extras; setup
		// runs create, start and resume.
		return Robolectric.buildActivity(GameRoomActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	static RoomManager manager() {
		return Room.roomSelf.getRoomManager();
	}

	/** Draws one frame of the room, as the room's draw thread does. */
	static Bitmap draw() {
		Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		manager().drawSelf(new Canvas(frame));
		return frame;
	}

	/** Taps the room at (x, y) as a finger would. */
	static void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		Room.roomSelf.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point, 50 ms apart, so the room reads a tap and not a drag.
		Room.roomSelf.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Draws frames, as the room's draw thread does, until the condition holds. */
	static boolean frames(BooleanSupplier condition) {
		return GameStartTest.waitFor(() -> {
			draw();
			return condition.getAsBoolean();
		}, 15000);
	}

	/** Taps action button 0, 1 or 2 under the table. */
	static void tapButton(int i) {
		// 20 pixels below positionY lands inside the button's row.
		tap(GameConfig.positionX[i] + GameConfig.buttonWidth / 2, GameConfig.positionY + 20);
	}

	/** Taps seat id where the room draws it. */
	static void tapSeat(int id) {
		// getMoveResult maps a seat id to the position it is drawn at; once seated, the own seat
		// is moved to position 4.
		int position = UserInfo.getInstance().getMoveResult(id);
		tap(SeatConstants.getPositionX(position) + GameConfig.WIDTH / 2,
				SeatConstants.getPositionY(position) + GameConfig.HEIGHT / 2);
	}

	/** The popup window shown last (the buy-in, raise and leave-room dialogs are popups). */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The first seat that the room shows empty and that is empty at the server. */
	static int emptySeat(int tid) {
		int seat = 1;
		// Both checks are needed: the room's view of a seat can lag behind the server.
		while (!manager().getSeat(seat).isEmpty() || TableServer.state(tid).seat(seat) != null) {
			seat++;
		}
		return seat;
	}

	/** Taps an empty seat, buys in with the dialog's first offer (the minimum) and returns once seated there. */
	static int sitDown(int tid) {
		int id = emptySeat(tid);
		tapSeat(id);
		popup().findViewById(R.id.buy).performClick();
		assertTrue(GameStartTest.waitFor(() -> manager().getSeatManager().getHasSeatId() == id, 5000));
		return id;
	}

	/** True when the frame shows the image with its top left corner at (x, y): all but one in fifty of its opaque pixels alike. */
	static boolean shows(Bitmap frame, Bitmap image, int x, int y) {
		int alike = 0;
		int all = 0;
		for (int i = 0; i < image.getWidth(); i++) {
			for (int j = 0; j < image.getHeight(); j++) {
				int a = frame.getPixel(x + i, y + j);
				int b = image.getPixel(i, j);
				// Pixels that are not fully opaque blend with what lies beneath, so they are left
				// out of the count.
				if (Color.alpha(b) < 255) {
					continue;
				}
				all++;
				// A summed channel difference under 40 allows for scaling and blending
				// differences.
				if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
						+ Math.abs(Color.blue(a) - Color.blue(b)) < 40) {
					alike++;
				}
			}
		}
		// Example: 1000 opaque pixels need at least 980 alike. With no opaque pixels the image
		// never counts as shown.
		return all > 0 && alike * 50 >= all * 49;
	}

	/** The image drawn into a w x h rectangle, as the room draws hole cards. */
	private static Bitmap scaled(Bitmap image, int w, int h) {
		Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(image, null, new RectF(0, 0, w, h), new Paint());
		return scaled;
	}

	/** The top rows of a room image, above what is drawn on it. */
	private static Bitmap top(String name) {
		Bitmap image = RoomBitmapIds.getBitmap(name);
		// Only 5 rows are kept, so text and chips drawn over the image do not spoil the match.
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), 5);
	}

	/** Another player at the table on a connection of its own, sending what the client sends (see CmdSender). */
	static final class Rival {
		final Socket socket;
		final int tid;
		final String name;
		final int mid;
		int seat;
		/** the packets the server has sent the rival and no test has taken yet */
		private final List<DataPacket> got = new ArrayList<DataPacket>();

		Rival(int tid, String name) throws IOException {
			this.tid = tid;
			this.name = name;
			StandIns.start();
			GameApiServer.Player p = GameApiServer.addPlayer(name, name);
			mid = p.mid;
			socket = new Socket("127.0.0.1", Integer.getInteger("texas.table.port"));
			Thread read = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						byte[] head = new byte[ConstantUtils.HEADER_SIZE];
						in.readFully(head);
						// The body length is read from header bytes 6 and 7 as a short, so each
						// packet is read whole (header, then exactly that many body bytes) before
						// it is stored.
						byte[] body = new byte[FunctionUtils.toShort(new byte[] { head[6], head[7] })];
						in.readFully(body);
						synchronized (got) {
							got.add(new DataPacket(FunctionUtils.add(head, body)));
						}
					}
				} catch (IOException e) {
				}
			});
			// Daemon, so a rival whose socket is never closed cannot keep the JVM alive.
			read.setDaemon(true);
			read.start();
			// Logs in to table tid with the key the server holds for this player; the table needs
			// this before a sit request.
			send(CMD_Game.CLIENT_COMMAND_LOGIN, tid, p.mid, p.mtkey, name, "", "1", "{}", "");
		}

		/** byte, int and string fields in order, as DataPacket writes them */
		void send(int cmd, Object... fields) throws IOException {
			DataPacket packet = new DataPacket();
			packet.writeBegin(cmd, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
			for (Object field : fields) {
				if (field instanceof Byte) {
					packet.writeByte((Byte) field);
				} else if (field instanceof String) {
					packet.writeString((String) field);
				} else {
					// Any field that is neither Byte nor String is cast to Integer, so callers
					// pass only byte, int and String values; a long here throws
					// ClassCastException.
					packet.writeInt((Integer) field);
				}
			}
			packet.writeEnd();
			socket.getOutputStream().write(packet.getPacket());
		}

		/** Waits for the first packet of that command the server has sent the rival and not yet taken; returns it ready to read. */
		DataPacket take(int cmd) {
			DataPacket[] taken = new DataPacket[1];
			assertTrue(GameStartTest.waitFor(() -> {
				synchronized (got) {
					for (DataPacket p : got) {
						// The command is taken from header bytes 2 and 3.
						if (FunctionUtils.toShort(new byte[] { p.getPacket()[2], p.getPacket()[3] }) == cmd) {
							taken[0] = p;
							// The packet is removed as it is taken, so a later take of the same
							// command waits for the next one; remove returns true and ends the
							// wait.
							return got.remove(p);
						}
					}
				}
				return false;
			}, 10000));
			// readBegin puts the packet ready to read its fields after the header.
			taken[0].readBegin();
			return taken[0];
		}

		/** Sits at the seat (0: the first seat empty at the server) and returns once seated there. */
		void sit(int seat, int buyIn) throws IOException {
			// The table has no state until someone has joined it.
			assertTrue(GameStartTest.waitFor(() -> TableServer.state(tid) != null, 5000));
			if (seat == 0) {
				seat = 1;
				while (TableServer.state(tid).seat(seat) != null) {
					seat++;
				}
			}
			this.seat = seat;
			send(CMD_Game.CLIENT_COMMAND_SIT_REQUEST, (byte) seat, buyIn);
			// The wait checks the name as well, because the seat can be held by someone else when
			// the request is refused.
			assertTrue(GameStartTest.waitFor(() -> TableServer.state(tid).seat(this.seat) != null
					&& TableServer.state(tid).seat(this.seat).name.equals(name), 5000));
		}

		/** Waits for the rival's turn, acts, and waits until the server has taken the action. */
		void act(int type, int chips) throws IOException {
			assertTrue(GameStartTest.waitFor(() -> TableServer.awaitingSeat(tid) == seat, 10000));
			// Cleared before sending, so the check below sees this action and not an earlier one.
			TableServer.clearReceived();
			send(CMD_Game.CLIENT_COMMAND_CHIPIN, (byte) type, chips, "");
			assertTrue(GameStartTest.waitFor(() -> TableServer.received().contains(CMD_Game.CLIENT_COMMAND_CHIPIN), 5000));
		}
	}

	@Test
	public void entersTableWithAHandUnderWay() throws Exception {
		// another player and the server's own player are on the flop, the own player has bet and the other is to act
		TableServer.setHandPause(100);
		rival = new Rival(2, "rival-enter");
		rival.sit(0, 200);
		while (true) {
			assertTrue(GameStartTest.waitFor(() -> TableServer.awaitingSeat(2) == rival.seat, 10000));
			TableServer.Snapshot s = TableServer.state(2);
			if (s.gameState >= 3 && s.seats.stream().anyMatch(v -> v.bot && v.bet > 0)) {
				break;
			}
			if (s.gameState >= 3) {
				// Makes the bot bet at its next turn, so the loop can stop on a hand where the bot
				// has a bet.
				TableServer.botNext(2, GameConfig.CHIPIN_RAISE);
			}
			rival.act(GameConfig.CHIPIN_CALL, 0);
		}
		TableServer.Snapshot s = TableServer.state(2);
		TableServer.SeatView bot = s.seats.stream().filter(v -> v.bot).findFirst().get();

		enter(2);
		// Entering a table with a hand under way asks the server for the table's state.
		assertTrue(TableServer.received().contains(CMD_Game.CLIENT_COMMAND_TABLEINFO_REQUEST));
		RoomManager manager = manager();
		for (int i = 0; i < 6; i++) {
			draw();
		}
		Bitmap frame = draw();
		for (int i = 0; i < s.board.length; i++) {
			assertTrue("board card " + i, shows(frame, CardValue.getBitmap(s.board[i]), PublicCardsConsants.getX(i), PublicCardsConsants.getY(i)));
		}
		assertEquals(bot.bet, manager.getChipinManager().getChipinBySeatId(bot.seat).getTotalMoney());
		assertEquals(s.dealer, DealerFlagManager.dealerId);
		assertEquals(bot.name, manager.getSeat(bot.seat).getUser().getUserName());
		assertEquals(bot.stack, manager.getSeat(bot.seat).getUser().getMoney());
		assertEquals(s.pots[0], manager.getPoolManager().getPool(0).getMoney());
	}

	@Test
	public void sitsDownWithABuyInWithinTheLimitsAndMoney() throws Exception {
		// A long pause keeps a new hand from starting while the test checks the seat.
		TableServer.setHandPause(3000);
		// the player has less than the table's maximum buy-in (250)
		enter(1, 120);
		int seat = emptySeat(1);
		tapSeat(seat);
		View dialog = popup();
		assertEquals("50", ((TextView) dialog.findViewById(R.id.minbuy)).getText().toString());
		assertEquals("120", ((TextView) dialog.findViewById(R.id.maxbuy)).getText().toString());
		dialog.findViewById(R.id.add).performClick();
		// One add step from the minimum 50 gives 57. After 11 more steps the value would pass 120
		// (50 + 12 × 7 = 134), so it stops at the maximum, which is the player's money because
		// that is below 250.
		assertEquals("57", ((TextView) dialog.findViewById(R.id.chipin)).getText().toString());
		for (int i = 0; i < 11; i++) {
			dialog.findViewById(R.id.add).performClick();
		}
		assertEquals("120", ((TextView) dialog.findViewById(R.id.chipin)).getText().toString());
		dialog.findViewById(R.id.buy).performClick();

		final int id = seat;
		assertTrue(GameStartTest.waitFor(() -> manager().getSeatManager().getHasSeatId() == id, 5000));
		assertEquals(120, TableServer.state(1).seat(seat).stack);
		assertEquals(120, manager().getSeat(seat).getUser().getMoney());
		// the own seat turns to the bottom, drawn with the own seat's background, and the stand button shows
		int bottom = UserInfo.getInstance().getMoveResult(seat);
		assertEquals(4, bottom);
		Bitmap frame = draw();
		// The seat background starts 7 pixels below the seat's position.
		assertTrue(shows(frame, top("selfseat"), SeatConstants.getPositionX(bottom), SeatConstants.getPositionY(bottom) + 7));
		assertTrue(shows(frame, top("room_back_stand"), GameConfig.standStartLeft, GameConfig.standStartTop));
	}

	@Test
	public void standsUpThenLeavesForTheHall() throws Exception {
		TableServer.setHandPause(3000);
		GameRoomActivity room = enter(1);
		int seat = sitDown(1);
		TableServer.clearReceived();
		// The middle of the stand button's rectangle.
		tap((GameConfig.standStartLeft + GameConfig.standStartRight) / 2, (GameConfig.standStartTop + GameConfig.standStartBottom) / 2);
		assertTrue(GameStartTest.waitFor(() -> manager().getSeatManager().getHasSeatId() == -1, 5000));
		assertTrue(TableServer.received().contains(CMD_Game.CLIENT_COMMAND_USER_STAND));
		assertEquals(null, TableServer.state(1).seat(seat));
		assertTrue(manager().getSeat(seat).isEmpty());
		assertFalse(UserInfo.getInstance().isSeat());
		assertFalse(shows(draw(), top("room_back_stand"), GameConfig.standStartLeft, GameConfig.standStartTop));
		// stood up by the player: no re-buy prompt
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// seated again, Back asks, and leaving stands up and logs out
		seat = sitDown(1);
		TableServer.clearReceived();
		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().findViewById(R.id.confirm).performClick();
		assertTrue(GameStartTest.waitFor(() -> room.isFinishing(), 5000));
		// Nothing was received between the clear and the leave other than these two commands, in
		// this order: stand up first, then log out.
		assertEquals(java.util.Arrays.asList(CMD_Game.CLIENT_COMMAND_USER_STAND, CMD_Game.CLIENT_COMMAND_LOGOUT),
				TableServer.received());
		assertEquals(null, TableServer.state(1).seat(seat));
		assertEquals(5, game.getFlipper().getDisplayedChild());
	}

	@Test
	public void roomClosedWhileSeatedGivesUpTheSeatAndTheNextVisitShowsThePlayerStanding() throws Exception {
		TableServer.setHandPause(3000);
		enter(1);
		int seat = sitDown(1);
		// the system closes the room: it stands up and logs out
		TableServer.clearReceived();
		close(roomController);
		assertTrue(GameStartTest.waitFor(() -> TableServer.received().contains(CMD_Game.CLIENT_COMMAND_LOGOUT), 5000));
		assertEquals(null, TableServer.state(1).seat(seat));

		roomController = tapTable(1);
		awaitTable();
		assertFalse(UserInfo.getInstance().isSeat());
		assertFalse(shows(draw(), top("room_back_stand"), GameConfig.standStartLeft, GameConfig.standStartTop));
	}

	@Test
	public void playsAHandToTheShowdown() throws Exception {
		TableServer.setHandPause(3000);
		enter(3);
		int me = sitDown(3);
		rival = new Rival(3, "rival-play");
		rival.sit(0, 2000);
		int other = rival.seat;
		SeatManager seats = manager().getSeatManager();
		ChipinButtonManager buttons = manager().getChipinButtonManager();

		// game start: blinds, dealer button, and the dealing animation gives the own two cards face up
		assertTrue(frames(() -> seats.getSeat(me).getUserCard()[1] != null));
		TableServer.Snapshot s = TableServer.state(3);
		for (TableServer.SeatView v : s.seats) {
			assertEquals(v.bet, manager().getChipinManager().getChipinBySeatId(v.seat).getTotalMoney());
		}
		assertEquals(s.dealer, DealerFlagManager.dealerId);
		int dealerAt = UserInfo.getInstance().getMoveResult(s.dealer);
		Bitmap frame = draw();
		assertTrue(shows(frame, RoomBitmapIds.getBitmap("dealer"), DealerConstants.getPositionX(dealerAt), DealerConstants.getPositionY(dealerAt)));
		int[] cards = s.seat(me).cards;
		assertEquals(cards[0], seats.getSeat(me).getUserCard()[0].getCardValue());
		assertEquals(cards[1], seats.getSeat(me).getUserCard()[1].getCardValue());
		assertTrue(shows(frame, scaled(CardValue.getBitmap(cards[1]), GameConfig.selfCardWidth, GameConfig.selfCardHeight),
				CardConstants.SELFCARD_LEFT, CardConstants.SELFCARD_TOP));

		// preflop the player raises through the raise dialog and the others call; on the flop the player checks or is
		// not yet asked, pre-selects auto check while the other player is to act, and that player bets
		boolean raised = false;
		boolean preselected = false;
		while (true) {
			final int rivalSeat = other;
			assertTrue(frames(() -> seats.getSeat(rivalSeat).getHasFocus() && TableServer.awaitingSeat(3) == rivalSeat
					|| buttons.isFlag() && TableServer.awaitingSeat(3) == me));
			s = TableServer.state(3);
			// This branch runs only when it is the rival's turn, the hand is past its first stage
			// and nothing is pre-selected yet.
			if (!buttons.isFlag() && s.gameState >= 3 && !preselected) {
				// the rounds' chips have moved to the pot
				assertTrue(frames(() -> manager().getChipinManager().getChipinBySeatId(me).getTotalMoney() == 0));
				assertEquals(s.pots[0], manager().getPoolManager().getPool(0).getMoney());
				tapButton(0);
				assertEquals(getString(R.string.auto_look), buttons.getPreAction());
				preselected = true;
				// The rival bets three quarters of the player's stack, for example 300 of 400.
				// That is more than a call needs but less than a raise, so the third button
				// becomes all-in.
				rival.act(GameConfig.CHIPIN_RAISE, (int) s.seat(me).stack * 3 / 4);
			} else if (!buttons.isFlag()) {
				rival.act(GameConfig.CHIPIN_CALL, 0);
			} else if (preselected) {
				break;
			} else if (!raised) {
				assertTrue(seats.getSeat(me).getHasFocus());
				assertTrue(shows(draw(), top("chipin_null"), GameConfig.positionX[2], GameConfig.positionY));
				tapButton(2);
				View dialog = popup();
				assertEquals(String.valueOf(s.needRaise), ((TextView) dialog.findViewById(R.id.chipin)).getText().toString());
				dialog.findViewById(R.id.addchipin).performClick();
				// The raise through the dialog puts 200 in front of the player.
				assertTrue(GameStartTest.waitFor(() -> manager().getChipinManager().getChipinBySeatId(me).getTotalMoney() == 200, 5000));
				assertEquals(UserState.ADD, seats.getSeat(me).getUser().getState());
				raised = true;
			} else {
				tapButton(1);
			}
		}

		// facing the bet with more than the call but less than a raise: fold, call, all-in, as without the pre-selection,
		// which is used up (the turn's flag is raised before the pre-selection is looked at)
		assertTrue(GameStartTest.waitFor(() -> buttons.getPreAction() == null, 5000));
		s = TableServer.state(3);
		assertTrue(s.needCall < s.seat(me).stack && s.seat(me).stack < s.needRaise);
		assertEquals(4, ChipinButton.getLabelRow());
		assertEquals(getString(R.string.allin), buttons.getChipinButtons()[2].get());
		// A long pause, so no new hand resets the table while the rest of this hand is checked.
		TableServer.setHandPause(60000);
		tapButton(2);
		// the turn closes at once
		assertFalse(buttons.isFlag());
		assertEquals(0, ChipinButton.getLabelRow());
		assertFalse(seats.getSeat(me).getHasFocus());
		assertTrue(GameStartTest.waitFor(() -> TableServer.state(3).seat(me).lastAction == GameConfig.CHIPIN_ALL_IN, 5000));
		assertEquals(0, TableServer.state(3).seat(me).stack);
		// a bet the table refuses (the turn is over) is told
		CmdSender.getInstance().RequestChipin(GameConfig.CHIPIN_CALL, 0, UserInfo.getInstance().getMtkey());
		assertTrue(GameStartTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoTipsDialog
				&& getString(R.string.chipin_fail).equals(((InfoTipsDialog) ShadowDialog.getLatestDialog()).getInfo()), 5000));

		// the other player calls down; showdown
		while (TableServer.state(3).lastWon.isEmpty()) {
			final int rivalSeat = other;
			assertTrue(GameStartTest.waitFor(() -> TableServer.awaitingSeat(3) == rivalSeat || !TableServer.state(3).lastWon.isEmpty(), 10000));
			if (TableServer.state(3).lastWon.isEmpty()) {
				rival.act(GameConfig.CHIPIN_CALL, 0);
			}
		}
		TableServer.Snapshot end = TableServer.state(3);
		// the pots move to the winners
		assertTrue(frames(() -> end.lastWon.keySet().stream().allMatch(w -> seats.getSeat(w).getUser() != null
				&& seats.getSeat(w).getUser().getMoney() == end.seat(w).stack)));
		for (int i = 0; i < 5; i++) {
			assertEquals(end.board[i], manager().getCardManager().getCard(i).getCardValue());
		}
		// each winner shows its hand's name (the stand-in does not rank hands: "win") and its best five (here its two
		// cards) raised
		for (int winner : end.lastWon.keySet()) {
			assertEquals(UserState.WIN, seats.getSeat(winner).getUser().getState());
			int cardTop = winner == me ? CardConstants.SELFCARD_TOP : CardConstants.OTHERCARD_FIRST_Y;
			for (Card card : seats.getSeat(winner).getUserCard()) {
				// A winning card is raised 15 pixels.
				assertEquals(cardTop - 15, card.getY());
			}
		}
		// All nine pools are empty once the pots have been paid out.
		for (int i = 0; i < 9; i++) {
			assertEquals(0, manager().getPoolManager().getPool(i).getMoney());
		}
	}

	/** Waits for an exit prompt other than the one shown before, presses its button and returns its message. */
	private static String exitPrompt(AlertDialog before) {
		// The prompt shown before is passed in so that it is not taken again; pass null when no
		// prompt has been shown.
		assertTrue(GameStartTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void unreachableTableServerShowsLostConnectionAndTheNextTryEndsTheSame() throws Exception {
		logIn();
		// the data file, fetched afresh, names a table server that does not answer
		String port = System.getProperty("texas.table.port");
		// Binds a free port and closes it at once, so nothing listens there and the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("texas.table.port", String.valueOf(closed.getLocalPort()));
		ActivityController<GameRoomActivity> first;
		try {
			// Closing the database makes the hall fetch the data file afresh, which then names the
			// closed port.
			DBService.getInstance(game).close();
			first = tapTable(1);
		} finally {
			// Restored as soon as the room has started, even if the tap fails, so later rooms and
			// rivals use the real port.
			System.setProperty("texas.table.port", port);
		}
		assertEquals(getString(R.string.net_connect_fail), exitPrompt(null));
		assertTrue(GameStartTest.waitFor(() -> first.get().isFinishing() && game.getFlipper().getDisplayedChild() == 5, 5000));

		// the failed connect has ended: trying the table again ends the same way instead of hanging
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		ActivityController<GameRoomActivity> second = tapTable(1);
		assertEquals(getString(R.string.net_connect_fail), exitPrompt(shown));
		assertTrue(GameStartTest.waitFor(() -> second.get().isFinishing(), 5000));
		close(first);
		close(second);
		// The hall has reopened the database with the closed port; closing it makes the next room
		// fetch the data file again.
		closeTableDatabase();
	}

	@Test
	public void sendFailingShowsLostConnectionAndEndsTheConnection() throws Exception {
		TableServer.setHandPause(3000);
		enter(1);
		tapSeat(emptySeat(1));
		View dialog = popup();
		// the table server is held on a request, so that the failed write, not the server's close, ends the connection
		synchronized (TableServer.class) {
			CmdSender.getInstance().RequestTableInfo();
			assertTrue(GameStartTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("stand-in table conn") && t.getState() == Thread.State.BLOCKED), 5000));
			// the connection can no longer send: the buy-in fails in the writer thread
			TcpSocket.getInstance().socket.shutdownOutput();
			dialog.findViewById(R.id.buy).performClick();
			assertTrue(GameStartTest.waitFor(() -> !CmdSender.canUse(), 5000));
		}
		assertEquals(getString(R.string.net_connect_fail), exitPrompt(null));
	}

	@Test
	public void loginRefusedShowsTheServersReasonAndGoesBackToTheHall() throws Exception {
		logIn();
		// the account has logged in elsewhere since: the server holds another key
		GameApiServer.player(Integer.parseInt(UserInfo.getInstance().getMid())).mtkey = "elsewhere";
		ActivityController<GameRoomActivity> room = tapTable(1);
		assertTrue(exitPrompt(null).startsWith("用户非法"));
		// Not attached: the table was never shown.
		assertFalse(Room.roomSelf.isAttachedToWindow());
		assertTrue(GameStartTest.waitFor(() -> room.get().isFinishing() && game.getFlipper().getDisplayedChild() == 5, 5000));
		close(room);
	}

	@Test
	public void sitRefusedWhenAnotherPlayerTakesTheSeatFirst() throws Exception {
		TableServer.setHandPause(3000);
		enter(2);
		int seat = emptySeat(2);
		tapSeat(seat);
		View dialog = popup();
		rival = new Rival(2, "rival-seat");
		// The rival takes the seat while the player's buy-in dialog is open.
		rival.sit(seat, 100);
		final int id = seat;
		// Waits until the room shows the rival there, so the buy-in request goes out for a seat
		// that is already taken.
		assertTrue(GameStartTest.waitFor(() -> !manager().getSeat(id).isEmpty(), 5000));
		dialog.findViewById(R.id.buy).performClick();
		assertTrue(GameStartTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoTipsDialog, 5000));
		assertEquals(getString(R.string.findseat_fail), ((InfoTipsDialog) ShadowDialog.getLatestDialog()).getInfo());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// still at the table, not seated
		assertFalse(roomController.get().isFinishing());
		assertEquals(-1, manager().getSeatManager().getHasSeatId());
		assertEquals("rival-seat", manager().getSeat(seat).getUser().getUserName());
	}
}
