/*
 * Match table entity that adds an entry level, an honor flag, a bonus condition, sign-up and
 * re-entry amounts, a wait time, starting chips, table chips and a service fee to the shared Table
 * fields. It also carries a status value that DBUtil.processMatchTableResult sets from the fourth
 * field of each list entry, together with play and see. toString prints the match fields first and
 * then the inherited Table fields.
 */
package com.lanveria.texas.app.net.php.db;

/**
 * 比赛场实体
 * 
 */
public class MatchTable extends Table {
	private int solevel = 0; // 入场等级
	private int isHonor = 0; // 是否发放荣耀
	/**
	 * The only field that starts null; all numeric fields start at 0.
	 */
	private String bonus; // 奖励条件
	private int addsub = 0;// 再次报名金额
	private int removesub = 0;// 再次报名扣费
	private int requestsub = 0; // 报名费
	private int sngtime = 0;// 等待开赛时间
	private int startmoney = 0;// 开始筹码
	private int tablemoney = 0; // 桌子初始筹码
	private int servicecharges=0;//服务费

	/**
	 * Set from the fourth field of each match list entry; it does not affect the sort order, which
	 * uses play alone.
	 */
	private int status = 0;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTablemoney() {
		return tablemoney;
	}

	public void setTablemoney(int tablemoney) {
		this.tablemoney = tablemoney;
	}

	public int getServicecharges() {
		return servicecharges;
	}

	public void setServicecharges(int servicecharges) {
		this.servicecharges = servicecharges;
	}

	public int getRequestsub() {
		return requestsub;
	}

	public void setRequestsub(int requestsub) {
		this.requestsub = requestsub;
	}

	public int getStartmoney() {
		return startmoney;
	}

	public void setStartmoney(int startmoney) {
		this.startmoney = startmoney;
	}

	public int getSngtime() {
		return sngtime;
	}

	public void setSngtime(int sngtime) {
		this.sngtime = sngtime;
	}

	public int getRemovesub() {
		return removesub;
	}

	public void setRemovesub(int removesub) {
		this.removesub = removesub;
	}

	public int getAddsub() {
		return addsub;
	}

	public void setAddsub(int addsub) {
		this.addsub = addsub;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public int getIsHonor() {
		return isHonor;
	}

	public void setIsHonor(int isHonor) {
		this.isHonor = isHonor;
	}

	public int getSolevel() {
		return solevel;
	}

	public void setSolevel(int solevel) {
		this.solevel = solevel;
	}

	@Override
	public String toString() {
		return "MatchTable [addsub=" + addsub + ", bonus=" + bonus
				+ ", isHonor=" + isHonor + ", removesub=" + removesub
				+ ", requestsub=" + requestsub + ", servicecharges="
				+ servicecharges + ", sngtime=" + sngtime + ", solevel="
				+ solevel + ", startmoney=" + startmoney + ", tablemoney="
				+ tablemoney + ", play=" + play + ", see=" + see + ", svid="
				+ svid + ", tblindmin=" + tblindmin + ", tbuymax=" + tbuymax
				+ ", tbuymin=" + tbuymin + ", tid=" + tid + ", tname=" + tname
				+ ", tpassword=" + tpassword + ", tplayermax=" + tplayermax
				+ ", ttype=" + ttype + "]";
	}

	
	
}
