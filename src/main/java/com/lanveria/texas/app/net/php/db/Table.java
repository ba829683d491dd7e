/*
 * Base class for both table entities, holding id, name, blind, player limit, buy-in range, type,
 * server id, password and live counts. The fields are protected so each subclass's toString reads
 * them directly. DBUtil passes svid to the backend's server lookup for either table kind.
 */
package com.lanveria.texas.app.net.php.db;

public abstract class Table {
	protected int tid = 0;// 桌子id 
	protected String tname = "";// 桌子名字
	protected int tblindmin = 0; // 底注
	protected int tplayermax = 0;// 最大人数 
	protected int tbuymin = 0;// 最小入场额 
	protected int tbuymax = 0;// 最大入场额
	protected int ttype = 0;// 桌子类型 
	protected int svid = 0;// 服务器svid
	protected String tpassword = "";// 密码 
	/**
	 * DBUtil overwrites play and see from list results. A play of exactly 9 moves a table to the
	 * end of the sorted list, and other values sort from high to low.
	 */
	protected int play = 0;// 玩牌人数
	protected int see = 0;// 观战人数

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public int getTblindmin() {
		return tblindmin;
	}

	public void setTblindmin(int tblindmin) {
		this.tblindmin = tblindmin;
	}

	public int getTplayermax() {
		return tplayermax;
	}

	public void setTplayermax(int tplayermax) {
		this.tplayermax = tplayermax;
	}

	public int getTbuymin() {
		return tbuymin;
	}

	public void setTbuymin(int tbuymin) {
		this.tbuymin = tbuymin;
	}

	public int getTbuymax() {
		return tbuymax;
	}

	public void setTbuymax(int tbuymax) {
		this.tbuymax = tbuymax;
	}

	public int getTtype() {
		return ttype;
	}

	public void setTtype(int ttype) {
		this.ttype = ttype;
	}

	public int getSvid() {
		return svid;
	}

	public void setSvid(int svid) {
		this.svid = svid;
	}

	public String getTpassword() {
		return tpassword;
	}

	public void setTpassword(String tpassword) {
		this.tpassword = tpassword;
	}

	public int getPlay() {
		return play;
	}

	public void setPlay(int play) {
		this.play = play;
	}

	public int getSee() {
		return see;
	}

	public void setSee(int see) {
		this.see = see;
	}

}
