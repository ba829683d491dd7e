// Stand-in for the outside game API service (api.php) and the avatar pictures it hands out, on
// 127.0.0.1: players, tables, items and orders kept in memory.
package com.lanveria.texas.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 API 替身。客户端 POST "api=&lt;json&gt;"（不做 URL 编码），json 里有 mid、method、param；
 * 头像上传（Icon.upload）是 multipart，api 字段同上，文件是上传的头像。应答 {"ret":{...}}，
 * 出错时 {"error_type":..,"info":..}。所有应答都从这里保存的状态算出。
 */
public class GameApiServer {

	public static final String API_PATH = "/api/api.php";
	static final String ICON_PATH = "/icon/";

	/** 新玩家的初始游戏币 */
	static final int NEW_PLAYER_MONEY = 2000;
	/** 每日登录奖励（Members.setMoney stype 0 领取，每天一次） */
	static final int DAILY_BONUS = 1000;
	/** 幸运筹码：游戏币少于此数时每天可领一次，补到此数 */
	static final int LUCKY_CHIPS = 500;

	/** 玩家 */
	public static class Player {
		public final int mid;
		public final String sitemid;
		public String mnick;
		public String mtkey = "";
		public String vkey = "";
		public String unid = "";
		public String sexID = "0";
		public long money = NEW_PLAYER_MONEY;
		/** 账号里的 x 币 */
		public int bycoins;
		public int exp;
		public int vip;
		public int win;
		public int lose;
		/** 比赛报名次数 */
		public int sngsub;
		/** 正坐着的桌子，0 表示没坐 */
		public int tid;
		/** 道具 id -> 未使用的张数 */
		public final Map<Integer, Integer> unused = new TreeMap<Integer, Integer>();
		/** 道具 id -> 使用中的剩余次数 */
		public final Map<Integer, Integer> using = new TreeMap<Integer, Integer>();
		public final Set<Integer> friends = new LinkedHashSet<Integer>();
		/** 上传的头像，null 表示没有 */
		public byte[] icon;
		LocalDate bonusDay;
		LocalDate luckyDay;

		Player(int mid, String sitemid, String mnick) {
			this.mid = mid;
			this.sitemid = sitemid;
			this.mnick = mnick;
		}
	}

	/** 桌子：游戏场（ttype 0,1,2,3,6）或比赛场（ttype 4 大师赛、7 比赛场）；数据文件也从这里生成 */
	public static class Table {
		public final int tid;
		public final String tname;
		public final int ttype;
		public final int tblindmin;
		public final int tplayermax;
		public int tbuymin;
		public int tbuymax;
		public int svid = 1;
		// 游戏场
		public int tvip;
		public int sid;
		public double venuecosts;
		// 比赛场
		public int tablemoney, servicecharges, requestsub, startmoney, sngtime, removesub, addsub, isHonor, solevel;
		public String bonus = "0";
		/** 比赛类型：牌桌服务器登录回复里报的，开桌时同 ttype */
		public int matchType;
		/** 比赛状态：0 等待开赛，其它为已开赛 */
		public int status;
		public final Set<Integer> players = new LinkedHashSet<Integer>();
		public final Set<Integer> watchers = new LinkedHashSet<Integer>();

		Table(int tid, String tname, int ttype, int tblindmin, int tplayermax) {
			this.tid = tid;
			this.tname = tname;
			this.ttype = ttype;
			this.tblindmin = tblindmin;
			this.tplayermax = tplayermax;
		}

		public boolean isMatch() {
			return ttype == 4 || ttype == 7;
		}
	}

	/** 商城道具 */
	static class Item {
		final int id;
		final String name, tip, icon;
		/** 价格（x 币）/10 */
		final int bj;
		/** 价格（游戏币）/10 */
		final int yj;
		/** 使用一张得到的次数 */
		final int fs;
		/** 筹码包：发货时给的游戏币；0 表示是卡片，发货进背包 */
		final int chips;
		/** 使用卡片后的 VIP 等级 */
		final int vip;

		Item(int id, String name, String tip, String icon, int bj, int yj, int fs, int chips, int vip) {
			this.id = id;
			this.name = name;
			this.tip = tip;
			this.icon = icon;
			this.bj = bj;
			this.yj = yj;
			this.fs = fs;
			this.chips = chips;
			this.vip = vip;
		}
	}

	static final Map<Integer, Table> tables = new LinkedHashMap<Integer, Table>();
	static final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
	/** 排行级别：lid, lpid, lname, llevel, lchips（达到的游戏币） */
	static final String[][] LEVELS = { { "1", "0", "一级", "平民", "0" }, { "2", "1", "二级", "骑士", "10000" },
			{ "3", "2", "三级", "男爵", "100000" }, { "4", "3", "四级", "伯爵", "1000000" },
			{ "5", "4", "五级", "国王", "10000000" } };
	/** 经验等级：lid, exp（经验小于 exp 即为此级） */
	static final int[][] EXP_LEVELS = { { 1, 10 }, { 2, 30 }, { 3, 60 }, { 4, 100 }, { 5, 150 }, { 6, 210 },
			{ 7, 280 }, { 8, 360 }, { 9, 450 }, { 10, 550 } };

	static {
		String[] names = { "新手场", "初级场", "中级场", "高级场" };
		int tid = 1;
		for (int ttype = 0; ttype < 4; ttype++) {
			for (int i = 1; i <= 2; i++) {
				gameTable(tid++, names[ttype] + i, ttype, ttype, (int) Math.pow(10, ttype) * 5 * i, 9);
			}
		}
		gameTable(tid++, "快速场1", 6, 1, 100, 5);
		gameTable(tid++, "快速场2", 6, 1, 200, 5);
		matchTable(101, "比赛场", 7, 10, 6, 1000, 100, 1500, 30);
		matchTable(102, "大师赛", 4, 20, 9, 10000, 1000, 3000, 60);

		item(new Item(1, "10万筹码", "10万游戏币#购买后立即到账#", "1v1.png", 10, 0, 0, 100000, 0));
		item(new Item(2, "30万筹码", "30万游戏币#购买后立即到账#", "2v1.png", 30, 0, 0, 300000, 0));
		item(new Item(3, "75万筹码", "75万游戏币#购买后立即到账#", "3v1.png", 75, 0, 0, 750000, 0));
		int vip = 1;
		for (int id : new int[] { 5, 10, 12, 13, 15 }) {
			item(new Item(id, "VIP" + vip + "卡", "VIP" + vip + "特权#每张可用" + (id * 2) + "次#", id + ".png", id,
					id * 100, id * 2, 0, vip++));
		}
	}

	private static void gameTable(int tid, String tname, int ttype, int sid, int blind, int max) {
		Table t = new Table(tid, tname, ttype, blind, max);
		t.sid = sid;
		t.tbuymin = blind * 10;
		t.tbuymax = blind * 50;
		t.venuecosts = blind / 5.0;
		tables.put(tid, t);
	}

	private static void matchTable(int tid, String tname, int ttype, int blind, int max, int tablemoney,
			int servicecharges, int startmoney, int sngtime) {
		Table t = new Table(tid, tname, ttype, blind, max);
		t.tablemoney = tablemoney;
		t.servicecharges = servicecharges;
		t.requestsub = tablemoney + servicecharges;
		t.startmoney = startmoney;
		t.tbuymin = startmoney;
		t.tbuymax = startmoney;
		t.sngtime = sngtime;
		t.removesub = servicecharges;
		t.addsub = servicecharges * 2;
		t.matchType = ttype;
		t.isHonor = ttype == 4 ? 1 : 0;
		t.solevel = ttype == 4 ? 1 : 0;
		tables.put(tid, t);
	}

	private static void item(Item item) {
		items.put(item.id, item);
	}

	private static final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
	private static int nextMid = 1;
	private static final Random random = new Random();
	private static String base;

	/** 每个方法被调用的次数（测试读取 Stats.* 的次数） */
	private static final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
	/** 已支付的订单号：以后由支付服务替身填，测试也可以直接填 */
	public static final Set<String> paidOrders = Collections.synchronizedSet(new LinkedHashSet<String>());
	/** 已发货的订单号，同一订单只发一次 */
	public static final Set<String> delivered = Collections.synchronizedSet(new LinkedHashSet<String>());

	static HttpServer start() throws IOException {
		HttpServer server = StandIns.listen(GameApiServer::handle);
		base = StandIns.base(server);
		return server;
	}

	public static int calls(String method) {
		Integer n = calls.get(method);
		return n == null ? 0 : n;
	}

	/** 测试用：按平台用户 id（sitemid）建一个玩家，已有则返回原来的 */
	public static synchronized Player addPlayer(String sitemid, String mnick) {
		Player p = playerBySitemid(sitemid);
		if (p == null) {
			p = new Player(nextMid++, sitemid, mnick);
			players.put(p.mid, p);
		}
		return p;
	}

	public static synchronized Player player(int mid) {
		return players.get(mid);
	}

	public static synchronized Player playerBySitemid(String sitemid) {
		for (Player p : players.values()) {
			if (p.sitemid.equals(sitemid)) {
				return p;
			}
		}
		return null;
	}

	public static synchronized Table table(int tid) {
		return tables.get(tid);
	}

	/** 玩家坐到桌子上（先离开原来的桌子） */
	public static synchronized void sit(int mid, int tid) {
		leave(mid);
		tables.get(tid).players.add(mid);
		players.get(mid).tid = tid;
	}

	/** 玩家在桌子旁观战（先离开原来的桌子） */
	public static synchronized void watch(int mid, int tid) {
		leave(mid);
		tables.get(tid).watchers.add(mid);
	}

	/** 玩家离开所有桌子 */
	public static synchronized void leave(int mid) {
		for (Table t : tables.values()) {
			t.players.remove(mid);
			t.watchers.remove(mid);
		}
		Player p = players.get(mid);
		if (p != null) {
			p.tid = 0;
		}
	}

	/** 按游戏币算出的排行级别 id */
	static String level(long money) {
		String lid = LEVELS[0][0];
		for (String[] level : LEVELS) {
			if (money >= Long.parseLong(level[4])) {
				lid = level[0];
			}
		}
		return lid;
	}

	static String iconUrl(Player p) {
		return p.icon == null ? "" : base + ICON_PATH + p.mid + ".jpg";
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(ICON_PATH)) {
			byte[] icon = null;
			Matcher m = Pattern.compile("(\\d+)\\.jpg").matcher(path.substring(ICON_PATH.length()));
			if (m.matches()) {
				Player p = player(Integer.parseInt(m.group(1)));
				icon = p == null ? null : p.icon;
			}
			StandIns.sendPicture(exchange, icon);
			return;
		}
		byte[] raw = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String api;
		byte[] file = null;
		if (type != null && type.startsWith("multipart/form-data")) {
			Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
			file = multipart(raw, type.substring(type.indexOf("boundary=") + 9), parts);
			api = parts.containsKey("api") ? new String(parts.get("api"), StandardCharsets.UTF_8) : "";
		} else {
			api = new String(raw, StandardCharsets.UTF_8);
			if (api.startsWith("api=")) {
				api = api.substring(4);
			}
		}
		String answer;
		try {
			JSONObject request = new JSONObject(api);
			String method = request.getString("method");
			calls.merge(method, 1, Integer::sum);
			JSONObject param = request.optJSONObject("param");
			synchronized (GameApiServer.class) {
				answer = answer(method, request, param == null ? new JSONObject() : param, file);
			}
		} catch (JSONException | RuntimeException e) {
			answer = error("request", String.valueOf(e.getMessage()));
		}
		StandIns.send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static String error(String type, String info) {
		return "{\"error_type\":" + JSONObject.quote(type) + ",\"info\":" + JSONObject.quote(info) + "}";
	}

	private static String answer(String method, JSONObject request, JSONObject param, byte[] file)
			throws JSONException {
		JSONObject ret = new JSONObject();
		// 不需要登录的方法
		switch (method) {
		case "Stats.countInstallInfo":
		case "Stats.countStartInfo":
			ret.put("result", "1");
			return new JSONObject().put("ret", ret).toString();
		case "Members.Create": {
			Player p = addPlayer(param.getString("sitemid"), param.optString("mnick"));
			if (param.optString("mnick").length() > 0) {
				p.mnick = param.getString("mnick");
			}
			p.mtkey = Long.toHexString(random.nextLong());
			p.vkey = Long.toHexString(random.nextLong());
			p.unid = request.optString("unid");
			ret.put("aUser", aUser(p));
			return new JSONObject().put("ret", ret).toString();
		}
		}
		Player p = players.get(request.optInt("mid", 0));
		if (p == null) {
			return error("mid", "unknown player " + request.optString("mid"));
		}
		LocalDate today = LocalDate.now();
		switch (method) {
		case "System.loadInit":
			ret.put("aUser", aUser(p));
			break;
		case "Members.setMoney":
			if (param.optInt("stype") == 0 && !today.equals(p.bonusDay)) {
				p.bonusDay = today;
				p.money += DAILY_BONUS;
			}
			ret.put("mmoney", p.money);
			break;
		case "Members.getWin":
			ret.put("list", new JSONArray().put("赢 " + p.win + " 局").put("输 " + p.lose + " 局"));
			break;
		case "Members.getUserProfile": {
			Player q = players.get(param.optInt("fmid"));
			if (q == null) {
				return error("fmid", "unknown player " + param.optString("fmid"));
			}
			ret.put("profile", new JSONObject().put("mid", String.valueOf(q.mid)).put("mnick", q.mnick)
					.put("micon", iconUrl(q)).put("mlevel", level(q.money)).put("mmoney", q.money)
					.put("mvip", q.vip).put("win", q.win).put("lose", q.lose));
			break;
		}
		case "Members.addFriend": {
			int ftoid = param.optInt("ftoid");
			boolean added = ftoid != p.mid && players.containsKey(ftoid) && p.friends.add(ftoid);
			ret.put("result", added ? "1" : "0");
			break;
		}
		case "Tables.getGameZoneTables": {
			JSONArray list = new JSONArray();
			for (Table t : tables.values()) {
				if (!t.isMatch() && t.ttype == param.optInt("ttype")) {
					list.put(new JSONArray().put(t.tid).put(t.players.size()).put(t.watchers.size()));
				}
			}
			ret.put("list", list);
			break;
		}
		case "Tables.getMatchZoneTables": {
			JSONArray list = new JSONArray();
			int ttype = param.optInt("ttype");
			for (Table t : tables.values()) {
				if (t.isMatch() && (ttype == 0 || t.ttype == ttype)) {
					list.put(new JSONArray().put(t.tid).put(t.players.size()).put(t.watchers.size()).put(t.status));
				}
			}
			ret.put("list", list);
			break;
		}
		case "Tables.findSeat":
		case "Tables.findSngSeat": {
			// 已坐着的桌子（同一类）就答它，否则 tid 为 0，客户端自己走快速加入
			boolean sng = method.equals("Tables.findSngSeat");
			Table t = tables.get(p.tid);
			if (t != null && t.isMatch() == sng) {
				ret.put("ttype", String.valueOf(t.ttype)).put("tid", String.valueOf(t.tid));
			} else {
				ret.put("ttype", sng ? "7" : param.optString("ttype", "0")).put("tid", "0");
			}
			break;
		}
		case "Gifts.getCardList": {
			JSONArray list = new JSONArray();
			for (Item item : items.values()) {
				list.put(new JSONArray().put(String.valueOf(item.id)).put(item.name).put(item.tip).put(item.icon)
						.put(String.valueOf(item.bj)).put(String.valueOf(item.yj)).put(String.valueOf(item.fs)));
			}
			ret.put("cardlist", list);
			break;
		}
		case "Gifts.getPropDataList": {
			JSONArray list = new JSONArray();
			for (Item item : items.values()) {
				list.put(new JSONArray().put(String.valueOf(item.id)).put(item.name).put(String.valueOf(item.fs)));
			}
			ret.put("list", list);
			break;
		}
		case "Gifts.getUserPropList": {
			Player q = players.get(param.optInt("fmid"));
			if (q == null) {
				return error("fmid", "unknown player " + param.optString("fmid"));
			}
			// 使用中：[id, 名称, 图标, 说明, 价格, 游戏币价格, 剩余次数]；未使用：[.., 张数, .., 每张次数]
			boolean using = param.optInt("type") == 1;
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, Integer> e : (using ? q.using : q.unused).entrySet()) {
				Item item = items.get(e.getKey());
				list.put(new JSONArray().put(String.valueOf(item.id)).put(item.name).put(item.icon).put(item.tip)
						.put(String.valueOf(using ? item.bj : e.getValue())).put(String.valueOf(item.yj))
						.put(String.valueOf(using ? e.getValue() : item.fs)));
			}
			ret.put("list", list);
			break;
		}
		case "Gifts.buyCard": {
			Item item = items.get(param.optInt("ddcard"));
			Player to = players.get(param.optInt("tomid"));
			int num = param.optInt("num");
			boolean byCoins = param.optInt("moneytype") == 1;
			if (item == null || to == null || num <= 0) {
				ret.put("flag", "0").put("desc", "没有这个道具或玩家");
				break;
			}
			long cost = (long) (byCoins ? item.bj : item.yj) * 10 * num;
			if (cost == 0 || (byCoins ? p.bycoins : p.money) < cost) {
				ret.put("flag", "0").put("desc", "余额不足");
				break;
			}
			if (byCoins) {
				p.bycoins -= cost;
			} else {
				p.money -= cost;
			}
			deliver(to, item, num);
			ret.put("flag", "1").put("desc", "购买成功");
			break;
		}
		case "Gifts.useProperty": {
			int id = param.optInt("ddcard");
			Integer left = p.unused.get(id);
			if (left == null) {
				ret.put("desc", "您没有这张卡");
				break;
			}
			if (left == 1) {
				p.unused.remove(id);
			} else {
				p.unused.put(id, left - 1);
			}
			Item item = items.get(id);
			p.using.merge(id, item.fs, Integer::sum);
			p.vip = Math.max(p.vip, item.vip);
			ret.put("desc", "使用成功");
			break;
		}
		case "Gifts.luckyChips": {
			long lucky = 0;
			if (p.money < LUCKY_CHIPS && !today.equals(p.luckyDay)) {
				p.luckyDay = today;
				lucky = LUCKY_CHIPS - p.money;
				p.money = LUCKY_CHIPS;
			}
			ret.put("lcid", String.valueOf(lucky));
			break;
		}
		case "Payment.complete": {
			String pdealno = param.optString("pdealno");
			Player to = players.get(param.optInt("fmid"));
			Item item = items.get(param.optInt("pcard"));
			if (!paidOrders.contains(pdealno)) {
				ret.put("result", "0").put("desc", "订单未支付");
			} else if (delivered.contains(pdealno)) {
				ret.put("result", "0").put("desc", "订单已发货");
			} else if (to == null || item == null) {
				ret.put("result", "0").put("desc", "没有这个道具或玩家");
			} else {
				delivered.add(pdealno);
				deliver(to, item, param.optInt("num"));
				ret.put("result", "1").put("desc", "发货成功");
			}
			break;
		}
		case "Icon.upload":
			if (file == null || file.length == 0) {
				ret.put("result", "0");
			} else {
				p.icon = file;
				ret.put("result", "1").put("micon", iconUrl(p));
			}
			break;
		default:
			return error("method", "unknown method " + method);
		}
		return new JSONObject().put("ret", ret).toString();
	}

	/** 发货：筹码包加游戏币，卡片进背包 */
	private static void deliver(Player to, Item item, int num) {
		if (item.chips > 0) {
			to.money += (long) item.chips * num;
		} else {
			to.unused.merge(item.id, num, Integer::sum);
		}
	}

	/** System.loadInit / Members.Create 的 aUser，字段按 PhpInfo.processInitInfo 和 UserInfo.processSelfInfo */
	private static JSONObject aUser(Player p) throws JSONException {
		JSONObject mother = new JSONObject().put("experience", String.valueOf(p.exp)).put("mbig", iconUrl(p))
				.put("sexID", p.sexID);
		JSONObject mvars = new JSONObject()
				.put("everyDayAcca", String.valueOf(LocalDate.now().equals(p.bonusDay) ? 0 : DAILY_BONUS))
				.put("mbycoins", String.valueOf(p.bycoins));
		return new JSONObject().put("mid", String.valueOf(p.mid)).put("mtkey", p.mtkey).put("vkey", p.vkey)
				.put("unid", p.unid).put("mnick", p.mnick).put("micon", iconUrl(p)).put("mvip", p.vip)
				.put("mlevel", level(p.money)).put("sngsub", p.sngsub).put("mother", mother).put("mmoney", p.money)
				.put("tid", String.valueOf(p.tid)).put("mvars", mvars);
	}

	/** 拆 multipart 请求：普通字段放进 fields，返回文件部分的内容（没有则 null） */
	private static byte[] multipart(byte[] raw, String boundary, Map<String, byte[]> fields) {
		byte[] file = null;
		String body = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (headers.contains("filename=")) {
				file = bytes;
			} else if (name.find()) {
				fields.put(name.group(1), bytes);
			}
		}
		return file;
	}
}
