// Stand-in for the outside table server (TCP, 127.0.0.1) that GameRoomActivity reaches through
// CmdSender/TcpSocket: login, table info, sitting, dealing, betting, showdown by its own simple rule,
// stand up, logout, chat, gifts and a small tournament for match tables. Packets are built and read
// with the client's own DataPacket and BufferEncrypt.
package com.lanveria.texas.standin;

import com.lanveria.texas.app.net.socket.BufferEncrypt;
import com.lanveria.texas.app.net.socket.CMD_Game;
import com.lanveria.texas.app.net.socket.ConstantUtils;
import com.lanveria.texas.app.net.socket.DataPacket;
import com.lanveria.texas.app.net.socket.FunctionUtils;
import com.lanveria.texas.room.utils.GameConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * 牌桌服务器替身。每个桌子 id 一份自己的状态；桌子的盲注、买入、人数、类型取自 GameApiServer 的桌子表，
 * 玩家的身份（mid + mtkey）和游戏币取自 GameApiServer 的玩家。
 * <p>
 * 规则（替身自己的）：玩家坐下时，桌上若没有电脑就坐一个电脑（比赛桌坐满 {@link #MATCH_ENTRANTS} 人并开赛）；
 * 电脑只跟注或看牌（测试可用 {@link #botNext} 指定它下一次的动作）；摊牌不比牌型，没弃牌的人里两张底牌点数
 * （2..14）之和大的赢，相同平分；每个边池各自按这条规则分。两手牌之间停 {@link #setHandPause} 毫秒。
 * 每 {@link #KEEP_ALIVE_MILLIS} 毫秒给每个连接发一个握手包（0x7001），客户端不处理它，但读到数据就不会
 * 35 秒读超时。
 */
public class TableServer {

	/** 比赛桌开赛时的参赛人数（玩家 + 电脑）；客户端的结算框要前三名都在座位上 */
	static final int MATCH_ENTRANTS = 3;
	/** 比赛每打这么多手牌小盲翻一倍 */
	static final int BLIND_RAISE_HANDS = 3;
	/** 保活包间隔 */
	static final long KEEP_ALIVE_MILLIS = 10000;
	/** 电脑的 uid 从这里往上数，不会和游戏 API 的 mid 重 */
	static final int BOT_UID = 1000000;
	/** 电脑的 other 字段（客户端按 JSON 读 experience、mbig、sexID） */
	static final String BOT_OTHER = "{\"experience\":\"0\",\"mbig\":\"\",\"sexID\":\"0\"}";

	private static long handPauseMillis = 3000;
	private static ServerSocket server;
	private static ScheduledExecutorService timer;
	private static final Random random = new Random();
	private static final Map<Integer, Table> tables = new HashMap<Integer, Table>();
	private static final List<Conn> conns = new ArrayList<Conn>();
	/** 最近收到的命令字（所有连接，旧的在前） */
	private static final LinkedList<Integer> received = new LinkedList<Integer>();

	/** 一个客户端连接 */
	static class Conn {
		final Socket socket;
		final OutputStream out;
		int uid;
		String name;
		String icon;
		String level;
		String other;
		/** 登录的桌子，没登录为 null */
		Table table;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(byte[] packet) {
			try {
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				// 读线程会读到连接断开，在那里收拾
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** 一个座位上的人（电脑的 conn 为 null） */
	static class Seat {
		final int id;
		final int uid;
		final String name;
		final String icon;
		final String level;
		final String other;
		final Conn conn;
		long stack;
		/** 本轮下注 */
		long bet;
		/** 本手牌投入的总数（含本轮） */
		long total;
		long startStack;
		boolean inHand;
		boolean folded;
		boolean allIn;
		boolean acted;
		/** 比赛中已出局 */
		boolean out;
		int rank;
		int lastAction;
		final int[] cards = new int[2];

		Seat(int id, int uid, String name, String icon, String level, String other, Conn conn) {
			this.id = id;
			this.uid = uid;
			this.name = name;
			this.icon = icon;
			this.level = level;
			this.other = other;
			this.conn = conn;
		}
	}

	/** 一个奖池和能分它的人 */
	static class Pot {
		long amount;
		final List<Seat> eligible;

		Pot(long amount, List<Seat> eligible) {
			this.amount = amount;
			this.eligible = eligible;
		}
	}

	/** 一张桌子 */
	static class Table {
		final int tid;
		final GameApiServer.Table conf;
		final boolean match;
		final int max;
		/** 下标 1..max */
		final Seat[] seats;
		/** 登录在这张桌子上的连接（坐着的和旁观的） */
		final List<Conn> conns = new ArrayList<Conn>();
		int sb;
		int dealer = -1;
		/** 0 没有牌局，1 翻牌前，3/4/5 公共牌张数 */
		int gameState;
		/** 本手牌的参与者（按座位号），中途站起的也留着（算弃牌） */
		List<Seat> hand = new ArrayList<Seat>();
		final List<Integer> deck = new ArrayList<Integer>();
		final List<Integer> board = new ArrayList<Integer>();
		long currentBet;
		long minRaise;
		/** 正在等谁下注，0 没有 */
		int actor;
		/** 下一个行动者从这个座位后面找 */
		int last;
		int handCount;
		/** 比赛状态：0 等待，1 比赛中，2 结束 */
		int matchState;
		/** 测试指定的电脑下一次动作（GameConfig.CHIPIN_*），0 按默认 */
		int botNext;
		int bots;
		long botBuyIn;
		ScheduledFuture<?> next;
		final Map<Integer, Long> lastWon = new TreeMap<Integer, Long>();

		Table(GameApiServer.Table conf) {
			this.tid = conf.tid;
			this.conf = conf;
			this.match = conf.isMatch();
			this.max = conf.tplayermax;
			this.seats = new Seat[conf.tplayermax + 1];
			this.sb = conf.tblindmin;
		}
	}

	/** 在 127.0.0.1 的临时端口上启动（只启动一次），返回端口 */
	static synchronized int start() throws IOException {
		if (server != null) {
			return server.getLocalPort();
		}
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stand-in table timer");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleWithFixedDelay(TableServer::keepAlive, KEEP_ALIVE_MILLIS, KEEP_ALIVE_MILLIS,
				TimeUnit.MILLISECONDS);
		Thread accept = new Thread(TableServer::accept, "stand-in table accept");
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	private static void accept() {
		while (true) {
			try {
				Socket socket = server.accept();
				final Conn c = new Conn(socket);
				synchronized (TableServer.class) {
					conns.add(c);
				}
				Thread reader = new Thread(() -> read(c), "stand-in table conn");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** 按 TcpSocket 的格式读包：13 字节包头（'I' 'C'，命令字，版本，包体长度，校验码，序号），再读包体 */
	private static void read(Conn c) {
		try {
			InputStream in = c.socket.getInputStream();
			while (true) {
				byte[] head = readFully(in, ConstantUtils.HEADER_SIZE);
				if (head == null || head[0] != 'I' || head[1] != 'C') {
					break;
				}
				byte[] body = readFully(in, FunctionUtils.toShort(new byte[] { head[6], head[7] }));
				if (body == null) {
					break;
				}
				byte[] buffer = FunctionUtils.add(head, body);
				int cmd = FunctionUtils.toShort(new byte[] { head[2], head[3] });
				// 和 DataPacket.readBegin 一样解密包体，校验码不对的包丢掉
				if (!BufferEncrypt.CrevasseBuffer(buffer, ConstantUtils.HEADER_SIZE, buffer.length, buffer[8],
						BufferEncrypt.m_RecvByteMap)) {
					continue;
				}
				DataPacket packet = new DataPacket(buffer);
				packet.setPosition(ConstantUtils.HEADER_SIZE);
				handle(c, cmd, packet);
			}
		} catch (IOException e) {
		} finally {
			c.close();
			disconnected(c);
		}
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = in.readNBytes(length);
		return data.length < length ? null : data;
	}

	private static synchronized void handle(Conn c, int cmd, DataPacket packet) {
		received.add(cmd);
		if (received.size() > 256) {
			received.removeFirst();
		}
		// 登录被拒的连接离开房间时也会登出，同样回登出成功
		if (cmd != CMD_Game.CLIENT_COMMAND_LOGIN && cmd != CMD_Game.CLIENT_COMMAND_LOGOUT && c.table == null) {
			return;
		}
		switch (cmd) {
		case CMD_Game.CLIENT_COMMAND_LOGIN:
			login(c, packet);
			break;
		case CMD_Game.CLIENT_COMMAND_LOGOUT:
			leaveTable(c);
			c.send(end(packet(CMD_Game.SERVER_COMMAND_LOGINOUT_SUCCESS)));
			break;
		case CMD_Game.CLIENT_COMMAND_SIT_REQUEST:
			sit(c, packet);
			break;
		case CMD_Game.CLIENT_COMMAND_TABLEINFO_REQUEST:
			c.send(tableInfo(c.table));
			break;
		case CMD_Game.CLIENT_COMMAND_CHIPIN:
			chipin(c, packet);
			break;
		case CMD_Game.CLIENT_COMMAND_USER_CHAT:
			chat(c, packet);
			break;
		case CMD_Game.CLIENT_COMMAND_USER_FROMTOCHIPS:
			gift(c, packet);
			break;
		case CMD_Game.CLIENT_COMMAND_USER_FROMTOALLCHIPS:
			giftAll(c, packet);
			break;
		case CMD_Game.CLIENT_COMMAND_USER_STAND: {
			Seat s = seatOf(c);
			if (s != null && !s.out) {
				standUp(c.table, s);
			}
			break;
		}
		case CMD_Game.CLIENT_COMMAND_SNGTABLEINFO:
			if (c.table.match) {
				c.send(matchState(c.table));
				c.send(rankInfo(c.table));
			}
			break;
		default:
			// 其它命令（含握手回应 0x7002）只记录
			break;
		}
	}

	private static synchronized void disconnected(Conn c) {
		leaveTable(c);
		conns.remove(c);
	}

	private static synchronized void keepAlive() {
		byte[] ping = end(packet(CMD_Game.SERVER_DETECT_CONN));
		for (Conn c : new ArrayList<Conn>(conns)) {
			c.send(ping);
		}
	}

	// ---------------------------------------------------------------- 登录、坐下、站起、离开

	/** 0x1001：int tid, int uid, string key, nick, 头像地址, 等级, other, gameid */
	private static void login(Conn c, DataPacket packet) {
		int tid = (int) packet.readInt();
		int uid = (int) packet.readInt();
		String key = packet.readString();
		String nick = packet.readString();
		String icon = packet.readString();
		String level = packet.readString();
		leaveTable(c);
		GameApiServer.Player p = GameApiServer.player(uid);
		GameApiServer.Table conf = GameApiServer.table(tid);
		int fail = 0;
		if (p == null || !p.mtkey.equals(key)) {
			fail = GameConfig.LOGIN_USERKEYERR;
		} else if (conf == null) {
			fail = GameConfig.LOGIN_TABLEERR;
		}
		if (fail != 0) {
			DataPacket reply = packet(CMD_Game.SERVER_COMMAND_LOGIN_ERR);
			reply.writeInt(fail);
			c.send(end(reply));
			return;
		}
		Table t = tables.get(tid);
		if (t == null) {
			t = new Table(conf);
			tables.put(tid, t);
		}
		c.uid = uid;
		c.name = nick;
		c.icon = icon;
		c.level = level;
		synchronized (GameApiServer.class) {
			c.other = "{\"experience\":\"" + p.exp + "\",\"mbig\":\"" + GameApiServer.iconUrl(p) + "\",\"sexID\":\""
					+ p.sexID + "\"}";
		}
		c.table = t;
		t.conns.add(c);
		GameApiServer.watch(uid, tid);
		DataPacket reply;
		if (t.match) {
			// 0x4027：byte 比赛状态, int 比赛类型, int 小盲, int 场费, int 手续费, int 报名费, int 初始筹码,
			// int 一二三名奖励, int 一二三名积分, int 出局扣分, string 房间名, int64 游戏币, int 下注时限
			reply = packet(CMD_Game.SERVER_COMMAND_SNGLOGIN_SUCCESS);
			reply.writeByte(t.matchState);
			reply.writeInt(conf.matchType);
			reply.writeInt(t.sb);
			reply.writeInt(conf.tablemoney);
			reply.writeInt(conf.servicecharges);
			reply.writeInt(conf.requestsub);
			reply.writeInt(conf.startmoney);
			for (int rank = 1; rank <= 3; rank++) {
				reply.writeInt((int) prize(t, rank));
			}
			for (int rank = 1; rank <= 3; rank++) {
				reply.writeInt(points(t, rank));
			}
			reply.writeInt(conf.removesub);
		} else {
			// 0x4003：int 小盲, int 最小买入, int 最大买入, string 房间名, int64 游戏币, int 下注时限
			reply = packet(CMD_Game.SERVER_COMMAND_LOGIN_SUCCESS);
			reply.writeInt(t.sb);
			reply.writeInt(conf.tbuymin);
			reply.writeInt(conf.tbuymax);
		}
		reply.writeString(conf.tname);
		reply.writeInt64(coins(uid));
		// 下注时限（秒）：替身不限时，0
		reply.writeInt(0);
		c.send(end(reply));
	}

	/** 登出、断线、换桌：坐着的先站起，再离开桌子 */
	private static void leaveTable(Conn c) {
		Table t = c.table;
		if (t == null) {
			return;
		}
		Seat s = seatOf(c);
		if (s != null && !s.out) {
			standUp(t, s);
		}
		t.conns.remove(c);
		c.table = null;
		GameApiServer.leave(c.uid);
	}

	/** 0x1003：byte 座位号, int 买入（比赛桌是报名费） */
	private static void sit(Conn c, DataPacket packet) {
		Table t = c.table;
		int id = packet.readByte();
		long amount = packet.readInt();
		boolean free = id >= 1 && id <= t.max && t.seats[id] == null && seatOf(c) == null;
		boolean allowed = t.match ? t.matchState == 0 && amount == t.conf.requestsub
				: amount >= t.conf.tbuymin && amount <= t.conf.tbuymax;
		boolean paid = false;
		if (free && allowed) {
			synchronized (GameApiServer.class) {
				GameApiServer.Player p = GameApiServer.player(c.uid);
				if (p != null && p.money >= amount) {
					p.money -= amount;
					paid = true;
				}
			}
		}
		if (!paid) {
			// 1 座位不空，2 买入不允许或游戏币不够
			DataPacket reply = packet(CMD_Game.SERVER_COMMAND_SIT_FAILED);
			reply.writeInt(free ? 2 : 1);
			c.send(end(reply));
			return;
		}
		GameApiServer.sit(c.uid, t.tid);
		Seat s = new Seat(id, c.uid, c.name, c.icon, c.level, c.other, c);
		s.stack = t.match ? t.conf.startmoney : amount;
		t.seats[id] = s;
		DataPacket reply = packet(CMD_Game.SERVER_COMMAND_SIT_SUCCESS);
		reply.writeByte(id);
		reply.writeString(s.name);
		reply.writeInt64(s.stack);
		c.send(end(reply));
		broadcast(t, userSit(s), c);
		if (t.match) {
			startMatch(t, s);
		} else {
			boolean hasBot = false;
			for (Seat o : seated(t)) {
				hasBot |= o.conn == null;
			}
			int botSeat = opposite(t, id);
			if (!hasBot && botSeat != 0) {
				t.botBuyIn = amount;
				seatBot(t, botSeat, amount);
			}
			scheduleHand(t);
		}
	}

	/** 离座：手牌中先弃牌；普通桌剩下的筹码退回游戏币，比赛中算出局 */
	private static void standUp(Table t, Seat s) {
		boolean wasActor = t.actor == s.id;
		if (t.gameState != 0 && s.inHand && !s.folded) {
			act(t, s, GameConfig.CHIPIN_FOLD, 0);
		}
		if (t.match && t.matchState == 1) {
			knockOut(t, s);
		} else {
			t.seats[s.id] = null;
			long back = s.stack;
			s.stack = 0;
			if (s.conn != null) {
				synchronized (GameApiServer.class) {
					GameApiServer.Player p = GameApiServer.player(s.uid);
					if (p != null) {
						p.money += back;
					}
				}
				GameApiServer.watch(s.uid, t.tid);
			}
			broadcast(t, userStand(s, back), null);
		}
		if (t.gameState != 0) {
			if (wasActor || notFolded(t).size() <= 1) {
				t.actor = 0;
				proceed(t);
			}
		} else if (t.match && t.matchState == 1 && matchOver(t)) {
			endMatch(t);
		}
	}

	/** 坐一个电脑 */
	private static void seatBot(Table t, int id, long stack) {
		t.bots++;
		Seat bot = new Seat(id, BOT_UID + t.tid * 100 + t.bots, "电脑" + t.bots, "", "1", BOT_OTHER, null);
		bot.stack = stack;
		t.seats[id] = bot;
		broadcast(t, userSit(bot), null);
	}

	/** 和 id 隔半张桌子的空座位，没有就取第一个空座位；坐满了为 0 */
	private static int opposite(Table t, int id) {
		int want = (id - 1 + t.max / 2) % t.max + 1;
		if (t.seats[want] == null) {
			return want;
		}
		for (int i = 1; i <= t.max; i++) {
			if (t.seats[i] == null) {
				return i;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- 牌局

	private static void scheduleHand(final Table t) {
		if (t.next != null && !t.next.isDone()) {
			return;
		}
		t.next = timer.schedule(() -> startHand(t), handPauseMillis, TimeUnit.MILLISECONDS);
	}

	private static synchronized void startHand(Table t) {
		// 这手牌可能当场打完（电脑先行动就弃牌），结束时要能排下一手
		t.next = null;
		if (t.gameState != 0 || (t.match && t.matchState != 1)) {
			return;
		}
		List<Seat> players = new ArrayList<Seat>();
		boolean human = false;
		for (Seat s : seated(t)) {
			if (s.stack > 0 && !s.out) {
				players.add(s);
				human |= s.conn != null;
			}
		}
		if (players.size() < 2 || !human) {
			return;
		}
		t.handCount++;
		if (t.match && t.handCount > 1 && (t.handCount - 1) % BLIND_RAISE_HANDS == 0) {
			t.sb *= 2;
			// 0x4031：int 桌子 id, int 新的小盲
			DataPacket raise = packet(CMD_Game.SERVER_COMMAND_SNGTIMESMALLBLIN);
			raise.writeInt(t.tid);
			raise.writeInt(t.sb);
			broadcast(t, end(raise), null);
		}
		t.hand = players;
		t.deck.clear();
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 2; rank <= 14; rank++) {
				t.deck.add(suit * 16 + rank);
			}
		}
		Collections.shuffle(t.deck, random);
		t.board.clear();
		t.lastWon.clear();
		for (Seat s : players) {
			s.inHand = true;
			s.folded = false;
			s.allIn = false;
			s.acted = false;
			s.bet = 0;
			s.total = 0;
			s.lastAction = 0;
			s.startStack = s.stack;
			s.cards[0] = t.deck.remove(0);
			s.cards[1] = t.deck.remove(0);
		}
		t.dealer = after(t, t.dealer).id;
		// 两个人时庄家是小盲
		Seat small = players.size() == 2 ? t.seats[t.dealer] : after(t, t.dealer);
		Seat big = after(t, small.id);
		post(small, t.sb);
		post(big, t.sb * 2L);
		t.currentBet = Math.max(small.bet, big.bet);
		t.minRaise = t.sb * 2L;
		t.last = big.id;
		t.actor = 0;
		t.gameState = 1;
		// 先发各自的底牌，再广播开局：客户端开局时把已收到的底牌交给发牌动画
		for (Seat s : players) {
			if (s.conn != null) {
				DataPacket deal = packet(CMD_Game.SERVER_COMMAND_DEAL_PREFLOP);
				deal.writeByte(s.id);
				deal.writeShort(s.cards[0]);
				deal.writeShort(s.cards[1]);
				s.conn.send(end(deal));
			}
		}
		// 0x4009：byte 小盲, int 大盲, byte 庄家, byte 人数, 每人 byte 座位, int64 筹码, int64 下注, int64 游戏币；
		// 比赛的 0x4029 同样，只是小盲是 int
		DataPacket start;
		if (t.match) {
			start = packet(CMD_Game.SERVER_BROADCAST_SNGGAME_START);
			start.writeInt(t.sb);
		} else {
			start = packet(CMD_Game.SERVER_BROADCAST_GAME_START);
			start.writeByte(t.sb);
		}
		start.writeInt(t.sb * 2);
		start.writeByte(t.dealer);
		start.writeByte(players.size());
		for (Seat s : players) {
			start.writeByte(s.id);
			start.writeInt64(s.stack);
			start.writeInt64(s.bet);
			start.writeInt64(coins(s));
		}
		broadcast(t, end(start), null);
		proceed(t);
	}

	private static void post(Seat s, long blind) {
		long put = Math.min(blind, s.stack);
		s.stack -= put;
		s.bet += put;
		s.total += put;
		s.allIn = s.stack == 0;
	}

	/** 推进牌局，直到要等真人下注或这手牌结束；电脑的下注当场做完 */
	private static void proceed(Table t) {
		while (true) {
			if (notFolded(t).size() <= 1) {
				collect(t, false);
				award(t);
				return;
			}
			if (roundComplete(t)) {
				boolean showdown = t.gameState == 5 || active(t).size() < 2;
				collect(t, showdown);
				if (showdown) {
					while (t.gameState < 5) {
						dealNext(t);
					}
					showCards(t);
					award(t);
					return;
				}
				dealNext(t);
				continue;
			}
			Seat s = nextActor(t);
			t.actor = s.id;
			broadcast(t, prompt(t, s), null);
			if (s.conn != null) {
				return;
			}
			botAct(t, s);
		}
	}

	/** 0x400e 轮到谁下注：byte 座位, int64 需跟注, int64 最小加注（这次要放进去的数）, int64 最大加注（全部筹码） */
	private static byte[] prompt(Table t, Seat s) {
		DataPacket prompt = packet(CMD_Game.SERVER_COMMAND_START_CHIPIN);
		prompt.writeByte(s.id);
		prompt.writeInt64(needCall(t, s));
		prompt.writeInt64(needRaise(t, s));
		prompt.writeInt64(s.stack);
		return end(prompt);
	}

	/** 本轮下注结束：还在下注的人都行动过并且跟平了（只剩一个能下注的人时他跟平即可） */
	private static boolean roundComplete(Table t) {
		List<Seat> active = active(t);
		if (active.size() <= 1) {
			return active.isEmpty() || active.get(0).bet >= t.currentBet;
		}
		for (Seat s : active) {
			if (!s.acted || s.bet < t.currentBet) {
				return false;
			}
		}
		return true;
	}

	private static Seat nextActor(Table t) {
		Seat s = after(t, t.last);
		while (!(isActive(s) && (!s.acted || s.bet < t.currentBet))) {
			s = after(t, s.id);
		}
		return s;
	}

	/** 本手牌参与者里座位号在 id 后面的第一个（绕回开头） */
	private static Seat after(Table t, int id) {
		for (Seat s : t.hand) {
			if (s.id > id) {
				return s;
			}
		}
		return t.hand.get(0);
	}

	private static long needCall(Table t, Seat s) {
		return Math.max(0, t.currentBet - s.bet);
	}

	private static long needRaise(Table t, Seat s) {
		return t.currentBet + t.minRaise - s.bet;
	}

	private static void botAct(Table t, Seat s) {
		int type = t.botNext;
		t.botNext = 0;
		int normal = needCall(t, s) == 0 ? GameConfig.CHIPIN_CHECK : GameConfig.CHIPIN_CALL;
		if (type == 0) {
			type = normal;
		}
		if (!act(t, s, type, type == GameConfig.CHIPIN_RAISE ? needRaise(t, s) : 0)) {
			act(t, s, normal, 0);
		}
		t.last = s.id;
	}

	/** 0x1005：byte 类型（GameConfig.CHIPIN_*）, int 筹码, string mtkey */
	private static void chipin(Conn c, DataPacket packet) {
		Table t = c.table;
		int type = packet.readByte();
		long chips = packet.readInt();
		Seat s = seatOf(c);
		if (s == null || t.gameState == 0 || t.actor != s.id) {
			c.send(end(packet(CMD_Game.SERVER_USERCHIPIN_ERR)));
			return;
		}
		if (!act(t, s, type, chips)) {
			// 客户端按下按钮就收起了按钮，再提示一次才能重新下注
			c.send(end(packet(CMD_Game.SERVER_USERCHIPIN_ERR)));
			c.send(prompt(t, s));
			return;
		}
		t.last = s.id;
		t.actor = 0;
		proceed(t);
	}

	/**
	 * 做一个下注动作并广播；不合规则（要跟注时看牌、未知类型）返回 false。加注的筹码是这次放进去的数，
	 * 不到最小加注按最小加注，不超过需跟注按跟注；放进全部筹码的都算全下。
	 */
	private static boolean act(Table t, Seat s, int type, long chips) {
		long call = needCall(t, s);
		long put = 0;
		int code = type;
		switch (type) {
		case GameConfig.CHIPIN_FOLD:
			s.folded = true;
			break;
		case GameConfig.CHIPIN_CHECK:
			if (call > 0) {
				return false;
			}
			break;
		case GameConfig.CHIPIN_CALL:
			put = call;
			code = call == 0 ? GameConfig.CHIPIN_CHECK : GameConfig.CHIPIN_CALL;
			break;
		case GameConfig.CHIPIN_RAISE:
			if (chips <= call) {
				put = call;
				code = call == 0 ? GameConfig.CHIPIN_CHECK : GameConfig.CHIPIN_CALL;
			} else {
				put = Math.max(chips, needRaise(t, s));
			}
			break;
		case GameConfig.CHIPIN_ALL_IN:
			put = s.stack;
			break;
		default:
			return false;
		}
		if (type != GameConfig.CHIPIN_FOLD && put >= s.stack) {
			put = s.stack;
			code = GameConfig.CHIPIN_ALL_IN;
			s.allIn = true;
		}
		s.stack -= put;
		s.bet += put;
		s.total += put;
		s.acted = true;
		s.lastAction = code;
		if (s.bet > t.currentBet) {
			t.minRaise = Math.max(t.minRaise, s.bet - t.currentBet);
			t.currentBet = s.bet;
			for (Seat o : t.hand) {
				if (o != s) {
					o.acted = false;
				}
			}
		}
		// 0x400f：byte 座位, byte 类型, int 这次放进去的数, int64 筹码, int64 本轮下注, int64 游戏币
		DataPacket action = packet(CMD_Game.SERVER_COMMAND_USER_ACTION);
		action.writeByte(s.id);
		action.writeByte(code);
		action.writeInt((int) put);
		action.writeInt64(s.stack);
		action.writeInt64(s.bet);
		action.writeInt64(coins(s));
		broadcast(t, end(action), null);
		return true;
	}

	/** 本轮结束：把下注收进奖池（0x4010：byte 是否摊牌, byte 最后一个奖池下标, 每个奖池 int64） */
	private static void collect(Table t, boolean showdown) {
		List<Pot> pots = pots(t, true);
		DataPacket round = packet(CMD_Game.SERVER_COMMAND_FINAL_ROUND);
		round.writeByte(showdown ? 1 : 0);
		round.writeByte(pots.size() - 1);
		for (Pot pot : pots) {
			round.writeInt64(pot.amount);
		}
		broadcast(t, end(round), null);
		for (Seat s : t.hand) {
			s.bet = 0;
			s.acted = false;
		}
		t.currentBet = 0;
		t.minRaise = t.sb * 2L;
		t.last = t.dealer;
		t.actor = 0;
	}

	/** 发下一条街：翻牌 3 张（0x400b），转牌（0x400c），河牌（0x400d），每张 short */
	private static void dealNext(Table t) {
		DataPacket deal;
		if (t.gameState == 1) {
			deal = packet(CMD_Game.SERVER_COMMAND_DEAL_FLOP);
			for (int i = 0; i < 3; i++) {
				t.board.add(t.deck.remove(0));
				deal.writeShort(t.board.get(i));
			}
			t.gameState = 3;
		} else {
			deal = packet(t.gameState == 3 ? CMD_Game.SERVER_COMMAND_DEAL_TURN : CMD_Game.SERVER_COMMAND_DEAL_RIVER);
			t.board.add(t.deck.remove(0));
			deal.writeShort(t.board.get(t.board.size() - 1));
			t.gameState++;
		}
		broadcast(t, end(deal), null);
	}

	/** 摊牌亮牌（0x4012：byte 人数, 每人 byte 座位, short 两张底牌, byte 0） */
	private static void showCards(Table t) {
		List<Seat> live = notFolded(t);
		DataPacket show = packet(CMD_Game.SERVER_COMMAND_SHOW_PREFLOP);
		show.writeByte(live.size());
		for (Seat s : live) {
			show.writeByte(s.id);
			show.writeShort(s.cards[0]);
			show.writeShort(s.cards[1]);
			show.writeByte(0);
		}
		broadcast(t, end(show), null);
	}

	/** 替身自己的比牌规则：两张底牌点数之和 */
	private static int score(Seat s) {
		return (s.cards[0] & 0x0F) + (s.cards[1] & 0x0F);
	}

	/**
	 * 分奖池：每个奖池给能分它的人里分数最高的，相同平分，零头从庄家后面数起一人一个。每个赢家每个奖池
	 * 一个 0x4011：byte 奖池下标, int64 赢的数, byte 没弃牌的人数, byte 1, 然后 byte 座位, int64 筹码,
	 * short 两张底牌, byte 牌型（规则不比牌型，填 GameResultState.WIN 即 0）, short 五张"最好的牌"
	 * （规则只看两张底牌，填这两张，其余 0）。
	 */
	private static void award(Table t) {
		int playing = notFolded(t).size();
		List<Pot> pots = pots(t, true);
		for (int i = 0; i < pots.size(); i++) {
			Pot pot = pots.get(i);
			int best = -1;
			List<Seat> winners = new ArrayList<Seat>();
			for (Seat s : ordered(t, pot.eligible)) {
				if (score(s) > best) {
					best = score(s);
					winners.clear();
				}
				if (score(s) == best) {
					winners.add(s);
				}
			}
			long share = pot.amount / winners.size();
			long odd = pot.amount % winners.size();
			for (Seat s : winners) {
				long won = share + (odd-- > 0 ? 1 : 0);
				s.stack += won;
				Long before = t.lastWon.get(s.id);
				t.lastWon.put(s.id, (before == null ? 0 : before) + won);
				DataPacket result = packet(CMD_Game.SERVER_COMMAND_FINAL_GAME);
				result.writeByte(i);
				result.writeInt64(won);
				result.writeByte(playing);
				result.writeByte(1);
				result.writeByte(s.id);
				result.writeInt64(s.stack);
				int card1 = playing > 1 ? s.cards[0] : 0;
				int card2 = playing > 1 ? s.cards[1] : 0;
				result.writeShort(card1);
				result.writeShort(card2);
				result.writeByte(0);
				result.writeShort(card1);
				result.writeShort(card2);
				result.writeShort(0);
				result.writeShort(0);
				result.writeShort(0);
				broadcast(t, end(result), null);
			}
		}
		t.gameState = 0;
		t.actor = 0;
		for (Seat s : t.hand) {
			s.inHand = false;
		}
		afterHand(t);
	}

	/** 一手牌结束后：输光的离座（普通桌电脑换一个新的），比赛中输光的出局 */
	private static void afterHand(Table t) {
		List<Seat> broke = new ArrayList<Seat>();
		for (Seat s : t.hand) {
			if (s.stack == 0 && t.seats[s.id] == s && !s.out) {
				broke.add(s);
			}
		}
		if (t.match) {
			// 同一手出局的，开局筹码少的名次靠后
			broke.sort(Comparator.comparingLong(s -> s.startStack));
			for (Seat s : broke) {
				knockOut(t, s);
			}
			if (matchOver(t)) {
				endMatch(t);
			}
		} else {
			for (Seat s : broke) {
				standUp(t, s);
				if (s.conn == null && humanSeated(t)) {
					seatBot(t, s.id, t.botBuyIn);
				}
			}
		}
		scheduleHand(t);
	}

	/**
	 * 奖池：按每人投入分层，没弃牌又全下的人的投入额是边池的界；能分一层的是没弃牌且投入够这层的人，
	 * 能分的人相同的层合成一个池。withBets 为 false 时不算本轮还没收进池的下注。
	 */
	private static List<Pot> pots(Table t, boolean withBets) {
		TreeSet<Long> levels = new TreeSet<Long>();
		long max = 0;
		for (Seat s : t.hand) {
			long c = withBets ? s.total : s.total - s.bet;
			max = Math.max(max, c);
			if (!s.folded && s.allIn && c > 0) {
				levels.add(c);
			}
		}
		levels.add(max);
		List<Pot> pots = new ArrayList<Pot>();
		long prev = 0;
		for (long level : levels) {
			if (level <= prev) {
				continue;
			}
			long amount = 0;
			List<Seat> eligible = new ArrayList<Seat>();
			for (Seat s : t.hand) {
				long c = withBets ? s.total : s.total - s.bet;
				amount += Math.max(0, Math.min(c, level) - prev);
				if (!s.folded && c >= level) {
					eligible.add(s);
				}
			}
			Pot last = pots.isEmpty() ? null : pots.get(pots.size() - 1);
			if (last != null && (eligible.isEmpty() || last.eligible.equals(eligible))) {
				last.amount += amount;
			} else {
				pots.add(new Pot(amount, eligible.isEmpty() ? notFolded(t) : eligible));
			}
			prev = level;
		}
		if (pots.isEmpty()) {
			pots.add(new Pot(0, notFolded(t)));
		}
		return pots;
	}

	// ---------------------------------------------------------------- 比赛

	/** 玩家坐下后开赛：电脑补足参赛人数，每人初始筹码 */
	private static void startMatch(Table t, Seat human) {
		for (int k = 1; k < MATCH_ENTRANTS; k++) {
			int id = (human.id - 1 + k * t.max / MATCH_ENTRANTS) % t.max + 1;
			seatBot(t, t.seats[id] == null ? id : opposite(t, human.id), t.conf.startmoney);
		}
		t.matchState = 1;
		t.sb = t.conf.tblindmin;
		t.handCount = 0;
		t.dealer = -1;
		synchronized (GameApiServer.class) {
			t.conf.status = 1;
		}
		broadcast(t, matchState(t), null);
		broadcast(t, rankInfo(t), null);
		scheduleHand(t);
	}

	/** 出局：名次是出局前还在场的人数；真人收到 0x402a（byte 名次, int 奖励, int 积分, int 总积分） */
	private static void knockOut(Table t, Seat s) {
		s.rank = alive(t).size();
		s.out = true;
		broadcast(t, userStand(s, s.stack), null);
		if (s.conn != null) {
			standInfo(t, s);
			GameApiServer.watch(s.uid, t.tid);
		}
	}

	private static void standInfo(Table t, Seat s) {
		long prize = prize(t, s.rank);
		synchronized (GameApiServer.class) {
			GameApiServer.Player p = GameApiServer.player(s.uid);
			if (p != null) {
				p.money += prize;
			}
		}
		DataPacket info = packet(CMD_Game.SERVER_COMMAND_SNGUSERSTANDINFO);
		info.writeByte(s.rank);
		info.writeInt((int) prize);
		info.writeInt(points(t, s.rank));
		info.writeInt(points(t, s.rank));
		s.conn.send(end(info));
	}

	/** 只剩一个人，或者没有真人了 */
	private static boolean matchOver(Table t) {
		List<Seat> alive = alive(t);
		boolean human = false;
		for (Seat s : alive) {
			human |= s.conn != null;
		}
		return alive.size() <= 1 || !human;
	}

	/** 比赛结束：还在场的按筹码排名，广播状态 2 和排名（客户端弹结算框），然后桌子回到等待 */
	private static void endMatch(Table t) {
		List<Seat> alive = alive(t);
		alive.sort((a, b) -> Long.compare(b.stack, a.stack));
		for (int i = 0; i < alive.size(); i++) {
			Seat s = alive.get(i);
			s.rank = i + 1;
			s.out = true;
			if (s.conn != null) {
				standInfo(t, s);
				GameApiServer.watch(s.uid, t.tid);
			}
		}
		t.matchState = 2;
		broadcast(t, matchState(t), null);
		broadcast(t, rankInfo(t), null);
		for (int i = 1; i <= t.max; i++) {
			t.seats[i] = null;
		}
		t.hand = new ArrayList<Seat>();
		t.matchState = 0;
		t.sb = t.conf.tblindmin;
		t.dealer = -1;
		t.handCount = 0;
		synchronized (GameApiServer.class) {
			t.conf.status = 0;
		}
		broadcast(t, matchState(t), null);
	}

	/** 0x402b：int 桌子 id, int 比赛状态 */
	private static byte[] matchState(Table t) {
		DataPacket state = packet(CMD_Game.SERVER_COMMAND_SNGTALBESTATE);
		state.writeInt(t.tid);
		state.writeInt(t.matchState);
		return end(state);
	}

	/**
	 * 0x402c：byte 比赛状态, byte 人数, 每人 int uid, int 座位, int 名次, int64 筹码, int 奖励, int 总积分,
	 * int 本场积分, int 状态（1 在场，0 出局）, string 名字, 头像, other。在场的人名次按筹码算。
	 */
	private static byte[] rankInfo(Table t) {
		List<Seat> alive = alive(t);
		alive.sort((a, b) -> Long.compare(b.stack, a.stack));
		List<Seat> entrants = seated(t);
		DataPacket rank = packet(CMD_Game.SERVER_COMMAND_SNGUSERRANKINFO);
		rank.writeByte(t.matchState);
		rank.writeByte(entrants.size());
		for (Seat s : entrants) {
			int r = s.out ? s.rank : alive.indexOf(s) + 1;
			rank.writeInt(s.uid);
			rank.writeInt(s.id);
			rank.writeInt(r);
			rank.writeInt64(s.stack);
			rank.writeInt((int) (s.out ? prize(t, r) : 0));
			rank.writeInt(s.out ? points(t, r) : 0);
			rank.writeInt(s.out ? points(t, r) : 0);
			rank.writeInt(s.out && t.matchState == 1 ? 0 : 1);
			rank.writeString(s.name);
			rank.writeString(s.icon);
			rank.writeString(s.other);
		}
		return end(rank);
	}

	/** 名次奖励的游戏币：奖金是全部场费，第一名一半，第二名三成，第三名余下 */
	private static long prize(Table t, int rank) {
		long pool = (long) t.conf.tablemoney * MATCH_ENTRANTS;
		switch (rank) {
		case 1:
			return pool / 2;
		case 2:
			return pool * 3 / 10;
		case 3:
			return pool - pool / 2 - pool * 3 / 10;
		default:
			return 0;
		}
	}

	/** 名次积分：前三名分别是 3、2、1 倍的 addsub */
	private static int points(Table t, int rank) {
		return rank >= 1 && rank <= 3 ? t.conf.addsub * (4 - rank) : 0;
	}

	// ---------------------------------------------------------------- 聊天、赠送

	/** 0x1006：string 内容。转给桌上其他人（0x4013：int uid, string 名字, string 内容）；发送者自己在本地显示 */
	private static void chat(Conn c, DataPacket packet) {
		String msg = packet.readString();
		DataPacket chat = packet(CMD_Game.SERVER_COMMAND_USER_CHAT);
		chat.writeInt(c.uid);
		chat.writeString(c.name);
		chat.writeString(msg);
		broadcast(c.table, end(chat), c);
	}

	/**
	 * 0x1007：int 桌子 id, byte 目标座位, int uid（表情时是表情 id，送筹码时是 -1）, int 筹码, byte 类型
	 * （1 送筹码，3 表情）, string other, int 购买类型。回 0x4015：byte 来源座位, int64 来源筹码, byte 目标座位,
	 * int64 目标筹码, byte 类型, byte 是否 VIP, int64 筹码, int 表情 id, string other, int 0。
	 * 送筹码广播给所有人（发送者的动画也靠它）；表情发送者已在本地播放并扣了小盲，只转给其他人。
	 */
	private static void gift(Conn c, DataPacket packet) {
		Table t = c.table;
		packet.readInt();
		int to = packet.readByte();
		int gid = (int) packet.readInt();
		long chips = packet.readInt();
		int type = packet.readByte();
		String other = packet.readString();
		Seat from = seatOf(c);
		Seat target = to >= 1 && to <= t.max ? t.seats[to] : null;
		if (from == null || target == null) {
			return;
		}
		int vip = 0;
		if (type == 1) {
			if (target == from || chips <= 0 || chips > from.stack) {
				return;
			}
			from.stack -= chips;
			target.stack += chips;
		} else if (type == 3) {
			synchronized (GameApiServer.class) {
				GameApiServer.Player p = GameApiServer.player(c.uid);
				vip = p != null && p.vip > 0 ? 1 : 0;
			}
			if (vip == 0) {
				from.stack -= Math.min(chips, from.stack);
			}
		} else {
			return;
		}
		DataPacket gift = packet(CMD_Game.SERVER_COMMAND_USER_FROMTOCHIPS);
		gift.writeByte(from.id);
		gift.writeInt64(from.stack);
		gift.writeByte(target.id);
		gift.writeInt64(target.stack);
		gift.writeByte(type);
		gift.writeByte(vip);
		gift.writeInt64(chips);
		gift.writeInt(gid);
		gift.writeString(other);
		gift.writeInt(0);
		broadcast(t, end(gift), type == 3 ? c : null);
	}

	/**
	 * 0x1008：int 桌子 id, int uid, int 筹码, byte 类型（1 送筹码）, string other。给桌上其他每人送这么多，
	 * 筹码不够每人一份就不送。广播 0x4016：byte 来源座位, int64 来源筹码, byte 类型, string other, byte 人数,
	 * 每人 byte 座位, int64 筹码。
	 */
	private static void giftAll(Conn c, DataPacket packet) {
		Table t = c.table;
		packet.readInt();
		packet.readInt();
		long chips = packet.readInt();
		int type = packet.readByte();
		String other = packet.readString();
		Seat from = seatOf(c);
		List<Seat> to = seated(t);
		to.remove(from);
		if (from == null || type != 1 || to.isEmpty() || chips <= 0 || chips * to.size() > from.stack) {
			return;
		}
		from.stack -= chips * to.size();
		DataPacket gift = packet(CMD_Game.SERVER_COMMAND_USER_FROMTOALLCHIPS);
		gift.writeByte(from.id);
		gift.writeInt64(from.stack);
		gift.writeByte(type);
		gift.writeString(other);
		gift.writeByte(to.size());
		for (Seat s : to) {
			s.stack += chips;
			gift.writeByte(s.id);
			gift.writeInt64(s.stack);
		}
		broadcast(t, end(gift), null);
	}

	// ---------------------------------------------------------------- 包

	/** 0x4008 桌子信息 */
	private static byte[] tableInfo(Table t) {
		List<Seat> seated = seated(t);
		DataPacket info = packet(CMD_Game.SERVER_COMMAND_TABLEINFO_RESPONSE);
		info.writeByte(t.gameState);
		info.writeByte(t.max);
		info.writeInt(t.sb * 2);
		// -1：还没开过局
		info.writeByte(t.dealer);
		info.writeByte(seated.size());
		List<Pot> pots = t.gameState == 0 ? new ArrayList<Pot>() : pots(t, false);
		if (pots.isEmpty()) {
			pots.add(new Pot(0, new ArrayList<Seat>()));
		}
		info.writeByte(pots.size() - 1);
		for (Pot pot : pots) {
			info.writeInt64(pot.amount);
		}
		if (t.gameState >= 3 && t.gameState <= 5) {
			for (int card : t.board) {
				info.writeShort(card);
			}
		}
		info.writeShort(t.actor);
		if (t.actor != 0) {
			Seat a = t.seats[t.actor];
			info.writeInt64(needCall(t, a));
			info.writeInt64(needRaise(t, a));
			info.writeInt64(a.stack);
		}
		for (Seat s : seated) {
			writeUser(info, s);
			info.writeInt64(s.stack);
			info.writeInt64(s.inHand ? s.bet : 0);
			info.writeByte(s.inHand ? 1 : 0);
			info.writeByte(s.inHand ? s.lastAction : 0);
		}
		return end(info);
	}

	/** 0x4006 有人坐下 */
	private static byte[] userSit(Seat s) {
		DataPacket sit = packet(CMD_Game.SERVER_BROADCAST_USER_SIT);
		writeUser(sit, s);
		sit.writeInt64(s.stack);
		return end(sit);
	}

	/** 0x4007 有人站起：byte 座位, string 名字, int64 带走的筹码 */
	private static byte[] userStand(Seat s, long money) {
		DataPacket stand = packet(CMD_Game.SERVER_BROADCAST_USER_STAND);
		stand.writeByte(s.id);
		stand.writeString(s.name);
		stand.writeInt64(money);
		return end(stand);
	}

	/** byte 座位, int uid, int64 游戏币, string 名字, 头像, 等级, other, 礼物 */
	private static void writeUser(DataPacket p, Seat s) {
		p.writeByte(s.id);
		p.writeInt(s.uid);
		p.writeInt64(coins(s));
		p.writeString(s.name);
		p.writeString(s.icon);
		p.writeString(s.level);
		p.writeString(s.other);
		p.writeString("");
	}

	private static DataPacket packet(int cmd) {
		DataPacket p = new DataPacket();
		p.writeBegin(cmd, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		return p;
	}

	private static byte[] end(DataPacket p) {
		p.writeEnd();
		return p.getPacket();
	}

	private static void broadcast(Table t, byte[] packet, Conn except) {
		for (Conn c : new ArrayList<Conn>(t.conns)) {
			if (c != except) {
				c.send(packet);
			}
		}
	}

	// ---------------------------------------------------------------- 查询

	private static long coins(int uid) {
		synchronized (GameApiServer.class) {
			GameApiServer.Player p = GameApiServer.player(uid);
			return p == null ? 0 : p.money;
		}
	}

	private static long coins(Seat s) {
		return s.conn == null ? 0 : coins(s.uid);
	}

	private static Seat seatOf(Conn c) {
		if (c.table != null) {
			for (Seat s : seated(c.table)) {
				if (s.conn == c) {
					return s;
				}
			}
		}
		return null;
	}

	private static List<Seat> seated(Table t) {
		List<Seat> list = new ArrayList<Seat>();
		for (int i = 1; i <= t.max; i++) {
			if (t.seats[i] != null) {
				list.add(t.seats[i]);
			}
		}
		return list;
	}

	private static boolean humanSeated(Table t) {
		for (Seat s : seated(t)) {
			if (s.conn != null) {
				return true;
			}
		}
		return false;
	}

	/** 比赛中还没出局的 */
	private static List<Seat> alive(Table t) {
		return where(seated(t), s -> !s.out);
	}

	private static List<Seat> notFolded(Table t) {
		return where(t.hand, s -> !s.folded);
	}

	private static boolean isActive(Seat s) {
		return s.inHand && !s.folded && !s.allIn;
	}

	/** 还能下注的：没弃牌、没全下 */
	private static List<Seat> active(Table t) {
		return where(t.hand, TableServer::isActive);
	}

	private static List<Seat> where(List<Seat> seats, Predicate<Seat> test) {
		List<Seat> list = new ArrayList<Seat>();
		for (Seat s : seats) {
			if (test.test(s)) {
				list.add(s);
			}
		}
		return list;
	}

	/** 按庄家后面第一个人开始的顺序排 */
	private static List<Seat> ordered(Table t, List<Seat> seats) {
		List<Seat> list = new ArrayList<Seat>(seats);
		final int dealer = t.dealer;
		list.sort(Comparator.comparingInt(s -> s.id > dealer ? s.id : s.id + 100));
		return list;
	}

	// ---------------------------------------------------------------- 测试用

	/** 测试用：一张桌子此刻的状态（拷贝） */
	public static final class Snapshot {
		public int tid;
		/** 0 没有牌局，1 翻牌前，3/4/5 公共牌张数 */
		public int gameState;
		public int dealer;
		public int smallBlind;
		public int handCount;
		/** 比赛状态：0 等待，1 比赛中 */
		public int matchState;
		/** 正在等谁下注（座位号），0 没有 */
		public int actor;
		/** actor 是真人（在等客户端下注） */
		public boolean awaitingPlayer;
		public long needCall;
		public long needRaise;
		public int[] board;
		/** 已收进奖池的数（不含本轮下注） */
		public long[] pots;
		public final List<SeatView> seats = new ArrayList<SeatView>();
		/** 上一手牌每个赢家（座位号）赢的数 */
		public final Map<Integer, Long> lastWon = new TreeMap<Integer, Long>();

		public SeatView seat(int id) {
			for (SeatView s : seats) {
				if (s.seat == id) {
					return s;
				}
			}
			return null;
		}
	}

	/** 测试用：一个座位 */
	public static final class SeatView {
		public int seat;
		public int uid;
		public String name;
		public boolean bot;
		public long stack;
		public long bet;
		public boolean inHand;
		public boolean folded;
		public boolean allIn;
		public boolean out;
		public int rank;
		/** 最后一次下注动作（GameConfig.CHIPIN_*），0 没有 */
		public int lastAction;
		/** 这一手（或上一手）的两张底牌 */
		public int[] cards;
	}

	/** 测试用：桌子此刻的状态；没人登录过的桌子为 null */
	public static synchronized Snapshot state(int tid) {
		Table t = tables.get(tid);
		if (t == null) {
			return null;
		}
		Snapshot snap = new Snapshot();
		snap.tid = tid;
		snap.gameState = t.gameState;
		snap.dealer = t.dealer;
		snap.smallBlind = t.sb;
		snap.handCount = t.handCount;
		snap.matchState = t.matchState;
		snap.actor = t.actor;
		if (t.actor != 0) {
			Seat a = t.seats[t.actor];
			snap.awaitingPlayer = a.conn != null;
			snap.needCall = needCall(t, a);
			snap.needRaise = needRaise(t, a);
		}
		snap.board = new int[t.board.size()];
		for (int i = 0; i < snap.board.length; i++) {
			snap.board[i] = t.board.get(i);
		}
		List<Pot> pots = t.gameState == 0 ? new ArrayList<Pot>() : pots(t, false);
		snap.pots = new long[pots.size()];
		for (int i = 0; i < snap.pots.length; i++) {
			snap.pots[i] = pots.get(i).amount;
		}
		for (Seat s : seated(t)) {
			SeatView v = new SeatView();
			v.seat = s.id;
			v.uid = s.uid;
			v.name = s.name;
			v.bot = s.conn == null;
			v.stack = s.stack;
			v.bet = s.bet;
			v.inHand = s.inHand;
			v.folded = s.folded;
			v.allIn = s.allIn;
			v.out = s.out;
			v.rank = s.rank;
			v.lastAction = s.lastAction;
			v.cards = s.cards.clone();
			snap.seats.add(v);
		}
		snap.lastWon.putAll(t.lastWon);
		return snap;
	}

	/** 测试用：正在等哪个座位的真人下注，0 没有 */
	public static synchronized int awaitingSeat(int tid) {
		Table t = tables.get(tid);
		return t != null && t.actor != 0 && t.seats[t.actor].conn != null ? t.actor : 0;
	}

	/** 测试用：最近收到的命令字（旧的在前，最多 256 个） */
	public static synchronized List<Integer> received() {
		return new ArrayList<Integer>(received);
	}

	public static synchronized void clearReceived() {
		received.clear();
	}

	/**
	 * 测试用：桌上电脑下一次轮到时做什么（GameConfig.CHIPIN_FOLD、CHECK、CALL、RAISE 最小加注、ALL_IN），
	 * 只管一次；做不到的（要跟注时看牌）按默认跟注
	 */
	public static synchronized void botNext(int tid, int type) {
		Table t = tables.get(tid);
		if (t != null) {
			t.botNext = type;
		}
	}

	/** 测试用：两手牌之间（以及坐下后第一手之前）停多少毫秒，默认 3000 */
	public static synchronized void setHandPause(long millis) {
		handPauseMillis = millis;
	}
}
