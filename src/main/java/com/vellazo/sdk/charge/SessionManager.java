/*
 * Keeps one process-wide ChargeClient in a static field and sends every charge, query and order
 * request to it. Each request method creates the client on first use, so callers need no set-up
 * step. destroy drops the client, and the next request builds a new one. The client's listener
 * receives results, and redirect hands that listener role to a new caller. Separately, a login
 * timestamp drives the 30-minute relogin check.
 */
package com.vellazo.sdk.charge;

class SessionManager {
    private static ChargeClient sClient;
    private static String sUserAgent;
    private static long lastLoginTime;
    /**
     * 30 min × 60 s × 1000 ms = 1,800,000 ms.
     */
    private static final long TIME_OUT = 30 * 60 * 1000;

    public static void charge(String uid, String password, String source, CardInfo cardInfo) {
        if (null == sClient) {
            init();
        }
        sClient.charge(uid, password, source, cardInfo);
    }

    public static void chargeG(int uid, int amount) {
        if (null == sClient) {
            init();
        }
        sClient.chargeG(uid, amount);
    }

    public static void destroy() {
        if (null != sClient) {
            // Cancels pending work for the current listener and clears it, then drops the client;
            // a later call recreates it through init.
            sClient.cancel(sClient.getListener());
            sClient.setListener(null);
            sClient = null;
        }
    }

    public static void getAliPayOrder(int uid, int price, String subject,
            String body) {
        if (null == sClient) {
            init();
        }
        sClient.getAliPayOrder(uid, price, subject,
                body);
    }

    public static ChargeClient getClient() {
        if (null == sClient) {
            init();
        }
        return sClient;
    }

    private static void init() {
        sClient = new ChargeClient();
        // The client takes whatever user agent is held at the moment it is created.
        sClient.setUserAgent(sUserAgent);
    }

    /**
     * lastLoginTime starts at 0, so this returns true until setLastLoginTime runs; after a login
     * at time t it turns true past t + 1,800,000 ms, for example at t + 1,800,001.
     */
    public static boolean isNeedRelogin() {
        return System.currentTimeMillis() - lastLoginTime > TIME_OUT;
    }

    public static void queryAliPayResult(String orderNo) {
        if (null == sClient) {
            init();
        }
        sClient.queryAliPayResult(orderNo);
    }

    public static void queryCharge(String orderID) {
        if (null == sClient) {
            init();
        }
        sClient.queryChargeResult(orderID);
    }

    public static void queryChargeByUID(String type) {
        if (null == sClient) {
            init();
        }
        sClient.queryChargeByUID(type);

    }

    public static void queryGBalance(int uid) {
        if (null == sClient) {
            init();
        }
        sClient.queryGBalance(uid);
    }

    public static void redirect(ChargeClientListener listener) {
        if (null == sClient) {
            init();
        }
        // The same listener changes nothing; a different one first has the old listener's requests
        // cancelled, then takes over.
        if (sClient.getListener() != listener) {
            sClient.cancel(sClient.getListener());
            sClient.setListener(listener);
        }
    }

    public static void setLastLoginTime() {
        lastLoginTime = System.currentTimeMillis();
    }

    public static void syncCardInfo(int type) {
        if (null == sClient) {
            init();
        }
        sClient.syncCardInfo(type);
    }
}
