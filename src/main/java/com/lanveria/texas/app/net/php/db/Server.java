/*
 * Plain record for one game server: id, name, host and port. The values default to 0 and empty
 * strings until the setters fill them, and only host and port can be read back.
 */
package com.lanveria.texas.app.net.php.db;

/**
 * 游戏服务器：数据文件里的一行服务器记录
 */
public class Server {

	private int svid = 0;// 服务器id
	private String svname = "";// 服务器名字
	private String svip = "";// 服务器地址
	private int svport = 0;// 服务器端口

	public void setSvid(int svid) {
		this.svid = svid;
	}

	public void setSvname(String svname) {
		this.svname = svname;
	}

	public String getSvip() {
		return svip;
	}

	public void setSvip(String svip) {
		this.svip = svip;
	}

	public int getSvport() {
		return svport;
	}

	public void setSvport(int svport) {
		this.svport = svport;
	}
}
