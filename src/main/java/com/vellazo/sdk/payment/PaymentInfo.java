/*
 * Serializable holder for one payment, so it can travel as an Intent extra. The constructor fills
 * the name, description, amount, method, order id and user name. Password and appkey stay null
 * until their setters run. Money and paytype have no setters, so they keep their constructed
 * values.
 */
package com.vellazo.sdk.payment;

import java.io.Serializable;

/**
 * 一笔支付的信息。调用方（如 MarketTip）填好名称、内容、机锋券数额、支付方式、订单号和用户名，
 * 放进 Intent 的 "com.mappn.sdk.paymentinfo" 交给 PaymentsActivity；登录后补上密码和 appkey。
 * 订单号为 null 时由 PaymentTask 生成。
 */
public class PaymentInfo implements Serializable {
	/**
	 * A fixed serial version keeps the serialized Intent extra readable on the receiving side.
	 */
	private static final long serialVersionUID = 1L;

	private String payname; // 支付名称
	private String paydesc; // 所购内容
	/**
	 * Amount in the payment's own unit, readable only through getMoney.
	 */
	private int money; // 支付数额（机锋券）
	private String paytype; // 支付方式
	/**
	 * May be null at construction, in which case it is filled in later through setOrderID.
	 */
	private String orderID; // 订单号
	private String username;
	/**
	 * Stays null until setPassword is called.
	 */
	private String password;
	private String appkey;

	public PaymentInfo(String payname, String paydesc, int money, String paytype, String orderID, String username) {
		this.payname = payname;
		this.paydesc = paydesc;
		this.money = money;
		this.paytype = paytype;
		this.orderID = orderID;
		this.username = username;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public String getPaydesc() {
		return paydesc;
	}

	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
	}

	public int getMoney() {
		return money;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
}
