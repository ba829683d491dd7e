/*
 * Game table entity that adds a VIP level, an sid and an entry fee to the shared Table fields.
 * DBUtil updates its play and see counts from list results.
 */
package com.lanveria.texas.app.net.php.db;

/**
 * 游戏厅实体
 *
 */
public class GameTable extends Table{

	private int tvip = 0;//vip等级
	/**
	 * Kept apart from the inherited svid; DBUtil.getGameServerByTid finds a game table's server
	 * through svid, not this field.
	 */
	private int sid = 0;// 服务器sid
	private double venuecosts = 0;// 入场费

	public int getTvip() {
		return tvip;
	}

	public void setTvip(int tvip) {
		this.tvip = tvip;
	}


	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public double getVenuecosts() {
		return venuecosts;
	}

	public void setVenuecosts(double venuecosts) {
		this.venuecosts = venuecosts;
	}

	@Override
	public String toString() {
		return "GameTable [venuecosts=" + venuecosts
				+ ", sid=" + sid + ", tvip=" + tvip
				+ ", play=" + play + ", see=" + see
				+ ", svid=" + svid + ", tblindmin="
				+ tblindmin + ", tbuymax=" + tbuymax
				+ ", tbuymin=" + tbuymin + ", tid=" + tid
				+ ", tname=" + tname + ", tpassword=" + tpassword
				+ ", tplayermax=" + tplayermax + ", ttype=" + ttype + "]";
	}

	
}
