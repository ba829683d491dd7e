package com.vellazo.sdk.charge;

import java.util.List;

import org.json.JSONObject;

/**
 * ChargeClient 的结果回调，都在主线程上调用
 */
public interface ChargeClientListener {
	/** G币兑换结果，resultCode 1 为成功 */
	void clientChargeG(ChargeClient origin, JSONObject result);

	/** 电话卡充值请求已受理，orderID 用于查询结果 */
	void clientDidCharge(ChargeClient origin, String orderID);

	/** action 为出错的请求种类，errorType 为错误类别 */
	void clientDidFailWithError(ChargeClient origin, int action, int errorType, String error);

	/** 电话卡充值结果，200 成功、224 充值中、220~223 各种失败 */
	void clientDidQueryChargeResult(ChargeClient origin, int code);

	/** 用户的充值订单 */
	void clientDidQueryChargeResult(ChargeClient origin, List<Order> orders);

	/** 同步到的电话卡类型 */
	void clientDidSyncCardInfo(ChargeClient origin, CardsVerifications cardsVerification);

	/** 支付宝订单：resultCode、alipayParam、orderNo、key */
	void clientGetAlipayOrder(ChargeClient origin, JSONObject result);

	/** 支付宝订单结果，resultCode 1 为成功、2 为处理中 */
	void clientGetAlipayResult(ChargeClient origin, JSONObject result);

	/** 本地的电话卡信息已是最新 */
	void clientNoNeedUpdate(ChargeClient origin, int code);

	/** G币余额：resultCode、gMoney、gVolume */
	void clientQueryGBalance(ChargeClient origin, JSONObject result);
}
