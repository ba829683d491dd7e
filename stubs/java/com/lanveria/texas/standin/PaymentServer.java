// Stand-in for the payment/account service of the SDK (com.vellazo.sdk): Task's check_username,
// login and register, and PaymentTask's sdkPay, sdkAppname, query_balance and sdkConfirm, on 127.0.0.1.
package com.lanveria.texas.standin;

import com.lanveria.texas.standin.AccountServer.Account;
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
 * SDK 的账号与支付服务替身。请求体 = Base64(Crypter.encrypt(xml, CODE_KEY))。账号就是 AccountServer 的账号
 * （同一个列表），机锋券余额就是 Account.cash：起始为 0，测试调用 {@link #credit} 或计费服务替身 ChargeClient
 * 记入完成的充值（{@link #deposit}）才会增加，所以不充值就付不了款。接入的应用从一开始就有清单里
 * gfan_pay_appkey 所指的这个游戏。失败时只答 HTTP 状态码：211 用户不存在、212 密码错误、213 用户名不合法、214 用户名已存在、
 * 215 email 格式有误、216 email 已存在、217 密码不合法、219 余额不足、422 解密或 XML 解析失败、423 参数类型错误、425 数额超出
 * 范围、426 appkey 不存在。成功时答 200 和 XML（元素之间不留空白）：
 * <ul>
 * <li>check_username、login、register：&lt;response&gt; 下 name、uid、email（客户端按这个次序取 uid）；</li>
 * <li>sdkPay：只有一个 &lt;order_id&gt; 元素（客户端要求它就是根元素），即请求里的订单号；</li>
 * <li>sdkAppname：&lt;response&gt;&lt;appname&gt;；query_balance：&lt;response&gt;&lt;result&gt;余额；</li>
 * <li>sdkConfirm：&lt;response&gt; 下 result（1 已支付，0 没有这笔支付）和 order_id。</li>
 * </ul>
 */
public class PaymentServer {

	/** Task、PaymentTask 加密请求用的密钥 */
	static final String CODE_KEY = "YOUR_CODE_KEY";

	public static final String CHECK_USERNAME_PATH = "/uc1/common/check_username";
	public static final String LOGIN_PATH = "/uc1/common/login";
	public static final String REGISTER_PATH = "/uc1/common/register";
	public static final String PAY_PATH = "/sdk/pay/sdkPay";
	public static final String APPNAME_PATH = "/sdk/pay/sdkAppname";
	public static final String BALANCE_PATH = "/uc1/common/query_balance";
	public static final String CONFIRM_PATH = "/sdk/pay/sdkConfirm";

	/** 一笔已支付的订单 */
	public static class Order {
		public final String orderId;
		public final String username;
		public final String appkey;
		/** 付的机锋券 */
		public final int money;

		Order(String orderId, String username, String appkey, int money) {
			this.orderId = orderId;
			this.username = username;
			this.appkey = appkey;
			this.money = money;
		}
	}

	// 这里的状态和账号一样都用 AccountServer.class 这把锁

	/** 接入的应用：appkey -> 产品名 */
	private static final Map<String, String> apps = new LinkedHashMap<String, String>();
	static {
		apps.put("lanveria_texas_800x480_cn", "德州扑克");
	}
	/** 订单号 -> 已支付的订单 */
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	static HttpServer start() throws IOException {
		return StandIns.listen(PaymentServer::handle);
	}

	/** 测试用：给账号充值机锋券 */
	public static void credit(String username, int amount) {
		synchronized (AccountServer.class) {
			Account account = AccountServer.account(username);
			account.cash += amount;
		}
	}

	/** 计费服务（ChargeClient）用：uid 账号的机锋券余额，没有这个账号为 0 */
	public static int coupons(int uid) {
		synchronized (AccountServer.class) {
			Account account = AccountServer.byUid(String.valueOf(uid));
			return account == null ? 0 : account.cash;
		}
	}

	/** 计费服务用：完成的充值给 uid 账号记入 amount 机锋券 */
	public static void deposit(int uid, int amount) {
		synchronized (AccountServer.class) {
			Account account = AccountServer.byUid(String.valueOf(uid));
			if (account != null) {
				account.cash += amount;
			}
		}
	}

	/** 测试用：按订单号取已支付的订单，没有则 null */
	public static Order order(String orderId) {
		synchronized (AccountServer.class) {
			return orders.get(orderId);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Document request;
		try {
			byte[] plain = new Crypter().decrypt(Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes()),
					CODE_KEY.getBytes());
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(plain));
		} catch (Exception e) {
			StandIns.send(exchange, 422, null, new byte[0]);
			return;
		}
		int code = 200;
		String body = null;
		synchronized (AccountServer.class) {
			try {
				switch (path) {
				case CHECK_USERNAME_PATH: {
					String name = StandIns.text(request, "name");
					if (AccountServer.account(name) != null) {
						code = 214;
					} else {
						body = response(StandIns.element("name", name));
					}
					break;
				}
				case LOGIN_PATH: {
					Account account = AccountServer.account(StandIns.text(request, "username"));
					if (account == null) {
						code = 211;
					} else if (!account.password.equals(StandIns.text(request, "password"))) {
						code = 212;
					} else {
						body = response(accountXml(account));
					}
					break;
				}
				case REGISTER_PATH: {
					String name = StandIns.text(request, "username");
					String password = StandIns.text(request, "password");
					String email = StandIns.text(request, "email");
					code = AccountServer.registCheck(name, password, email);
					if (code == 200) {
						body = response(accountXml(AccountServer.addAccount(name, password, email)));
					}
					break;
				}
				case PAY_PATH: {
					String orderId = StandIns.text(request, "order_id");
					String appkey = StandIns.text(request, "appkey");
					int money = Integer.parseInt(StandIns.text(request, "money"));
					Account account = AccountServer.account(StandIns.text(request, "username"));
					if (account == null) {
						code = 211;
					} else if (!account.password.equals(StandIns.text(request, "password"))) {
						code = 212;
					} else if (!apps.containsKey(appkey)) {
						code = 426;
					} else if (money <= 0) {
						code = 425;
					} else if (!orders.containsKey(orderId)) {
						// 同一订单号再来（客户端超时重发）不再扣钱
						if (account.cash < money) {
							code = 219;
						} else {
							account.cash -= money;
							orders.put(orderId, new Order(orderId, account.name, appkey, money));
							// 游戏的发货（Payment.complete）和支付记录查询（queryAppPayLog）都看到这笔已付
							AccountServer.setOrder(orderId, 1);
							GameApiServer.paidOrders.add(orderId);
						}
					}
					if (code == 200) {
						body = StandIns.element("order_id", orderId);
					}
					break;
				}
				case APPNAME_PATH: {
					String appname = apps.get(StandIns.text(request, "appkey"));
					if (appname == null) {
						code = 426;
					} else {
						body = response(StandIns.element("appname", appname));
					}
					break;
				}
				case BALANCE_PATH: {
					Account account = AccountServer.byUid(StandIns.text(request, "uid"));
					if (account == null) {
						code = 211;
					} else {
						body = response(StandIns.element("result", String.valueOf(account.cash)));
					}
					break;
				}
				case CONFIRM_PATH: {
					String orderId = StandIns.text(request, "order_id");
					body = response(StandIns.element("result", orders.containsKey(orderId) ? "1" : "0") + StandIns.element("order_id", orderId));
					break;
				}
				default:
					code = 404;
				}
			} catch (NumberFormatException e) {
				code = 423;
				body = null;
			}
		}
		if (body == null) {
			StandIns.send(exchange, code, null, new byte[0]);
		} else {
			StandIns.send(exchange, code, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String response(String elements) {
		return "<response>" + elements + "</response>";
	}

	private static String accountXml(Account account) {
		return StandIns.element("name", account.name) + StandIns.element("uid", account.uid) + StandIns.element("email", account.email);
	}
}
