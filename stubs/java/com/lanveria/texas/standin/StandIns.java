// Stand-in launcher: starts the loopback stand-ins (127.0.0.1, ephemeral ports) for the outside
// services the client talks to: the game API (api.php), its data file (tables_zh.gz), the account
// service, the table server (TCP) and the payment service.
package com.lanveria.texas.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 启动所有替身服务器（只启动一次），并把客户端读取的各个地址的系统属性指向它们。
 * <p>
 * 注意：GfanConstants、Task、PaymentTask 在静态初始化时读取这些系统属性（URLSender、DBHelper 在
 * 每次请求时读取），所以必须在这些类加载之前调用 {@link #start()}，例如放在测试类的 static 块
 * 或 BeforeClass 方法里、在启动 GameActivity 之前。
 */
public final class StandIns {

	private static boolean started = false;
	/** 本套替身的地址。Robolectric 每个沙箱（如 GraphicsMode 不同的测试类）各有一套替身，共用一份系统属性，
	 * 所以已启动时 start() 也把这些属性指回本沙箱的这一套。 */
	private static final Map<String, String> addresses = new HashMap<String, String>();

	private StandIns() {
	}

	public static synchronized void start() {
		if (started) {
			for (Map.Entry<String, String> e : addresses.entrySet()) {
				System.setProperty(e.getKey(), e.getValue());
			}
			return;
		}
		try {
			// 牌桌服务器（TCP）在这里启动，并设置 texas.table.port（DataServer 每次应答时读它写 server 行）。
			System.setProperty("texas.table.port", String.valueOf(TableServer.start()));

			HttpServer api = GameApiServer.start();
			System.setProperty("texas.api.url", base(api) + GameApiServer.API_PATH);

			HttpServer data = DataServer.start();
			System.setProperty("texas.data.url", base(data) + DataServer.DATA_PATH);

			// GfanConstants 在这个根地址后面接 /uc1/common/login 等路径
			HttpServer account = AccountServer.start();
			System.setProperty("texas.account.url", base(account));

			// SDK 的账号与支付服务：Task、PaymentTask 在这个根地址后面接各自的路径
			HttpServer pay = PaymentServer.start();
			System.setProperty("texas.sdk.account.url", base(pay));
			System.setProperty("texas.sdk.pay.url", base(pay));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
		started = true;
		for (String key : new String[] { "texas.table.port", "texas.api.url", "texas.data.url", "texas.account.url",
				"texas.sdk.account.url", "texas.sdk.pay.url" }) {
			addresses.put(key, System.getProperty(key));
		}
	}

	/** 在 127.0.0.1 的临时端口上开一个 HTTP 服务器，路径前缀 "/" 交给 handler。 */
	static HttpServer listen(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in http");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	/** 服务器的根地址，如 http://127.0.0.1:34567 */
	static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 存着的图片，没有时答 404 */
	static void sendPicture(HttpExchange exchange, byte[] picture) throws IOException {
		if (picture == null) {
			send(exchange, 404, null, new byte[0]);
		} else {
			send(exchange, 200, "image/jpeg", picture);
		}
	}

	/** 请求 XML 里第一个 tag 元素的文字，没有则 "" */
	static String text(org.w3c.dom.Document document, String tag) {
		org.w3c.dom.NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	/** 应答 XML 的一个元素（转义文字，null 为空） */
	static String element(String tag, String value) {
		String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + text + "</" + tag + ">";
	}
}
