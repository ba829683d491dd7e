/*
 * Lists int message codes as named constants, one code per game event such as login, seating,
 * dealing, pot moves and chat. The values run 0 to 41, then 48 to 65. The constants are not
 * declared in numeric order, so check the number before you add a code. Two names share the value
 * 0, so a switch over these codes cannot have a case label for both.
 */
package com.lanveria.texas.room.utils;

public final class MessageWhatConstants {
    public static final int ProcessEmptyTableinfo = 0;

    public static final int XmlDataProDone = 1;

    public static final int ToRoomList = 2;

    public static final int ProcessLoginFailed = 3;

    public static final int ProcessLoginSuccess = 4;

    public static final int ProcessLotteryBuySucceed = 5;

    public static final int ProcessSngTimeSmallblin = 6;

    public static final int ProcessConnectGameServerSuccess = 7;
    
    public static final int ProcessUserLogOut =8;
    
    public static final int ProcessUserLogin =9;
    
    public static final int ProcessSngAllBindSuccess =10;
    
    public static final int ProcessSngAllLoginSuccess =11;
    
    public static final int ProcessSngUserStandInfo =12;
    
    public static final int ProcessUpdataChips =13;
    
    public static final int ProcessGameStart =14;
    
    public static final int ProcessStartDealCard =15;
    
    public static final int ProcessSngBindSuccess =16;
    
    public static final int ProcessSngLoginSuccess =17;
    
    public static final int ProcessSmallFees =18;
    
    public static final int ProcessVenuecosts =19;
    
    public static final int ProcessStopServer =20;
    
    public static final int ProcessKickUserResponse =21;
    
    public static final int ProcessVoteEnd =22;
    
    public static final int ProcessVoteResponse=23;
    
    public static final int ProcessVoteKiceUserResponse=24;
    
    public static final int ProcessUserAddFriendSuccess=25;
    
    public static final int ProcessUserAddFriend=26;
    
    public static final int ProceesLoginOutSuccess=27;
    
    public static final int ProcessSysToOther=28;
    
    public static final int ProcessSysToUserChips=29;
    
    public static final int ProcessSysMsg=30;
    
    public static final int ProcessUserChat=31;
    
    public static final int ProcessUserKick=32;
    
    public static final int ProcessUserNoticeAll=33;
    
    //从玩家带入筹码到桌子
    public static final int ProceesUserFromToChips=34;
    
    public static final int ProceesPacketVerErr=35;
    
    public static final int ProceesChipinErr=36;
    
    //显示底牌至桌面中间时
    public static final int ProcessShowPreflop = 37;
    
    public static final int ProcessAddShowPreflop=38;
    //标记底池，边池
    public static final int ProcessMarkPots = 39;
    //底池、边池筹码归属到winuser上
    public static final int ProcessPotsMove = 40;
    /**
     * No constant in this class uses 42 through 47. The next value is 48 (ProcessStartChipin),
     * which is declared further down.
     */
    public static final int ProcessUserAction = 41;
    
    //发底牌，发翻牌，发转牌，发河牌
    public static final int ProcessDealRiver = 49;
    /**
     * The four deal codes count down from 49 for river to 52 for preflop, the reverse of the order
     * in which the cards are dealt.
     */
    public static final int ProcessDealTurn = 50;
    public static final int ProcessDealFlop = 51;
    public static final int ProcessDealPrefLop = 52;
    
    //用户坐下
    public static final int ProcessUserSit = 53;
    //桌面信息
    public static final int ProcessTableinfo = 54;
    //玩家起立
    public static final int ProcessUserStand = 55;
    //玩家坐下成功、失败
    public static final int ProcessSitSuccess = 57;
    /**
     * It is declared after ProcessSitSuccess but has the lower value. Failure is 56 and success is
     * 57.
     */
    public static final int ProcessSitFailed = 56;
    
    public static final int ProcessConnectClose = 58;
    public static final int ProcessConnectSucceed = 59;
    
    public static final int ProcessLotteryMoneySucceed = 60;
    //用户排名信息
    public static final int ProcessUserRankInfo = 61;
    
    public static final int ProcessFinalRound = 62;
    //玩家绑定成功
    public static final int ProcessBindSuccess = 63;
    //开始行动
    public static final int ProcessStartChipin = 48;
    
    public static final int ExitCmdSenderClosed = 64;
    
    /**
     * 65 is the highest code here. A new code with a fresh value would start at 66, unless it
     * reuses 42 to 47.
     */
    public static final int SENDMESSAGE = 65;
    
    /**
     * Has the same value, 0, as ProcessEmptyTableinfo. A handler that tells messages apart by this
     * number cannot separate the two.
     */
    public static final int ProcessSngTalbeState = 0;
    
}
