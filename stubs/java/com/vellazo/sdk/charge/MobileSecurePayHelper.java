/*
 * Stand-in for the wallet app's helper (com.vellazo.sdk.charge.MobileSecurePayHelper), which
 * ChargeActivity asks whether the secure-pay wallet is installed. The stand-in wallet is always
 * present; paying with it is MobileSecurePayer's job.
 */
package com.vellazo.sdk.charge;

import android.content.Context;
import android.util.Log;

public class MobileSecurePayHelper {
	private final Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/**
	 * 安全支付服务是否可用：这里的钱包总是装好的
	 */
	public boolean detectMobile_sp() {
		Log.i("MobileSecurePayHelper", "stand-in wallet present for " + mContext.getPackageName());
		return true;
	}
}
