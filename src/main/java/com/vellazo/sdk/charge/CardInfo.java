package com.vellazo.sdk.charge;

/**
 * 一张要充值的电话卡：卡类型、卡号、密码和面值（分）
 */
public class CardInfo {
	public String payType; // 卡类型，取自 CardsVerification.pay_type
	public String cardAccount; // 卡号
	public String cardPassword; // 密码
	/**
	 * In fen, so 50 yuan is 5000; CardsVerification.credit is in yuan.
	 */
	public int cardCredit; // 面值，单位分（50元为5000）
}
