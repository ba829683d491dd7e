package com.lanveria.texas.room.controller;

/**
 * 晋级赛事
 */
public class PromotionMatchProcess extends KnockoutMatchProcess {
	/**
	 * Lazily created singleton for promotion matches; the stand-up and rank events are handled as
	 * in knockout matches.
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
}
