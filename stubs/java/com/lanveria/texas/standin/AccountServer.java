// Stand-in for the outside account service (GfanConstants LOGIN_URL, REGIST_URL, QUERY_URL,
// PAY_URL): login, register, user profile query and the pay-log query, on 127.0.0.1.
package com.lanveria.texas.standin;

import com.lanveria.texas.app.net.gfan.GfanConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellazo.sdk.util.Crypter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 账号服务替身。请求体 = Base64(Crypter.encrypt(xml, GfanConstants.KEY))；应答是
 * &lt;response&gt; 下紧挨着的子元素（不能有空白，客户端按位置 item(i) 读取），失败时用 HTTP 状态码
 * （211 用户不存在、212 密码错误、213 用户名不合法、214 用户名已存在、215 email 格式有误、
 * 216 email 已存在、217 密码不合法、422 解密或 XML 解析失败）。
 */
public class AccountServer {

	public static final String LOGIN_PATH = "/uc1/common/login";
	public static final String REGIST_PATH = "/uc1/common/register";
	public static final String QUERY_PATH = "/uc1/common/query_user_profile";
	public static final String PAY_PATH = "/sdk/pay/queryAppPayLog";
	static final String AVATAR_PATH = "/avatar/";

	/** 一个账号 */
	public static class Account {
		public final String uid;
		public final String name;
		public String password;
		public String email;
		/** 账号余额（点券） */
		public int cash;
		/** 账号头像，null 表示没有（头像地址答 404） */
		public byte[] picture;

		Account(String uid, String name, String password, String email) {
			this.uid = uid;
			this.name = name;
			this.password = password;
			this.email = email;
		}
	}

	/** 用户名 -> 账号 */
	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** 订单号 -> 支付结果（1 已支付，0 未支付）；没有的订单答 0 */
	private static final Map<String, Integer> orders = new LinkedHashMap<String, Integer>();
	private static int nextUid = 10001;
	private static String base;

	static HttpServer start() throws IOException {
		HttpServer server = StandIns.listen(AccountServer::handle);
		base = StandIns.base(server);
		return server;
	}

	/** 测试用：直接开一个账号 */
	public static synchronized Account addAccount(String name, String password, String email) {
		Account account = new Account(String.valueOf(nextUid++), name, password, email);
		accounts.put(name, account);
		return account;
	}

	/** 测试用：按用户名取账号，没有则 null */
	public static synchronized Account account(String name) {
		return accounts.get(name);
	}

	/** 测试用（以及以后的支付服务）：记下订单的支付结果 */
	public static synchronized void setOrder(String orderId, int result) {
		orders.put(orderId, result);
	}

	public static synchronized Integer order(String orderId) {
		return orders.get(orderId);
	}

	static Account byUid(String uid) {
		for (Account account : accounts.values()) {
			if (account.uid.equals(uid)) {
				return account;
			}
		}
		return null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(AVATAR_PATH)) {
			byte[] picture;
			synchronized (AccountServer.class) {
				Account account = byUid(path.substring(AVATAR_PATH.length()));
				picture = account == null ? null : account.picture;
			}
			StandIns.sendPicture(exchange, picture);
			return;
		}
		Document request;
		try {
			byte[] plain = new Crypter().decrypt(Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes()),
					GfanConstants.KEY.getBytes());
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(plain));
		} catch (Exception e) {
			StandIns.send(exchange, 422, null, new byte[0]);
			return;
		}
		int code;
		String body = null;
		synchronized (AccountServer.class) {
			if (LOGIN_PATH.equals(path)) {
				Account account = accounts.get(StandIns.text(request, "username"));
				if (account == null) {
					code = 211;
				} else if (!account.password.equals(StandIns.text(request, "password"))) {
					code = 212;
				} else {
					code = 200;
					body = StandIns.element("name", account.name) + StandIns.element("uid", account.uid) + StandIns.element("email", account.email);
				}
			} else if (REGIST_PATH.equals(path)) {
				String name = StandIns.text(request, "username");
				String password = StandIns.text(request, "password");
				String email = StandIns.text(request, "email");
				code = registCheck(name, password, email);
				if (code == 200) {
					Account account = addAccount(name, password, email);
					body = StandIns.element("name", account.name) + StandIns.element("uid", account.uid) + StandIns.element("email", account.email);
				}
			} else if (QUERY_PATH.equals(path)) {
				Account account = byUid(StandIns.text(request, "uid"));
				if (account == null) {
					code = 211;
				} else {
					code = 200;
					body = StandIns.element("uid", account.uid) + StandIns.element("cash", String.valueOf(account.cash))
							+ StandIns.element("picurl", base + AVATAR_PATH + account.uid);
				}
			} else if (PAY_PATH.equals(path)) {
				String orderId = StandIns.text(request, "order_id");
				Integer result = orders.get(orderId);
				code = 200;
				body = StandIns.element("result", String.valueOf(result == null ? 0 : result)) + StandIns.element("order_id", orderId);
			} else {
				code = 404;
			}
		}
		if (body == null) {
			StandIns.send(exchange, code, null, new byte[0]);
		} else {
			StandIns.send(exchange, code, "text/xml; charset=utf-8",
					("<response>" + body + "</response>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 注册检查，通过返回 200，否则返回客户端认识的错误码 */
	static int registCheck(String name, String password, String email) {
		if (name.isEmpty() || name.matches("[0-9]+") || name.contains("@")) {
			return 213;
		}
		if (accounts.containsKey(name)) {
			return 214;
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+")) {
			return 215;
		}
		for (Account account : accounts.values()) {
			if (email.equals(account.email)) {
				return 216;
			}
		}
		if (password.isEmpty()) {
			return 217;
		}
		return 200;
	}
}
