/*
 * Keeps session fields in one lazily created instance and turns them into sorted request
 * parameters. processInitInfo fills mtkey, vkey, mid and unid from an init reply and copies mid
 * into vmid. getTreeMap reads those fields, so before that call they stay empty or at their
 * defaults. sig, sitemid, time, apiUri and serverIsUpgrade are only stored and returned here.
 */
package com.lanveria.texas.app.net.php;

import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>PHP服务器端所需当前用户状态的信息</p>
 * 
 *
 */
public class PhpInfo {
	private static PhpInfo instance;
	private String sitemid = "";
	private String mtkey = "";
	private String vkey = "";
	private String vmid = "";
	private String mid = "";
	private String api = "";
	private String unid = "6";
	private String sid = "1";
	private String sig = "";
	private String langtype = "1";
	private String time = "0";
	private String apiUri = "";
	private boolean serverIsUpgrade = false;
	private PhpInfo() { 
	}
	
	public boolean isServerIsUpgrade() {
		return serverIsUpgrade;
	}

	public void setServerIsUpgrade(boolean serverIsUpgrade) {
		this.serverIsUpgrade = serverIsUpgrade;
	}

	/**
	 * The instance is created on the first call; the null check and assignment are not
	 * synchronized.
	 */
	public static PhpInfo getInstance() {
		if (instance == null) {
			instance = new PhpInfo();
		}
		return instance;
	}

	/**
	 * 获取各域键值对构成的树形表
	 */
	public TreeMap<String, Object> getTreeMap() {
		// A TreeMap keeps the keys sorted (api, langtype, mid, mtkey, sid, time, unid, version,
		// vkey, vmid), which fixes the order in which Joins walks them.
		TreeMap<String, Object> tm = new TreeMap<String, Object>();

		tm.put("mtkey",  ""+mtkey);
		String Mvkey = "";
		// vkey is sent only after Md5.hash of vkey plus "M"; an empty vkey sends an empty string
		// instead.
		if (vkey.length() > 0) {
			Mvkey =  Md5.hash(vkey+"M");
		}
		tm.put("vkey", Mvkey);
		tm.put("vmid",  vmid);
		tm.put("mid",  mid);
		tm.put("api",  api);
		tm.put("unid",  unid);
		tm.put("sid",  sid);
		tm.put("langtype",  langtype);
		// The value is the current time in seconds, not the time field; 5123 ms gives 5. It is
		// stored as a Long.
		tm.put("time",  new Date().getTime()/1000);
		// This is a Double, so Joins's number branch turns "1.0" into "10".
		tm.put("version", 1.0);
		return tm;
	}
	
	public String getMtkey() {
		return mtkey;
	}

	public void setMtkey(String mtkey) {
		this.mtkey = mtkey;
	}

	public String getVkey() {
		return vkey;
	}

	public void setVkey(String vkey) {
		this.vkey = vkey;
	}

	public String getVmid() {
		return vmid;
	}

	public void setVmid(String vmid) {
		this.vmid = vmid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getLangtype() {
		return langtype;
	}

	public void setLangtype(String langtype) {
		this.langtype = langtype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	
	public String getSitemid() {
		return sitemid;
	}

	public void setSitemid(String sitemid) {
		this.sitemid = sitemid;
	}

	public String getApiUri() {
		return apiUri;
	}

	public void setApiUri(String apiUri) {
		this.apiUri = apiUri;
	}
	
	/**
	 * 处理通过system.loadInit命令获取的json数据包
	 * @param json system.loadInit返回的参数
	 */
	public void processInitInfo(JSONObject json) {
		try {
			
			// A missing key throws at that getString and skips the later setters. For example,
			// without "mid", mtkey and vkey are updated but mid, unid and vmid keep their old
			// values.
			setMtkey(json.getString("mtkey"));
			setVkey(json.getString("vkey"));
			setMid(json.getString("mid"));
			setUnid(json.getString("unid"));
			// vmid must be set after setMid so it copies the new mid.
			setVmid(getMid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
