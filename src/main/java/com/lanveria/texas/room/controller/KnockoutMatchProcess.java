/*
 * Handles sit-and-go match events for knockout matches as a lazily created shared instance, and
 * passes UI work to GameRoomActivity's handler as message codes 27 and 28. Rank rows update seats
 * through RoomManager. In table state 1, players with state 0 are seated as faded placeholder
 * users. In table state 2, the users ranked 1 to 3 go into the MatchRoomInfos win map, and message
 * 28 is posted once after the loop.
 */
package com.lanveria.texas.room.controller;

import android.os.Message;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.utils.UserState;

import java.util.ArrayList;
import java.util.HashMap;

public class KnockoutMatchProcess implements IMatchTableProcess {
	private static KnockoutMatchProcess knockoutMatchProcess;
	
	/**
	 * Protected so a subclass can reuse these handlers while keeping its own shared instance.
	 */
	protected KnockoutMatchProcess(){}
	
	public static KnockoutMatchProcess getInstance(){
		if(knockoutMatchProcess == null){
			knockoutMatchProcess = new KnockoutMatchProcess();
		}
		return knockoutMatchProcess;
	}
	
	/**
	 * Clears only this class's field; the next getInstance builds a new instance.
	 */
	public void destory(){
		knockoutMatchProcess = null;
	}
	@Override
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
			int chipintime) {


	}

	/**
	 * 客户端处理玩家站起后状态
	 */
	@Override
	public void ProcessSngUserStandInfo(int rank, int money, int nSub, int nUserSub) {
		// Any rank of 3 or worse posts message 27; ranks 1 and 2 post nothing.
		if(rank >= 3){
			Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage(27);
			GameRoomActivity.getInstance().getMyHandler().sendMessage(message);
		}
	}
	
	/**
	 * 根据桌子状态处理玩家排名信息
	 * @param arr
	 * @param tableState 
	 */
	@Override
	public void ProcessUserRankInfo(ArrayList<ArrayList<Object>> arr, int tableState) {
		// Each row is read by position: 0 uid, 1 seat id, 2 rank, 5 sup, 7 state, 8 name, 9 icon
		// URL; other positions are skipped.
		for (ArrayList<Object> arrlist : arr) {
			int uid = (Integer)arrlist.get(0);
			int seatid = (Integer)arrlist.get(1);
			int nRank = (Integer)arrlist.get(2);
			int sup = (Integer) arrlist.get(5);
			int state = (Integer)arrlist.get(7);
			String username = (String)arrlist.get(8);
			String iconurl = (String)arrlist.get(9);
			RoomManager roomManager = RoomManager.getInstance(null);
			Seat seat = roomManager.getSeat(seatid);
			if(tableState == 1){
				// A state-0 row replaces the seat's user with a placeholder whose money values are
				// zero, marks it OUT and sets both paints to alpha 125 of 255 so the seat draws
				// faded.
				if(state == 0){
					User user = new User(username, 0L, seatid, uid, 0L, 0L, iconurl, null, null, null, 0, 0,null);
					seat.setUser(user);
					user.setState(UserState.OUT);
					user.getPaint().setAlpha(125);
					seat.getPaint().setAlpha(125);
				}
			}else if(tableState == 2){
				// Only seats that already hold a user get the sup value. Ranks 1 to 3 overwrite
				// keys 1 to 3 of the shared map, and other ranks are ignored.
				HashMap<Integer, User> matchWins = MatchRoomInfos.getInstance().getMatchWins();
				User user = seat.getUser();
				if(user != null){
					user.setSup(sup);
					if(nRank == 1){
						matchWins.put(1, user);
					}else if(nRank == 2){
						matchWins.put(2, user);
					}else if(nRank == 3){
						matchWins.put(3, user);
					}
				}
			}
		}
		// Sent after all rows are processed, so the handler sees the complete win map.
		if(tableState == 2){
			Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage(28);
			GameRoomActivity.getInstance().getMyHandler().sendMessage(message);
		}
	}
}
