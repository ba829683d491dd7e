/*
 * Holds fixed settings shared across the SDK: a debug switch, the server endpoints reports are
 * sent to, a database path, a fixed string and numbered payment error codes.
 */
package com.vellazo.sdk.util;

public class Constants {
    /**
     * A compile-time constant, so code under if (DEBUG) is dropped by the compiler while it stays
     * false.
     */
    public static final boolean DEBUG = false;

    public static final String URL = "http://data.paysdk.example";

    public static final String payReportAddress = "http://api.paysdk.example/pay/dxzf/servlet/PayForwardTellLogDB";                      //通知游戏计量平台计费数据
    public static final String SPDataUpload = "http://api.paysdk.example/pay/dxzf/servlet/SPDataUpload";            //计量
    public static final String installReportAddress = "http://api.paysdk.example/pay/dxzf/servlet/InstallForwardTellLogDB";        //通知游戏计量平台安装数据


    public static final String DEFAULT_DBNAME = "data/data/com.mappn.unify/databases/InfoDB.db";

    public static final String MAC = "FF9B8CB4-E13B-44a7-B3C6-B385D8EB8167";

    public static final int PAY_ERROR_CARDNUMBER_UNAVAILABLE = 0;
    /**
     * Error codes count up from 0, giving 0, 1 and 2; a new code should follow on from the last
     * one.
     */
    public static final int PAY_ERROR_PASSWORD_UNAVAILABLE = PAY_ERROR_CARDNUMBER_UNAVAILABLE + 1;
    public static final int PAY_ERROR_CARD_UNAVAILABLE = PAY_ERROR_PASSWORD_UNAVAILABLE + 1;

}
