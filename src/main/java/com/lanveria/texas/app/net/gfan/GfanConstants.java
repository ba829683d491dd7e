/*
 * Holds the encryption key, endpoint URLs and User-Agent value used by GfanCmdSender's requests.
 */
package com.lanveria.texas.app.net.gfan;

public class GfanConstants {
public static final String KEY="YOUR_GFAN_KEY";
/**
 * The texas.account.url system property, read once when the class loads, replaces the host for all
 * four URLs together.
 */
private static final String HOST=System.getProperty("texas.account.url", "http://api.vellazo.com");
public static final String LOGIN_URL=HOST+"/uc1/common/login";
public static final String REGIST_URL=HOST+"/uc1/common/register";
public static final String QUERY_URL=HOST+"/uc1/common/query_user_profile";
public static final String PAY_URL=HOST+"/sdk/pay/queryAppPayLog";
	public static final String UserAgent = "packageName=com.lanveria.texas.app.gfan.activity_800x480_cn,appName=texas,channelID=14";
}
