/*
 * Sends lobby requests through URLSender.SendURL on the calling thread and extracts parts of the
 * JSON reply. systemInit hands the aUser object of the init reply to UserInfo and reports whether
 * that worked. The two table queries return the ret.list string, or null on an error reply, a
 * parse failure or a very short list.
 */
package com.lanveria.texas.app.net.php;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>同步的大厅服务器端请求类</p>
 *
 */
public class SynPHPCMDSender {
	private static SynPHPCMDSender instance;

	/**
	 * 私有构造
	 */
	private SynPHPCMDSender() {
	}

	public static SynPHPCMDSender getInstance() {
		if (instance == null) {
			instance = new SynPHPCMDSender();
		}
		return instance;
	}

	/**
	 * 加载系统的初始化信息
	 */
	public boolean systemInit() {
		String method = "System.loadInit";
		Map param = new TreeMap();
		return processSystemInit(method, param);
	}

	/**
	 * 处理系统加载后返回的json数据包
	 * @param method
	 * @param param
	 */
	private boolean processSystemInit(String method, Map param) {
		boolean success = false;
		try {
			// getJSONObject throws JSONException when ret or aUser is absent, and the catch turns
			// that into false.
			JSONObject json = new JSONObject(URLSender.SendURL(method, param)).getJSONObject("ret").getJSONObject("aUser");
			if (json != null) {
				UserInfo.getInstance().processSelfInfo(json);
				success = true;
			} else {
				success = false;
			}
		} catch (JSONException e) {
		}
		
		return success;
	}
	
	/**
	 * 获取游戏类型场次的列表
	 */
	public String getGameZoneTables(int tType) {
		String method = "Tables.getGameZoneTables";
		Map<String, Object> param = new TreeMap<String, Object>();
		// ttype is a String here but an Integer in getMatchZoneTables.
		param.put("ttype",  ""+tType);
		return processGetTables(method, param);
	}
	
	/**
	 * 获取比赛类型场次的列表
	 */
	public String getMatchZoneTables(int tType, int fresh) {
		String method = "Tables.getMatchZoneTables";
		Map<String, Object> param = new TreeMap<String, Object>();
		param.put("ttype",  tType);
		param.put("fresh",  fresh);
		return processGetTables(method, param);
	}
	
	/**
	 * 处理获取的場次列表请求
	 * @param method
	 * @param param
	 */
	private String processGetTables(String method, Map<String, Object> param) {
		String result = URLSender.SendURL(method, param);
		String tables = null;
		try {
			// A reply containing "error_type" anywhere returns null without being parsed.
			if (!result.contains("error_type")) {
				result = new JSONObject(result).getJSONObject("ret").getString("list");
				// A list shorter than 5 characters, such as "[]", counts as no tables.
				if (result.length() < 5) {
					tables = null;
				} else {
					tables = result;
				}
			} else {
				tables = null;
			}
		} catch (JSONException e) {
		}
		return tables;
	}
}
