/*
 * Stand-in for the billing service's client (com.vellazo.sdk.charge.ChargeClient), used by
 * SessionManager and ChargeActivity. It talks to no server: orders and G-coin balances live in
 * memory, and it answers as for an account that has not paid. Card charges are refused, the G-coin
 * balance is zero, and wallet (alipay) orders stay pending. Only a test's own call changes that:
 * credit(uid, gMoney) adds G coins, setPaid(orderNo) marks an order paid (the stand-in wallet
 * MobileSecurePayer does this when a test has set it to succeed), lastOrderNo() names the newest
 * order. It stands for the same account service as the stand-in PaymentServer: the coupons
 * (机锋券) are that account's balance, which a G-coin exchange or a paid order (10 per yuan) raises.
 * Replies come later on the main thread through the ChargeClientListener, as from a real client.
 */
package com.vellazo.sdk.charge;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lanveria.texas.standin.PaymentServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChargeClient {
	private static final String TAG = "ChargeClient";

	/** 1 机锋券要 60 G币 */
	private static final int G_PER_VOLUME = 60;

	// 服务端状态，进程内所有 ChargeClient 共用
	private static final Map<String, Order> sOrders = new LinkedHashMap<String, Order>();
	private static final Map<Integer, Integer> sGMoney = new HashMap<Integer, Integer>();
	/** 订单号 -> 充值的用户 */
	private static final Map<String, Integer> sOrderUids = new HashMap<String, Integer>();
	private static int sOrderCount;
	private static String sLastOrderNo;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ChargeClientListener mListener;
	private String mUserAgent;

	/**
	 * 测试用：给用户 uid 加 gMoney 个G币
	 */
	public static synchronized void credit(int uid, int gMoney) {
		sGMoney.put(uid, gMoney(uid) + gMoney);
	}

	/**
	 * 测试用：订单 orderNo 到账
	 */
	public static synchronized void setPaid(String orderNo) {
		Order order = sOrders.get(orderNo);
		if (order != null && !order.paid) {
			order.paid = true;
			// 到账的钱（分）按 1 元 10 机锋券记入账号
			PaymentServer.deposit(sOrderUids.get(orderNo), order.money / 10);
		}
	}

	/**
	 * 测试用：最近一笔订单的订单号，还没有订单时为 null
	 */
	public static synchronized String lastOrderNo() {
		return sLastOrderNo;
	}

	private static int gMoney(int uid) {
		Integer money = sGMoney.get(uid);
		return money == null ? 0 : money;
	}

	private static synchronized Order newOrder(int uid, String type, int money) {
		sOrderCount++;
		String orderNo = System.currentTimeMillis() + "-" + sOrderCount;
		Order order = new Order(orderNo, type, money);
		sOrders.put(orderNo, order);
		sOrderUids.put(orderNo, uid);
		sLastOrderNo = orderNo;
		return order;
	}

	private static synchronized boolean isPaid(String orderNo) {
		Order order = sOrders.get(orderNo);
		return order != null && order.paid;
	}

	public ChargeClientListener getListener() {
		return mListener;
	}

	public void setListener(ChargeClientListener listener) {
		mListener = listener;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}

	/**
	 * 撤掉还没送达 listener 的回复
	 */
	public void cancel(ChargeClientListener listener) {
		// removeCallbacksAndMessages(null) would drop every reply, so a null listener has nothing
		// of its own to cancel
		if (listener != null) {
			mHandler.removeCallbacksAndMessages(listener);
		}
	}

	/**
	 * Queues a reply for the listener of the moment; it runs on the main thread after the call
	 * returns, and cancel(listener) can still take it back.
	 */
	private void reply(final Reply reply) {
		final ChargeClientListener listener = mListener;
		mHandler.postAtTime(new Runnable() {
			public void run() {
				reply.send(listener);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	private interface Reply {
		void send(ChargeClientListener listener);
	}

	/**
	 * 电话卡充值：记下订单并受理，结果要用 queryChargeResult 查
	 */
	public void charge(String uid, String password, String source, CardInfo card) {
		Log.i(TAG, "charge " + card.payType + " " + card.cardCredit + " uid=" + uid + " from " + source + " agent=" + mUserAgent);
		final Order order = newOrder(Integer.parseInt(uid), "phonecard", card.cardCredit);
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientDidCharge(ChargeClient.this, order.orderNo);
			}
		});
	}

	/**
	 * 电话卡充值结果：到账为 200，否则 221（充值失败）
	 */
	public void queryChargeResult(String orderNo) {
		final int code = isPaid(orderNo) ? 200 : 221;
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientDidQueryChargeResult(ChargeClient.this, code);
			}
		});
	}

	/**
	 * 该充值方式下的全部订单
	 */
	public void queryChargeByUID(String type) {
		final List<Order> orders = new ArrayList<Order>();
		synchronized (ChargeClient.class) {
			for (Order order : sOrders.values()) {
				if (order.type.equals(type)) {
					orders.add(order);
				}
			}
		}
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientDidQueryChargeResult(ChargeClient.this, orders);
			}
		});
	}

	/**
	 * 电话卡类型。这里只有一份卡信息，所以不论调用方已有哪个版本（-1 为没有）都整份发回。
	 */
	public void syncCardInfo(int version) {
		final CardsVerifications cards = new CardsVerifications();
		cards.cards.add(new CardsVerification("中国移动充值卡", "szx", "10,20,30,50,100,300,500", 17, 18));
		cards.cards.add(new CardsVerification("中国联通一卡充", "unicom", "20,30,50,100,300,500", 15, 19));
		cards.cards.add(new CardsVerification("中国电信充值卡", "telecom", "50,100", 19, 18));
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientDidSyncCardInfo(ChargeClient.this, cards);
			}
		});
	}

	/**
	 * G币余额和机锋券数
	 */
	public void queryGBalance(int uid) {
		Map<String, Object> result = new HashMap<String, Object>();
		synchronized (ChargeClient.class) {
			result.put("resultCode", 1);
			result.put("gMoney", gMoney(uid));
			result.put("gVolume", PaymentServer.coupons(uid));
		}
		final JSONObject json = new JSONObject(result);
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientQueryGBalance(ChargeClient.this, json);
			}
		});
	}

	/**
	 * 用G币兑换 amount 机锋券：数额不对为 -4，G币不够为 -7，成功为 1
	 */
	public void chargeG(int uid, int amount) {
		int resultCode;
		synchronized (ChargeClient.class) {
			int cost = G_PER_VOLUME * amount;
			if (amount <= 0) {
				resultCode = -4;
			} else if (cost > gMoney(uid)) {
				resultCode = -7;
			} else {
				sGMoney.put(uid, gMoney(uid) - cost);
				PaymentServer.deposit(uid, amount);
				resultCode = 1;
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("resultCode", resultCode);
		final JSONObject json = new JSONObject(result);
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientChargeG(ChargeClient.this, json);
			}
		});
	}

	/**
	 * 支付宝订单：price 元。alipayParam 交给钱包，钱包付款成功后订单才到账。
	 * 这里的钱包不签名，所以没有验签用的 key。
	 */
	public void getAliPayOrder(int uid, int price, String subject, String body) {
		Order order = newOrder(uid, "alipay", price * 100);
		String alipayParam = "out_trade_no=\"" + order.orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&uid=\"" + uid + "\"";
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("resultCode", 1);
		result.put("alipayParam", alipayParam);
		result.put("orderNo", order.orderNo);
		result.put("key", "");
		final JSONObject json = new JSONObject(result);
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientGetAlipayOrder(ChargeClient.this, json);
			}
		});
	}

	/**
	 * 支付宝订单结果：到账为 1，否则 2（处理中）
	 */
	public void queryAliPayResult(String orderNo) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("resultCode", isPaid(orderNo) ? 1 : 2);
		final JSONObject json = new JSONObject(result);
		reply(new Reply() {
			public void send(ChargeClientListener listener) {
				listener.clientGetAlipayResult(ChargeClient.this, json);
			}
		});
	}
}
