/*
 * Names the SQLite database file, its tables and columns, and builds the CREATE TABLE statements
 * that DBHelper runs. Game tables, match tables and server tables each come as a Renren/Facebook
 * pair with identical schemas, so the platform chooses only the table name and the column
 * constants are shared. Each column array lists the same columns, in the same order, as the
 * matching CREATE statement.
 */
package com.lanveria.texas.app.net.php.db;

public class DBConstants {

	/**
	 * The file name DBHelper passes to SQLiteOpenHelper.
	 */
	public static final String DB_NAME = "texas.db";
	// 大师赛、比赛场、游戏场、server 的表名、字段名
	public static final String RR_MT_TABLE = "rr_mt_table"; // 人人网的大师赛与比赛场
	public static final String FB_MT_TABLE = "fb_mt_table"; // facebook的大师赛与比赛场
	public static final String RR_G_TABLE = "rr_g_table"; // 人人网游戏场
	public static final String FB_G_TABLE = "fb_g_table"; // FACEBOOK 游戏场
	public static final String RR_SERVER = "rr_server"; // 人人网的服务器表
	public static final String FB_SERVER = "fb_server"; // Facebook 的服务器表
	
	
	
	// 服务器表字段
	public static final String S_SVID = "svid";
	/**
	 * Declared as a text column in both server tables.
	 */
	public static final String S_VIP = "svip";
	public static final String S_VPORT = "svport";
	public static final String S_SVNAME = "svname";
	// 表字段
	public static final String T_TID = "tid"; // ID
	public static final String T_TNAME = "tname";// 名称
	public static final String T_TBLINDMIN = "tblindmin";// 单注下限
	public static final String T_TPLAYERMAX = "tplayermax";// PLAYER数量
	public static final String T_TBUYMIN = "tbuymin";// 买入下限 10*单注下限
	public static final String T_TBUYMAX = "tbuymax";// 买入上限 50*单注下限
	/**
	 * DBHelper sends ttype 4 and 7 to a match table and every other value to a game table.
	 */
	public static final String T_TTYPE = "ttype";// 类型(4.大师赛 6.免费场 7.比赛场)
	/**
	 * Holds the same string as S_SVID, so table rows and server rows use one column name for the
	 * server id.
	 */
	public static final String T_SVID = "svid";
	/**
	 * DBHelper always stores an empty string here.
	 */
	public static final String T_TPASSWORD = "tpassword";// 密码
	
	// 游戏场表内数据字段
	public static final String GT_TVIP = "tvip";// VIP
	public static final String GT_SID = "sid";// 房间的类型[新手场（0）、普通场（1）、高手场（2）、大师场（3）、土豪场（4）]
    /**
     * Declared text although DBHelper puts in a parsed double; under SQLite's text affinity a
     * value such as 0.5 is stored as the text "0.5".
     */
    public static final String GT_VENUECOSTS = "Venuecosts";//场地费
	// 免费大师赛与比赛场表内数据字段
	public static final String MT_TABLEMONEY = "tablemoney";// 奖金
	public static final String MT_SERVICECHARGES = "servicecharges";// 手续费
	public static final String MT_REQUESTSUB = "requestsub"; // 报名费 = 手续费 + 奖金
	public static final String MT_STARTMONEY = "startmoney";// 起始游戏币
	public static final String MT_SNGTIME = "sngtime";
	public static final String MT_REMOVESUB = "removesub";// 退赛费用
	public static final String MT_ADDSUB = "addsub"; // 增加费用 = 手续费 + 额外奖金
	/**
	 * Declared integer in the CREATE statements, but DBHelper stores the raw attribute string;
	 * SQLite's integer affinity turns it into an integer only when it reads as one.
	 */
	public static final String MT_BONUS = "bonus";// 额外奖金：字符串形式
	public static final String MT_ISHONOR = "isHonor";// 是否是出色奖 0:否 1：是
	public static final String MT_SOLEVEL = "solevel";// 排行榜级别 0: 正常 = 0;
	
	// 排行榜LEVEL表字段
	public static final String LEVEL_TABLE = "level_table";// 表名称
	/**
	 * Column names carry a level_ prefix, while DBHelper reads the XML attributes by their short
	 * names (lid, lpid and so on).
	 */
	public static final String LEVEL_LID = "level_lid";// 等级ID
	public static final String LEVEL_LPID = "level_lpid";
	public static final String LEVEL_LNAME = "level_lname";
	public static final String LEVEL_LLEVEL = "level_llevel";
	public static final String LEVEL_LCHIPS = "level_lchips";// 级别
	
	/**
	 * Must stay in step with the columns of CREATE_RR_MT_TABLE_SQL and CREATE_FB_MT_TABLE_SQL when
	 * a column is added or removed.
	 */
	public static final String[] MATCH_TABLE_COLUMN = { T_TID,
			T_TNAME, T_TBLINDMIN, T_TPLAYERMAX, T_TBUYMIN,
			T_TBUYMAX, T_TTYPE, T_SVID, T_TPASSWORD,

			MT_TABLEMONEY, MT_SERVICECHARGES, MT_REQUESTSUB,
			MT_STARTMONEY, MT_SNGTIME, MT_REMOVESUB, MT_ADDSUB,
			MT_BONUS, MT_ISHONOR, MT_SOLEVEL };

	/**
	 * Must stay in step with the columns of the two game-table CREATE statements.
	 */
	public static final String[] GAME_TABLE_COLUMN = { T_TID,
			T_TNAME, T_TBLINDMIN, T_TPLAYERMAX, T_TBUYMIN,
			T_TBUYMAX, T_TTYPE, T_SVID, T_TPASSWORD, GT_TVIP, GT_SID, GT_VENUECOSTS};

	/**
	 * Same columns as the two server-table CREATE statements, with svname listed before svip.
	 */
	public static final String[] SERVER_COLUMN = { S_SVID, S_SVNAME,
			S_VIP, S_VPORT };
	
	// 创建游戏场表
	public static final String CREATE_RR_G_TABLE_SQL = "create table " + RR_G_TABLE
			+ " (" 
			+  T_TID +" integer primary key,"
			+  T_TNAME + " text,"
			+  T_TBLINDMIN + " integer,"
			+  T_TPLAYERMAX + " integer,"
			+  T_TBUYMIN + " integer,"
			+  T_TBUYMAX + " integer,"
			+  T_TTYPE + " integer,"
			+  T_SVID + " integer,"
			+  T_TPASSWORD + " text,"
			
			+  GT_TVIP + " integer,"
			+  GT_SID + " integer,"
			+  GT_VENUECOSTS + " text"
			+ ")";
     // 创建facebook游戏场表
	public static final String CREATE_FB_G_TABLE_SQL = "create table " + FB_G_TABLE
			+ " (" 
			+  T_TID +" integer primary key,"
			+  T_TNAME + " text,"
			+  T_TBLINDMIN + " integer,"
			+  T_TPLAYERMAX + " integer,"
			+  T_TBUYMIN + " integer,"
			+  T_TBUYMAX + " integer,"
			+  T_TTYPE + " integer,"
			+  T_SVID + " integer,"
			+  T_TPASSWORD + " text,"
			
			+  GT_TVIP + " integer,"
			+  GT_SID + " integer,"
			+  GT_VENUECOSTS + " text"
			+ ")";

	// 创建人人网比赛场表
	public static final String CREATE_RR_MT_TABLE_SQL = "create table " + RR_MT_TABLE
			+ " (" 
			+  T_TID +" integer primary key,"
			+  T_TNAME + " text,"
			+  T_TBLINDMIN + " integer,"
			+  T_TPLAYERMAX + " integer,"
			+  T_TBUYMIN + " integer,"
			+  T_TBUYMAX + " integer,"
			+  T_TTYPE + " integer,"
			+  T_SVID + " integer,"
			+  T_TPASSWORD + " text,"
			+  MT_TABLEMONEY + " integer,"
			+  MT_SERVICECHARGES + " integer,"
			+  MT_REQUESTSUB + " integer,"
			+  MT_STARTMONEY + " integer,"
			+  MT_SNGTIME + " integer,"
			+  MT_REMOVESUB + " integer,"
			+  MT_ADDSUB + " integer,"
			+  MT_BONUS + " integer,"
			+  MT_ISHONOR + " text,"
			+  MT_SOLEVEL + " integer"
			+ ")";
	
	// 创建facebook比赛场表
	public static final String CREATE_FB_MT_TABLE_SQL = "create table " + FB_MT_TABLE
			+ " (" 
			+  T_TID +" integer primary key,"
			+  T_TNAME + " text,"
			+  T_TBLINDMIN + " integer,"
			+  T_TPLAYERMAX + " integer,"
			+  T_TBUYMIN + " integer,"
			+  T_TBUYMAX + " integer,"
			+  T_TTYPE + " integer,"
			+  T_SVID + " integer,"
			+  T_TPASSWORD + " text,"
			+  MT_TABLEMONEY + " integer,"
			+  MT_SERVICECHARGES + " integer,"
			+  MT_REQUESTSUB + " integer,"
			+  MT_STARTMONEY + " integer,"
			+  MT_SNGTIME + " integer,"
			+  MT_REMOVESUB + " integer,"
			+  MT_ADDSUB + " integer,"
			+  MT_BONUS + " integer,"
			+  MT_ISHONOR + " text,"
			+  MT_SOLEVEL + " integer"
			+ ")";
	// 人人网 创建服务器表
	public static final String CREATE_RR_SERVER_SQL = "create table " + RR_SERVER
			+ " (" 
			+ S_SVID + " integer primary key,"
			+ S_SVNAME + " text,"
			+ S_VIP + " text,"
			+ S_VPORT + " integer"
			+ ")";
	
	// Facebook 创建服务器表
	public static final String CREATE_FB_SERVER_SQL = "create table " + FB_SERVER
			+ " (" 
			+ S_SVID + " integer primary key,"
			+ S_SVNAME + " text,"
			+ S_VIP + " text,"
			+ S_VPORT + " integer"
			+ ")";
	
	// 经验等级表字段
	public static final String EXP_LEVEL_TABLE = "exp_level_table";
	/**
	 * Primary key of the experience level table, declared varchar(10); a repeated lid in the data
	 * makes that row's insert fail.
	 */
	public static final String EXPLEVEL_LID = "explevel_lid";
	public static final String EXPLEVEL_EXP = "explevel_exp";
	
	// 创建级别表
	public static final String CREATE_LEVEL_TABLE_SQL = "create table " + LEVEL_TABLE
			+ "(" 
			+ LEVEL_LID + " varchar(6) primary key not null,"
			+ LEVEL_LPID + " varchar(6),"
			+ LEVEL_LLEVEL + " varchar(30)," 
			+ LEVEL_LNAME + " varchar(20)," 
			+ LEVEL_LCHIPS + " varchar(20)"
			+ ")";
	
	/**
	 * explevel_exp is declared integer, so the attribute strings DBHelper inserts are stored as
	 * integers when they read as integers.
	 */
	public static final String CREATE_EXP_LEVEL_TABLE_SQL = "create table " + EXP_LEVEL_TABLE
	        + "(" 
	        + EXPLEVEL_LID + " varchar(10) primary key,"
            + EXPLEVEL_EXP + " integer"
	        + ")";
}
