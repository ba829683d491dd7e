// Stand-in for the outside data file host: serves tables_zh.gz (gzip XML of the game tables, match
// tables, servers, levels and experience levels) that DBHelper downloads, on 127.0.0.1.
package com.lanveria.texas.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * 数据文件替身。文件按 GameApiServer 的桌子、级别表生成（桌子 id 与游戏 API 一致），元素和属性名按
 * DBHelper.XmlSax 读取的来：table、server、level、explevel。唯一的 server 行指向 127.0.0.1，
 * 端口取系统属性 texas.table.port（牌桌服务器替身设置，默认 0），每次请求时读取。
 */
public class DataServer {

	public static final String DATA_PATH = "/data/tables_zh.gz";

	static HttpServer start() throws IOException {
		return StandIns.listen(DataServer::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		if (!DATA_PATH.equals(exchange.getRequestURI().getPath())) {
			StandIns.send(exchange, 404, null, new byte[0]);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(xml().getBytes(StandardCharsets.UTF_8));
		}
		StandIns.send(exchange, 200, "application/x-gzip", bytes.toByteArray());
	}

	/** 数据文件的 XML */
	static String xml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
		xml.append("<server svid=\"1\" svname=\"stand-in\" svip=\"127.0.0.1\" svport=\"")
				.append(Integer.getInteger("texas.table.port", 0)).append("\"/>\n");
		synchronized (GameApiServer.class) {
			for (GameApiServer.Table t : GameApiServer.tables.values()) {
				xml.append("<table tid=\"").append(t.tid).append("\" tname=\"").append(t.tname)
						.append("\" tblindmin=\"").append(t.tblindmin).append("\" tplayermax=\"").append(t.tplayermax)
						.append("\" tbuymin=\"").append(t.tbuymin).append("\" tbuymax=\"").append(t.tbuymax)
						.append("\" ttype=\"").append(t.ttype).append("\" svid=\"").append(t.svid).append('"');
				if (t.isMatch()) {
					xml.append(" tablemoney=\"").append(t.tablemoney).append("\" servicecharges=\"")
							.append(t.servicecharges).append("\" requestsub=\"").append(t.requestsub)
							.append("\" startmoney=\"").append(t.startmoney).append("\" sngtime=\"").append(t.sngtime)
							.append("\" removesub=\"").append(t.removesub).append("\" addsub=\"").append(t.addsub)
							.append("\" bonus=\"").append(t.bonus).append("\" isHonor=\"").append(t.isHonor)
							.append("\" solevel=\"").append(t.solevel).append('"');
				} else {
					xml.append(" tvip=\"").append(t.tvip).append("\" sid=\"").append(t.sid)
							.append("\" Venuecosts=\"").append(t.venuecosts).append('"');
				}
				xml.append("/>\n");
			}
		}
		for (String[] level : GameApiServer.LEVELS) {
			xml.append("<level lid=\"").append(level[0]).append("\" lpid=\"").append(level[1]).append("\" lname=\"")
					.append(level[2]).append("\" llevel=\"").append(level[3]).append("\" lchips=\"").append(level[4])
					.append("\"/>\n");
		}
		for (int[] level : GameApiServer.EXP_LEVELS) {
			xml.append("<explevel lid=\"").append(level[0]).append("\" exp=\"").append(level[1]).append("\"/>\n");
		}
		return xml.append("</data>\n").toString();
	}
}
