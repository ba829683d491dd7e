/*
 * Defines the integer command words and version numbers of the game's socket protocol. The class
 * holds only static final values. CmdSender passes a client command with SERVER_PACKET_VER and
 * SERVER_SUBPACKET_VER to DataPacket.writeBegin. writeBegin stores the command as a little-endian
 * short in header bytes 2 and 3, and each version as a single byte at 4 and 5. So a new command
 * must fit in 16 bits and a version in 8 bits, or its upper bits are dropped when the header is
 * written.
 */
package com.lanveria.texas.app.net.socket;

/**
 * Codes are grouped by range. 0x1001 to 0x1011 and 2049 are the request codes CmdSender writes.
 * 0x3001, 0x3002, 0x4001 to 0x4033, 2305 and 2306 are named as server replies and broadcasts.
 * 0x7001 and 0x7002 are the handshake pair, and 0x101 to 0x103 name connection states. The 0x4xxx
 * block is not declared in numeric order, so check the whole block for a clash before adding a
 * value. SERVER_AND_CLIENT_MAX_COMMAND, 0x4034, is one above the largest 0x4xxx value listed.
 */
public class CMD_Game {

	/** 服务器与客户端之间的数据包版本号*/
	public static final int SERVER_PACKET_VER = 2;
	/** 服务器与客户端之间的数据包子版本号*/
	public static final int SERVER_SUBPACKET_VER = 1;
	/** 发送握手包命令字*/
	public static final int SERVER_DETECT_CONN  = 0x7001;

	/** 服务器收到握手包应回收的命令字*/ 
	public static final int CLIENT_ECHO_CONN  =   0x7002;
	
	
	
	//----------------------------------------------------------------------------------------------------/
	// 系统消息 
	//----------------------------------------------------------------------------------------------------/
	
	/** 断线检测间隔*/
	public static final int CONBROKEN_INTERVAL  = 0x0a;

	/** 握手检测时间*/
	public static final int DETECT_CONN_TIME  = 0x1e;

	/** 连接失败*/ 
	public static final int CLIENT_COMMAND_CONNECTFAILED  =   0x102;
	/** 连接成功*/
	public static final int CLIENT_COMMAND_CONNECTSUCCEED =   0x101;
	/** 断开连接*/
	public static final int CLIENT_COMMAND_CONNECTCLOSE =   0x103;
	
	//----------------------------------------------------------------------------------------------------/
	// Texas 服务器相关命令
	//----------------------------------------------------------------------------------------------------/
	
	//------------------------------------------------------------------------------
	// Irc 聊天类
	//------------------------------------------------------------------------------

	/** 用户不存在*/
	public static final int SERVER_COMMAND_USER_NOT_FOUND = 0x4001;
	/** 登录成功*/ 
	public static final int SERVER_COMMAND_LOGIN_SUCCESS = 0x4003;
	/** 登录失败*/
	public static final int SERVER_COMMAND_LOGIN_ERR =     0x4002;
	/** InternetSit_Request回应成功*/
	public static final int SERVER_COMMAND_SIT_SUCCESS =   0x4004;
	/** InternetSit_Request回应失败*/
	public static final int SERVER_COMMAND_SIT_FAILED  =   0x4005;

	/** 用户坐下广播*/
	public static final int SERVER_BROADCAST_USER_SIT  =   0x4006;
	/** 用户站起广播*/
	public static final int SERVER_BROADCAST_USER_STAND  =   0x4007;
	/** 桌子信息回应*/
	public static final int SERVER_COMMAND_TABLEINFO_RESPONSE  =   0x4008;
	/** 游戏已开始*/
	public static final int SERVER_BROADCAST_GAME_START  =   0x4009;
	
	/** 服务器初始信息命令字*/
	public static final int SERVER_COMMAND_BIND_SUCCESS  =   0x4014;
	
	/** 数据包版本错误*/
	public static final int SERVER_COMMAND_PACKETVERERR = 0x3002;

	/** 增加用户筹码*/
	public static final int SERVER_COMMAND_USER_FROMTOCHIPS = 0x4015;
	/** 增加所有人筹码*/
	public static final int SERVER_COMMAND_USER_FROMTOALLCHIPS = 0x4016;
	/** 更新信息广播*/
	public static final int SERVER_COMMAND_USER_NOTICEALL = 0x4017;
	/** 踢出用户*/
	public static final int SERVER_COMMAND_USER_KICK = 0x4018;
	
	/** 加好友请求广播*/
	public static final int SERVER_COMMAND_USER_ADDFRIEND = 0x401e;
	/** 加好友成功广播*/
	public static final int SERVER_COMMAND_USER_ADDFRIEND_SUCCESS = 0x401f;
	/** 投票踢人开始广播*/
	public static final int SERVER_COMMAND_VOTEKICKUSER = 0x4020;
	/** 投票踢出用户广播*/
	public static final int SERVER_COMMAND_USER_KICKUSER_RESPONSE = 0x4021;
	/** 投票踢出用户结束广播*/
	public static final int SERVER_COMMAND_VOTEEND = 0x4022;
	/** 踢人回应*/
	public static final int SERVER_COMMAND_KICKUSER_RESPONSE = 0x4023;
	
	/** 用户登录广播*/
	public static final int SERVER_COMMAND_USERLOGIN = 0x402f;
	/** 用户登出广播*/
	public static final int SERVER_COMMAND_USERLOGOUT = 0x4030;
	/** 通知客户端揭牌结束*/
	public static final int SERVER_COMMAND_FINAL_ROUND = 0x4010;
	/** 通知客户端摊牌结束*/
	public static final int SERVER_COMMAND_FINAL_GAME = 0x4011;
	/** 通知客户端揭牌*/
	public static final int SERVER_COMMAND_SHOW_PREFLOP = 0x4012;
	/** 发系统消息*/
	public static final int SERVER_COMMAND_SYSMSG = 0x401a;
	/** 系统发送用户筹码*/
	public static final int SERVER_COMMAND_SYSTOUSERCHIPS = 0x401b;
	/** 发送消息到其它服务器的命令*/
	public static final int SERVER_COMMAND_SYSTOOTHER = 0x401c;
	
	/** 登出成功回应*/
	public static final int SERVER_COMMAND_LOGINOUT_SUCCESS = 0x401d;
	/** WEKI 聊天消息*/
	public static final int SERVER_COMMAND_TABLECHATHISTORY = 0x4019;
	/** 发牌翻牌前*/
	public static final int SERVER_COMMAND_DEAL_PREFLOP = 0x400a;
	/** 发牌翻牌*/
	public static final int SERVER_COMMAND_DEAL_FLOP = 0x400b;
	/** 发转牌*/
	public static final int SERVER_COMMAND_DEAL_TURN= 0x400c;
	/** 发河牌*/
	public static final int SERVER_COMMAND_DEAL_RIVER = 0x400d;
	/** 开始下注*/
	public static final int SERVER_COMMAND_START_CHIPIN = 0x400e;
	/** 用户操作*/
	public static final int SERVER_COMMAND_USER_ACTION = 0x400f;
	
	/** 用户聊天*/
	public static final int SERVER_COMMAND_USER_CHAT = 0x4013;
	
	/** 服务器终止插件接口*/
	public static final int SERVER_COMMAND_STOPSERVER = 0x4024;
	/** 普通厅房费转移提示*/
	public static final int SERVER_COMMAND_USER_SMALLFEES = 0x4025;
	/** 场地费*/
	public static final int SERVER_COMMAND_VENUECOSTS = 0x4026;
	/** SNG游戏开始*/
	public static final int SERVER_BROADCAST_SNGGAME_START = 0x4029;
	
	/** SNG用户站起信息*/
	public static final int SERVER_COMMAND_SNGUSERSTANDINFO = 0x402a;
	/** SNG桌子状态*/
	public static final int SERVER_COMMAND_SNGTALBESTATE = 0x402B;
	/** SNG用户排名*/
	public static final int SERVER_COMMAND_SNGUSERRANKINFO = 0x402c;
	/** SNG用户登录*/
	public static final int SERVER_COMMAND_SNGLOGIN_SUCCESS = 0x4027;
	/** SNG用户登录*/
	public static final int SERVER_COMMAND_SNGALLLOGIN_SUCCESS = 0x402D;
	
	/** SNG绑定*/
	public static final int SERVER_COMMAND_SNGBIND_SUCCESS = 0x4028;
	
	/** SNG绑定*/
	public static final int SERVER_COMMAND_SNGALLBIND_SUCCESS = 0x402E;
	
	/** 彩票盖买广播*/
	public static final int SERVER_COMMAND_LOTTERYBUY = 0x4032;
	/** 彩票开奖金额广播*/
	public static final int SERVER_COMMAND_LOTTERYMONEY = 0x4033;
	
	/** SNG涨盲时间*/
	public static final int SERVER_COMMAND_SNGTIMESMALLBLIN = 0x4031;
	
	/** 用户下注错误*/
	public static final int SERVER_USERCHIPIN_ERR = 	0x3001;
	
	//------------------------------------------------------------------------------
	// 客户端相关命令字
	//------------------------------------------------------------------------------
	
	/** Irc 登陆 来源于客户端*/
	public static final int CLIENT_COMMAND_LOGIN   =   	0x1001;
	/** Irc 登出 来源于客户端*/
	public static final int CLIENT_COMMAND_LOGOUT  =   	0x1002;
	/** 坐下 来源于客户端*/
	public static final int CLIENT_COMMAND_SIT_REQUEST = 	0x1003;
	/** 桌子信息 来源于客户端*/
	public static final int CLIENT_COMMAND_TABLEINFO_REQUEST = 	0x1004;
	/** 下注 来源于客户端*/
	public static final int CLIENT_COMMAND_CHIPIN = 	0x1005;
	/** WEKI 浏览器 发送聊天数据*/
	public static final int CLIENT_COMMAND_USER_CHAT = 	0x1006;
	/** 增加用户的筹码数*/
	public static final int CLIENT_COMMAND_USER_FROMTOCHIPS = 	0x1007;
	/** 更新所有用户图像数据*/
	public static final int CLIENT_COMMAND_USER_FROMTOALLCHIPS = 	0x1008;
	/** 通知所有用户更新信息包*/
	public static final int CLIENT_COMMAND_USER_NOTICEALL = 	0x1009;
	/** 用户站立操作*/
	public static final int CLIENT_COMMAND_USER_STAND = 	0x100a;
	/** 是否同意加好友*/
	public static final int CLIENT_COMMAND_USER_ADDFRIEND = 	0x100b;
	/** 确定同意加好友*/
	public static final int CLIENT_COMMAND_USER_ADDFRIEND_SUCCESS = 	0x100c;
	/** 投票踢人*/
	public static final int CLIENT_COMMAND_USER_VOTEKICKUSER = 	0x100d;
	/** Table 踢人*/
	public static final int CLIENT_COMMAND_USER_KICKUSER_REQUEST = 	0x100e;
	/** 普通厅收费情况*/
	public static final int CLIENT_COMMAND_USER_SMALLFEES = 	0x100f;
	/** SNG厅桌信息*/
	public static final int CLIENT_COMMAND_SNGTABLEINFO = 	0x1010;
	/** 彩票盖买号码客户端发送过来的数据包*/
	public static final int CLIENT_COMMAND_LOTTERYBUY = 0x1011;
	
	
	/** 连接子服务器命令*/
	public static final int CLIENT_CMD_CONNECT_GAMESERVER = 2049;
	/** 连接子服务器成功*/
	public static final int SERVER_CMD_CONNECT_GAMESERVER_SUCCESS = 2305;
	/** 连接子服务器失败*/
	public static final int SERVER_CMD_CONNECT_GAMESERVER_FAILED = 2306;
	
	/**登录命令结束*/
	public static final int SERVER_AND_CLIENT_MAX_COMMAND = 0x4034;
	
}
