/*
 * Stores login state, user id, username and default charge type in the app's default
 * SharedPreferences, held in the static sPref. Every accessor that takes a Context creates sPref
 * on first use, so callers need not call init first, while getEditor does not and returns null
 * until something has. Setters write with commit, which saves before returning. A separate fixed
 * table maps charge-type keys to their display labels.
 */
package com.vellazo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class PrefUtil {

    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_PHONECARD = "phonecard";
    public static final String TYPE_G = "g";

    public static final String P_ISLOGIN = "pref.com.mappn.sdk.isLogin";
    public static final String P_IS_SHOW_POP_DIALOG = "pref.com.mappn.sdk.isShowPopDialog";
    public static final String P_USERNAME = "pref.com.mappn.sdk.username";
    public static final String P_UID = "pref.com.mappn.sdk.uid";
    public static final String P_DEFAULT_CHARGE_TYPE = "pref.com.mappn.sdk.defaultChargeType";

    /**
     * Filled once in the static block; getChargeType gives null for any key not listed here.
     */
    private static final HashMap<String, String> chargeTypes = new HashMap<String, String>();

    static {
        chargeTypes.put(TYPE_ALIPAY, "支付宝充值");
        chargeTypes.put(TYPE_PHONECARD, "电话卡充值");
        chargeTypes.put(TYPE_G, "G币兑换机锋券充值");
    }

    public static String getChargeType(String type) {
        return chargeTypes.get(type);
    }

    public static String[] getChargeTypeStrings() {
        // Repeats the map's labels in the order of TYPE_ALIPAY, TYPE_PHONECARD and TYPE_G; a label
        // changed in one place must change in the other.
        return new String[] { "支付宝充值", "电话卡充值", "G币兑换机锋券充值" };
    }

    /**
     * Shared by every caller in the process; clear sets it to null so the next accessor rebuilds
     * it.
     */
    public static SharedPreferences sPref = null;

    public static void init(Context context) {
        // Only the first context is used; later calls keep the existing instance.
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static void clear() {
        sPref = null;
    }

    public static boolean isLogin(Context context) {
        if (sPref == null) {
            init(context);
        }

        // Reads false when the flag was never written.
        return sPref.getBoolean(P_ISLOGIN, false);
    }

    public static void login(Context context) {
        if (sPref == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sPref.edit();

        editor.putBoolean(P_ISLOGIN, true);

        editor.commit();
    }

    public static void logout(Context context) {
        if (sPref == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sPref.edit();

        editor.putBoolean(P_ISLOGIN, false);

        editor.commit();
    }

    public static int getGFanUID(Context context) {
        if (sPref == null) {
            init(context);
        }

        // Returns -1 when no id has been stored.
        return sPref.getInt(P_UID, -1);
    }

    public static void setGFanUID(Context context, int uid) {
        if (sPref == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sPref.edit();

        editor.putInt(P_UID, uid);

        editor.commit();
    }

    public static String getGFanUsername(Context context) {
        if (sPref == null) {
            init(context);
        }

        return sPref.getString(P_USERNAME, null);
    }

    public static void setGFanUsername(Context context, String username) {
        if (sPref == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sPref.edit();

        editor.putString(P_USERNAME, username);

        editor.commit();
    }

    public static SharedPreferences.Editor getEditor() {
        // Unlike the other accessors this one cannot init, having no Context, so it yields null
        // before the first init.
        if (sPref == null) {
            return null;
        } else {
            return sPref.edit();
        }
    }

    public static String getDefaultChargeType(Context context) {
        if (sPref == null) {
            init(context);
        }

        return sPref.getString(P_DEFAULT_CHARGE_TYPE, null);
    }

    public static void setDefaultChargeType(Context context, String type) {
        if (sPref == null) {
            init(context);
        }
        SharedPreferences.Editor editor = sPref.edit();

        // A null type removes the key, so getDefaultChargeType returns null again rather than a
        // stored value.
        if (type == null) {
            editor.remove(P_DEFAULT_CHARGE_TYPE);
        } else {
            editor.putString(P_DEFAULT_CHARGE_TYPE, type);
        }

        editor.commit();
    }
}
