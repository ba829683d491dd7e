package com.lanveria.texas.room.controller;

import java.util.ArrayList;

/**
 * 晋级赛事
 */
public class PromotionMatchProcess implements IMatchTableProcess {
	/**
	 * Lazily created singleton for promotion matches; every callback is empty, so events are
	 * ignored.
	 */
	private static PromotionMatchProcess promotionMatchProcess;
	
	private PromotionMatchProcess(){}

	public static PromotionMatchProcess getInstance(){
		// Unsynchronized check, so a single instance is only kept when called from one thread.
		if(promotionMatchProcess == null){
			promotionMatchProcess = new PromotionMatchProcess();
		}
		return promotionMatchProcess;
	}
	
	public void destory(){
		// After this call, getInstance() creates a new instance.
		promotionMatchProcess = null;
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

	@Override
	public void ProcessSngUserStandInfo(int rank,int money,int nSub,int nUserSub) {
		
	}
	
	@Override
	public void ProcessUserRankInfo(ArrayList<ArrayList<Object>> arr,int tablestate) {
	}
}
