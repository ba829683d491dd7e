package com.lanveria.texas.app.net.gfan;

public class GfanConstants {
public static final String KEY="YOUR_GFAN_KEY";
public static final String LOGIN_URL="http://api.vellazo.com/uc1/common/login";
public static final String REGIST_URL="http://api.vellazo.com/uc1/common/register";
public static final String QUERY_URL="http://api.vellazo.com/uc1/common/query_user_profile";
public static final String PAY_URL="http://api.vellazo.com/sdk/pay/queryAppPayLog";
	public static final String UserAgent = "packageName=com.lanveria.texas.app.gfan.activity_800x480_cn,appName=texas,channelID=14";
}
