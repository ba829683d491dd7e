/*
 * Stand-in for the wallet app's payer (com.vellazo.sdk.charge.MobileSecurePayer), which hands an
 * order to the secure-pay wallet and reports the outcome to the caller's Handler as a message
 * (what = the caller's code, obj = "resultStatus={n};memo={...};result={...}"). The payment fails
 * (status 4000) unless a test calls setSucceed(true); then it succeeds (status 9000) and, like a
 * real wallet paying the merchant, marks the order paid with the stand-in ChargeClient.
 */
package com.vellazo.sdk.charge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {
	private static boolean sSucceed;

	/**
	 * 测试用：之后的付款成功（true）或失败（false，默认）
	 */
	public static synchronized void setSucceed(boolean succeed) {
		sSucceed = succeed;
	}

	private static synchronized boolean isSucceed() {
		return sSucceed;
	}

	/**
	 * 把订单交给钱包；钱包已启动时返回 true，结果随后以 what 消息发给 callback
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result;
		if (isSucceed()) {
			ChargeClient.setPaid(param(orderInfo, "out_trade_no"));
			result = "resultStatus={9000};memo={};result={" + orderInfo + "}";
		} else {
			result = "resultStatus={4000};memo={支付失败};result={}";
		}
		Message msg = callback.obtainMessage(what, result);
		callback.sendMessage(msg);
		return true;
	}

	/**
	 * 取订单串 key="value"&... 中 key 的值
	 */
	private static String param(String orderInfo, String key) {
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}
}
