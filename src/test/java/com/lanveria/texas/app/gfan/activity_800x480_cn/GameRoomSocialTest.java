package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.enter;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.frames;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.getString;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.manager;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.popup;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.shows;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.sitDown;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.tap;
import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.tapSeat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomTest.Rival;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CMD_Game;
import com.lanveria.texas.app.net.socket.DataPacket;
import com.lanveria.texas.room.animation.AddFriendMoveThread;
import com.lanveria.texas.room.chat.ExpressionGIFView;
import com.lanveria.texas.room.entity.UserInfoBox;
import com.lanveria.texas.room.manager.ChatManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.SeatConstants;
import com.lanveria.texas.room.view.Room;
import com.lanveria.texas.standin.GameApiServer;
import com.lanveria.texas.standin.TableServer;

/** The table's social side: chat, expressions, and the player info box with add friend and chip gifts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoomSocialTest {

	/** As in a fresh process, no chips have been sent yet (chip gifts wait 5 minutes from the last one). */
	@Before
	public void freshProcess() {
		// Reset so the first gift in each test is not refused by a 5-minute wait left over from an
		// earlier test.
		UserInfo.getInstance().setChipSendTime(0);
	}

	@After
	public void leave() throws IOException {
		GameRoomTest.leaveTable();
	}

	@Test
	public void chatGoesToTheTableAndOthersChatArrives() throws Exception {
		TableServer.setHandPause(60000);
		enter(1);
		int me = sitDown(1);
		Rival rival = seatRival(1, "rival-chat");
		String nick = UserInfo.getInstance().getMnick();

		View chat = openChat();
		ListView list = chat.findViewById(R.id.useage);
		chat.findViewById(R.id.imageButton3).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(getString(R.string.no_chat_story), rowText(list, 0, R.id.list_content));

		// a common phrase goes to the others, to the own seat's bubble (cut to 11 characters) and the message bar
		chat.findViewById(R.id.imageButton1).performClick();
		String phrase = rowText(list, 0, R.id.list_commons);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(phrase, chatTo(rival));
		// The phrase must be longer than 11 characters, or substring would throw.
		assertBubble(me, phrase.substring(0, 11) + "...");
		// typed text
		chat = openChat();
		((EditText) chat.findViewById(R.id.content)).setText("gg all");
		chat.findViewById(R.id.complete).performClick();
		assertEquals("gg all", chatTo(rival));
		assertBubble(me, "gg all");
		assertTrue(drawn().texts.contains("[" + nick + "]:gg all"));

		// another player's chat: by that seat, in the message bar and in the history, its time on a 12-hour clock
		TimeZone zone = TimeZone.getDefault();
		// half past noon here
		TimeZone.setDefault(new SimpleTimeZone((int) (750 - System.currentTimeMillis() / 60000 % 1440) * 60000, "noon"));
		try {
			rival.send(CMD_Game.CLIENT_COMMAND_USER_CHAT, "nice hand");
			// The wait stays inside the try so the history entry is stamped while the noon zone is
			// in effect.
			assertTrue(GameStartTest.waitFor(() -> ChatManager.chatStory_content.contains("nice hand"), 5000));
		} finally {
			// The default zone is JVM-wide, so it is restored even if the wait fails.
			TimeZone.setDefault(zone);
		}
		assertTrue(GameStartTest.waitFor(() -> "nice hand".equals(bubble()), 5000));
		assertBubble(rival.seat, "nice hand");
		assertTrue(drawn().texts.contains("[rival-chat]:nice hand"));
		chat = openChat();
		chat.findViewById(R.id.imageButton3).performClick();
		ListView history = chat.findViewById(R.id.useage);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("nice hand", rowText(history, 0, R.id.list_content));
		// The afternoon label followed by hour 12.
		assertTrue(rowText(history, 0, R.id.list_username).startsWith(getString(R.string.pm) + "12:"));
		assertTrue(rowText(history, 0, R.id.list_username).endsWith("rival-chat："));
		// an empty send only closes the window
		((EditText) chat.findViewById(R.id.content)).setText("");
		chat.findViewById(R.id.complete).performClick();
		assertFalse(chat.isAttachedToWindow());
	}

	@Test
	public void expressionAnimatesOverTheSendersSeatForEveryPlayer() throws Exception {
		TableServer.setHandPause(60000);
		enter(2);
		int me = sitDown(2);
		Rival rival = seatRival(2, "rival-gif");
		int blind = UserInfo.getInstance().getSmallBlind();
		long stack = money(me);

		pickExpression(5);
		// Sending an expression costs the sender one small blind.
		assertEquals(stack - blind, money(me));
		// Drawables are numbered one above the expression index: expression 5 plays expression6.
		assertAnimates(me, R.drawable.expression6);
		// the others are told: expression 5 from the player's seat, whose stack lost a small blind
		DataPacket gift = rival.take(CMD_Game.SERVER_COMMAND_USER_FROMTOCHIPS);
		// Fields are read in order. Skipped fields must still be read to reach the expression
		// index at the end.
		assertEquals(me, gift.readByte());
		assertEquals(stack - blind, gift.readInt64());
		gift.readByte();
		gift.readInt64();
		assertEquals(3, gift.readByte());
		gift.readByte();
		gift.readInt64();
		assertEquals(5, gift.readInt());

		// the other player's expression plays over that player's seat
		rival.send(CMD_Game.CLIENT_COMMAND_USER_FROMTOCHIPS, 2, (byte) rival.seat, 2, blind, (byte) 3, "", 0);
		assertTrue(GameStartTest.waitFor(() -> gifView().isRun, 5000));
		// The buy-in of 100 minus the small blind the expression cost.
		assertEquals(100 - blind, money(rival.seat));
		assertAnimates(rival.seat, R.drawable.expression3);
	}

	@Test
	public void expressionsNeedASeatAndTwoSmallBlinds() throws Exception {
		TableServer.setHandPause(60000);
		enter(1);
		pickExpression(0);
		// Not seated: refused with the first error, and nothing plays.
		assertEquals(getString(R.string.send_expression_error_1), tip());
		assertFalse(gifView().isRun);

		// seated with the minimum buy-in (10 small blinds), the player gives the other player all but 2 small blinds
		int me = sitDown(1);
		Rival rival = seatRival(1, "rival-poor");
		tapSeat(rival.seat);
		touch(drawnBox().where(R.drawable.sendchip));
		// Table 1's small blind is 5, so the buy-in is 50, the gift is 40, and 10 is left.
		assertTrue(frames(() -> money(me) == 10));
		closeBox(rival.seat);
		// 2 small blinds are enough, and one is spent
		pickExpression(0);
		assertTrue(gifView().isRun);
		// One small blind spent: 10 - 5.
		assertEquals(5, money(me));
		assertTrue(GameStartTest.waitFor(() -> !gifView().isRun, 10000));
		pickExpression(0);
		// 5 left is below two small blinds (10), so the second error appears and the stack stays
		// at 5.
		assertEquals(getString(R.string.send_expression_error_2), tip());
		assertFalse(gifView().isRun);
		assertEquals(5, money(me));
	}

	@Test
	public void infoBoxShowsThePlayerAndAddsAFriend() throws Exception {
		TableServer.setHandPause(60000);
		enter(2);
		sitDown(2);
		GameApiServer.Player other = GameApiServer.addPlayer("rival-box", "rival-box");
		other.exp = 300;
		// more than an int holds: the money's low word has its top bit set
		other.money = 3000000000L;
		Rival rival = seatRival(2, "rival-box");
		long money = other.money;

		tapSeat(rival.seat);
		assertEquals(View.VISIBLE, UserInfoBox.self.getVisibility());
		Drawn box = drawnBox();
		assertTrue(box.texts.contains(getString(R.string.userinfo_name) + "  rival-box"));
		assertTrue(box.texts.contains(getString(R.string.userinfo_property) + "  $" + money));
		// experience 300 is level 8 in the data file's experience levels
		assertTrue(box.texts.contains("8"));

		// added: the mail flies to the player; adding again fails
		int mid = Integer.parseInt(UserInfo.getInstance().getMid());
		touch(box.where(R.drawable.addfriend));
		assertTrue(frames(() -> manager().getAnimationManager().getCurrentAnimation() instanceof AddFriendMoveThread));
		assertTrue(GameApiServer.player(mid).friends.contains(other.mid));
		touch(box.where(R.drawable.addfriend));
		// Adding someone already a friend is rejected with this toast.
		assertTrue(GameStartTest.waitFor(() -> "添加好友失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		closeBox(rival.seat);
		assertEquals(View.GONE, UserInfoBox.self.getVisibility());
	}

	@Test
	public void chipGiftsMoveChipsBetweenTheSeatsTheServerNames() throws Exception {
		TableServer.setHandPause(60000);
		enter(1);
		int me = sitDown(1);
		Rival rival = seatRival(1, "rival-gift");
		// The table's bot seat, used as a third party for gifts between other seats.
		int bot = TableServer.state(1).seats.stream().filter(v -> v.bot).findFirst().get().seat;
		long botStack = money(bot);

		// from the player to the one in the box: all but 2 small blinds (at most 1000)
		tapSeat(rival.seat);
		touch(drawnBox().where(R.drawable.sendchip));
		// Player 50 - 40 = 10, and rival 100 + 40 = 140.
		assertTrue(frames(() -> money(me) == 10 && money(rival.seat) == 140));
		closeBox(rival.seat);
		// The server's stacks must agree with what the room shows.
		assertEquals(10, TableServer.state(1).seat(me).stack);
		assertEquals(140, TableServer.state(1).seat(rival.seat).stack);
		// the next gift only after 5 minutes
		tapSeat(rival.seat);
		touch(drawnBox().where(R.drawable.sendchip));
		// A second gift within 5 minutes is refused with this toast.
		assertEquals("赠送筹码间隔5分钟", ShadowToast.getTextOfLatestToast());
		closeBox(rival.seat);

		// between two other seats
		rival.send(CMD_Game.CLIENT_COMMAND_USER_FROMTOCHIPS, 1, (byte) bot, -1, 30, (byte) 1, "", 0);
		// The rival gives the bot 30: 140 - 30 = 110. The player's stack is untouched.
		assertTrue(frames(() -> money(rival.seat) == 110 && money(bot) == botStack + 30));
		assertEquals(10, money(me));
		// to everyone at the table: chips, not an expression
		rival.send(CMD_Game.CLIENT_COMMAND_USER_FROMTOALLCHIPS, 1, rival.mid, 5, (byte) 1, "");
		// 5 to each of the two others: rival 110 - 10 = 100, player 10 + 5 = 15, bot 30 + 5 = 35
		// above its start.
		assertTrue(frames(() -> money(rival.seat) == 100 && money(me) == 15 && money(bot) == botStack + 35));
		// A gift to everyone carries chips only, so no expression plays.
		assertFalse(gifView().isRun);
	}

	/** Another player sits down (buy-in 100) on a seat empty at the server and in the room. */
	static Rival seatRival(int tid, String name) throws IOException {
		Rival rival = new Rival(tid, name);
		GameRoomTest.rival = rival;
		rival.sit(GameRoomTest.emptySeat(tid), 100);
		// Waits until the room itself shows the seat taken, not only the server.
		assertTrue(GameStartTest.waitFor(() -> !manager().getSeat(rival.seat).isEmpty(), 5000));
		return rival;
	}

	/** The stack the room shows for a seat. */
	static long money(int seat) {
		return manager().getSeat(seat).getUser().getMoney();
	}

	/** Taps the chat button and returns the chat window. */
	static View openChat() {
		// The centre of the chat button's area.
		tap((GameConfig.chatStartLeft + GameConfig.chatStartRight) / 2, (GameConfig.chatStartTop + GameConfig.chatStartBottom) / 2);
		View chat = popup();
		assertTrue(chat.findViewById(R.id.useage) != null);
		return chat;
	}

	/** Picks an expression in the chat window's expression tab. */
	static void pickExpression(int i) {
		View chat = openChat();
		chat.findViewById(R.id.imageButton2).performClick();
		GridView grid = chat.findViewById(R.id.myGrid);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	static ExpressionGIFView gifView() {
		ViewGroup table = (ViewGroup) Room.roomSelf.getParent();
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i) instanceof ExpressionGIFView) {
				return (ExpressionGIFView) table.getChildAt(i);
			}
		}
		throw new AssertionError("no expression view");
	}

	/** The centred tip toast shown last. */
	static String tip() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The chat text of the next chat the server sent the rival. */
	private static String chatTo(Rival rival) {
		DataPacket chat = rival.take(CMD_Game.SERVER_COMMAND_USER_CHAT);
		// A chat packet starts with the sender's mid, then a string that is skipped, then the
		// text.
		assertEquals(Integer.parseInt(UserInfo.getInstance().getMid()), chat.readInt());
		chat.readString();
		return chat.readString();
	}

	/** The text of the chat bubble shown last. */
	private static String bubble() {
		Toast toast = ShadowToast.getLatestToast();
		// Bubbles are toasts whose view is a ViewGroup. A plain tip toast, or no toast, gives null
		// so waiting callers keep polling.
		if (toast == null || !(toast.getView() instanceof ViewGroup)) {
			return null;
		}
		return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
	}

	/** The bubble shown last says text, by the seat. */
	private static void assertBubble(int seat, String text) {
		assertEquals(text, bubble());
		int position = UserInfo.getInstance().getMoveResult(seat);
		// The bubble sits 30 left of and 10 above the seat position; the expression uses +30, +10
		// instead.
		assertEquals(SeatConstants.getPositionX(position) - 30, ShadowToast.getLatestToast().getXOffset());
		assertEquals(SeatConstants.getPositionY(position) - 10, ShadowToast.getLatestToast().getYOffset());
	}

	/** Draws the expression view over the seat until its animation ends; it must have shown at least two of the GIF's frames. */
	private static void assertAnimates(int seat, int gif) throws IOException {
		List<Bitmap> frames = gifFrames(gif);
		int position = UserInfo.getInstance().getMoveResult(seat);
		int x = SeatConstants.getPositionX(position) + 30;
		int y = SeatConstants.getPositionY(position) + 10;
		ExpressionGIFView view = gifView();
		Set<Integer> shown = new HashSet<Integer>();
		assertTrue(GameStartTest.waitFor(() -> {
			// A fresh canvas on each poll, so pixels from an earlier frame cannot match.
			Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(frame));
			for (int i = 0; i < frames.size(); i++) {
				if (shows(frame, frames.get(i), x, y)) {
					shown.add(i);
				}
			}
			// Polling ends only once the animation has stopped.
			return !view.isRun;
		}, 10000));
		// At least two distinct frames must have been seen, so a still image fails.
		assertTrue(shown.toString(), shown.size() >= 2);
	}

	/** The GIF's distinct frames as another decoder (the JDK's) reads them, drawn 100x100 as the expression view draws them. */
	private static List<Bitmap> gifFrames(int gif) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(RuntimeEnvironment.getApplication().getResources().openRawResource(gif)));
		List<Bitmap> frames = new ArrayList<Bitmap>();
		for (int i = 0; i < reader.getNumImages(true); i++) {
			BufferedImage image = reader.read(i);
			int w = image.getWidth();
			int h = image.getHeight();
			Bitmap scaled = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			// Scaled to 100x100 as the view draws it, so frames can be compared pixel for pixel
			// with sameAs.
			new Canvas(scaled).drawBitmap(Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888),
					null, new Rect(0, 0, 100, 100), null);
			// Repeated frames are kept once, so the two-frame check needs a real change of
			// picture.
			if (frames.stream().noneMatch(scaled::sameAs)) {
				frames.add(scaled);
			}
		}
		return frames;
	}

	/** What one drawing put on its canvas: the texts, and the images drawn into rectangles. */
	static final class Drawn extends Canvas {
		/**
		 * Only drawText and the Rect-based drawBitmap are recorded; images drawn through other
		 * overloads are never found by where.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Bitmap> images = new ArrayList<Bitmap>();
		final List<Rect> rects = new ArrayList<Rect>();

		Drawn() {
			super(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			images.add(bitmap);
			rects.add(new Rect(dst));
			super.drawBitmap(bitmap, src, dst, paint);
		}

		/** Where the drawable was drawn. */
		Rect where(int drawable) {
			// Compared by pixels, and the first matching draw wins.
			Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
			for (int i = 0; i < images.size(); i++) {
				if (images.get(i).sameAs(image)) {
					return rects.get(i);
				}
			}
			throw new AssertionError("not drawn");
		}
	}

	/** One frame of the room. */
	static Drawn drawn() {
		Drawn drawn = new Drawn();
		manager().drawSelf(drawn);
		return drawn;
	}

	/** The info box as it draws itself once its opening animation has redrawn it. */
	private static Drawn drawnBox() {
		UserInfoBox.self.draw(new Drawn());
		Drawn drawn = new Drawn();
		UserInfoBox.self.draw(drawn);
		return drawn;
	}

	/** Touches the info box there (while shown it lies over the whole table). */
	private static void touch(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, read as a tap.
		UserInfoBox.self.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		UserInfoBox.self.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void touch(Rect where) {
		touch(where.centerX(), where.centerY());
	}

	/** Closes the info box with a touch beside it (it opens on the half of the screen away from the seat it shows). */
	private static void closeBox(int seat) {
		boolean seatOnLeft = SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(seat)) < GameConfig.screenWidth / 2;
		// y 240 is mid-height on the 480-pixel screen, and x is 10 pixels in from the edge on the
		// seat's side.
		touch(seatOnLeft ? 10 : GameConfig.screenWidth - 10, 240);
		assertEquals(View.GONE, UserInfoBox.self.getVisibility());
	}
}
