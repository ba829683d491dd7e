/*
 * Holds server endpoints, request settings and integer message codes shared by the network calls.
 * CURRENT_URL selects the endpoint in use. The message codes are all distinct from each other and
 * from CURRENT_TAG, so a single handler can switch on them.
 */
package com.lanveria.texas.app.net.php;

public class PHPCMDConstants {
	public static final String GFAN_URL = "http://203.0.113.20/api/api.php";
	public static final String FACEBOOK_URL = "http://api.example/facebook/api/api.php";
	public static final String RENREN_URL = "http://203.0.113.20/api/api.php";
	public static final String NO_URL = "http://203.0.113.20/api/api.php";
	/**
	 * Switching endpoints means changing this one reference. GFAN_URL, RENREN_URL, NO_URL and
	 * LANVERIA_URL hold the same address, and only FACEBOOK_URL differs.
	 */
	public static final String CURRENT_URL = GFAN_URL;
	
	public static final String CURRENT_KEY = "T";
	/**
	 * CURRENT_API and CURRENT_SID are strings, while the pay id below is an int.
	 */
	public static final String CURRENT_API = "3";
	public static final String CURRENT_SID = "3";
	public static final int CURRENT_PAY_ID= 113;//支付id
	
	public static final String LANVERIA_URL = "http://203.0.113.20/api/api.php";
	/**
	 * These two are name tags, not addresses.
	 */
	public static final String FACEBOOK = "FACEBOOK";
	public static final String RENREN = "RENREN";
	/**
	 * 1000 lies below every message code, so it cannot collide with them.
	 */
	public static final int CURRENT_TAG = 1000;
	// 其它线程给主线程发消息标示
	public static final int REGIST_FAILURE = 1004;
	public static final int REGIST_SUCCESS = 1005;
	public static final int NETERROR = 1006;
	public static final int JSON_ERROR = 1007;
	public static final int LOGIN_FAILURE = 1008;
	public static final int LOGIN_SUCCESS = 1009;
	public static final int RENREN_LOGIN_FAILURE = 1010;
	public static final int RENREN_LOGIN_SUCCESS = 1011;
	public static final int FACEBOOK_LOGIN_FAILURE = 1012;
	public static final int FACEBOOK_LOGIN_SUCCESS = 1013;
	public static final int GETGAMETABLElIST_SUCCESS = 1014;
	public static final int GETTABLElIST_FAILURE = 1015;
	public static final int GETFRIENDlIST_SUCCESS = 1016;
	public static final int GETFRIENDlIST_FAILURE = 1017;
	public static final int GETFRIENDlIST_NO = 1018;
	public static final int FINDSEAT_SUCCESS = 1019;
	public static final int FINDSEAT_FAILURE = 1020;
	public static final int PARSE_DONE = 1021;
	public static final int PARSE_BEGIN = 1022;
	public static final int LUCKCHIP_SUCCESS = 1023;
	/**
	 * Codes 1024 and 1038 are skipped, so the sequence is not strictly consecutive.
	 */
	public static final int ICONDONE = 1025;
	public static final int FACEBOOK_LOGINING = 1026;
	public static final int UPLOAD_SUCCESS = 1027;
	public static final int UPLOAD_FAILED = 1028;
	public static final int BUY_SUCCESS = 1029;
	public static final int BUY_FAILED = 1030;
	public static final int GETPIC_FAILED = 1031;
	public static final int GFANPAYCOMPLETE_FAILED = 1032;
	public static final int GFANPAYCOMPLETE_SUCCESS = 1033;
	/**
	 * @idField 1034GETCARDLIST
	 * @CName 道具和卡片列表
	 * */
	public static final int GETCARDLIST = 1034;
	/**
	 * @idField 1035USINGCARDLIST
	 * @CName 正在使用的道具/卡/桌面的简单信息
	 * */
	public static final int USINGCARDLIST = 1035;
	/**
	 * @idField 1036UNUSINGCARDLIST
	 * @CName 未使用的道具/卡/桌面的简单信息
	 * */
	public static final int UNUSINGCARDLIST = 1036;
	/**
	 * @idField 1037 UseProperty
	 * @CName 用道具
	 * */
	public static final int UseProperty = 1037;
	//获取比赛列表
	public static final int GETMATCHTABLElIST_SUCCESS = 1039;
	public static final int QUERY_FAILURE = 1040;
	
	public static final int GAMEMAINTENNING = 1041;
}
