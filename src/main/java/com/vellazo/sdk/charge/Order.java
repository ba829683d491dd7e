/*
 * One charge order. paid starts false, and the constructor leaves it unset for the caller to mark.
 */
package com.vellazo.sdk.charge;

/**
 * 一笔充值订单：订单号、充值方式、金额（分）及是否已到账
 */
public class Order {
	public String orderNo;
	public String type; // 充值方式，"phonecard"、"alipay" 等
	public int money; // 金额，单位分
	public boolean paid; // 是否已到账

	public Order(String orderNo, String type, int money) {
		this.orderNo = orderNo;
		this.type = type;
		this.money = money;
	}
}
