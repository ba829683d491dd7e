/*
 * Callbacks that a match-table controller implements. One carries the table setup as separate int
 * arguments when the match login succeeds, one carries a player's rank and amounts after standing
 * up, and one carries rank rows together with the current table state.
 */
package com.lanveria.texas.room.controller;

import java.util.ArrayList;

/**
 * 比赛牌桌（淘汰赛、晋级赛）的处理接口
 */
public interface IMatchTableProcess {

	public void ProcessSngLoginSuccess(String name,
			int gamestate,
			int type,
			int SmallBlind,
			int nTableMoney,
			int nServiceCharges,
			int nRequestSub,
			int nStartMoney,
			int nFirstMoney,
			int nSecondMoney,
			int nThirdMoney,
			int nFirstSub,
			int nSecondSub,
			int nThirdSub,
			int nEndSub,
			int Money,
			int chipintime);

	/**
	 * 玩家站起后的名次信息
	 */
	public void ProcessSngUserStandInfo(int rank, int money, int nSub, int nUserSub);

	/**
	 * 按桌子状态处理玩家排名
	 */
	public void ProcessUserRankInfo(ArrayList<ArrayList<Object>> arr, int tableState);
}
