package com.lanveria.texas.app.net.socket;

import java.util.ArrayList;

public interface ProcessCMDInterface {
	public void ProcessSysMsg(final String msg);

	public void ProcessConnectSucceed();

	public void ProcessLoginSuccess(final String name, final int chips,
			final int tableId, final int reConnectFlag, final long gmvip,
			final int gmlevel);
	public void ProcessSitSuccess(final int tablesId, final String nick, final long chip);
	public void ProcessSitFailed(final int tablesId);

	public void ProcessUserAddFriendSuccess(final int invitedUId,
			final int intvingUid, final int result, final int del);
	public void ProcessAddShowPreflop(final int leftTime, final int seatId,
			int bankroll, boolean status);

	public void ProcessUserLogin(int user_id, String name);

	public void ProcessUserLogOut(int user_id, String name);

	public void ProcessLoginFailed(final int iRet);

	public void ProcessUserSit(final int uid, final int showid, final long chip, final long needTips,
			final String nick, final String headid, final String accountLevel,
			final String sex, final String userVipName, final int optionType, final long userQuit, final int userVip);

	public void ProcessEmptyTableinfo(final int type, final int state,
			final int blind);

	public void ProcessDealPrefLop(final int mycard1, final int mycard2,
			final int cardType);

	public void ProcessStartChipin(int showid, long callMoney,
			long minAddMoney, long Bankroll);

	public void ProcessStartDealCard(int seatId, int cardCount);

	public void ProcessUpdataChips(int uid, long chips, long credit,
			int chipSeat, long userChips);

	public void ProcessDealFlop(int card1, int card2, int card3);

	public void ProcessDealTurn(int card4);

	public void ProcessDealRiver(int card5);

	public void ProcessGameStart();

	public void ProcessPotsMove(int potsNum);

	public void ProcessMarkPots(int seatBetNum, long singleBet,
			int type, int showid, long totalBet, int remain,
			int potsNumber, int prevotSeatBetNum, int prevotSingleBet,
			int prevotType, int prevshowid, int prevotTotalBet,
			int prevotCreditBet);

	public void ProcessFinalRound(long[] singLeScores, int seatNumber);

	public void ProcessUserAction(int showid, int uid, int action, long jetton,
			long total, long userchip);

	public void ProcessUserChat(int uid, String nick, String text);
	
	public void ProcessTableinfo(final int type, final int state,
			final long smallBlind, final long bigBlind, final long game_ante, int preflopActionCount, ArrayList tuGroup,
			ArrayList tCard, int tablePot, int totalPot);

	public void ProcessUserKick();
	public void ProcessShowPreflop();
	public void ProcessConnectGameServerFailed(int errorCode);
	public void ProcessConnectGameServerSuccess();
	public void ProcessUserStand(int userId,String nick,long freeChip,boolean isLeave);
	public void ProcessStopServer();
	public void ProcessBindSuccess(String headUrl, int userId, int tableId, int type,
			long userChip, int userVip, int userLevel, int optionType, int seatId);
	public void ProcessConnectFailed(int errorCode);
	public void ProcessConnectClose();
	public void ProcessUserRankInfo(final ArrayList<ArrayList<Object>> ranking,final int type);
	public void ProcessVenuecosts(final int pot,final int skim,final long userChip,final long totalChip);
	public void ProcessSmallFees(final int seatId,final int uid,final long fee,final long userChip);
	public void ProceesLoginOutSuccess();
	public void ProceesChipinErr();
	public void ProceesPacketVerErr();
	public void ProcessLotteryMoneySucceed(final ArrayList as);
	public void ProcessLotteryBuySucceed(final int iRet,final int curmoney,final int currediamond,final long groupid);
	public void ProcessUserAddFriend(final int fuid,final int uid,final int isvip,final int reserve,final String nick);
	public void ProcessUserNoticeAll(final int stat,final int money,final String tableid);
	public void ProcessSysToOther(final int uid,final String nick,final long chips,final int type);
	public void ProcessSysToUserChips(final int uid,final String nick,final long chips,final int type,
			final int seatId,final int reason);
	public void ProcessKickUserResponse(int result, int cid, int minutes,
			int reason, int superid);
	public void ProcessVoteResponse(int result, int cid, int minutes);
	public void ProcessVoteEnd(int result, int kickid, int reason,
			int votefor, int voteagainst, int processstate, int kickuid,
			int creditfee, int finishreason);
	public void ProcessVoteKiceUserResponse(int result, int superid,
			int dealuid, int reason, int costtype, int costmoney);
	public void ProceesUserFromToChips(final int payout_uid,final long payout_money,final int receive_uid,
			final long receive_money,final int totalpot,final int tax_total,final long gold_total,final int gold_uid,
			final String nick,final int tablesid);
	public void ProcessSngTalbeState(final int tableId, final int sngState);
	public void ProcessSngTimeSmallblin(final int mateId, final int sbBlindTimes);
	public void ProcessSngUserStandInfo(final int areaId, final int seatId, final int rank, final int pool);
	public void ProcessSngAllBindSuccess(final String nickname, final int gmlevel,
			  final int room_id, final int quickStartOver, final int rank, final int curPeople,
			  final int leftPeople, final int usedTime, final int alreadyPass);
	public void ProcessSngAllLoginSuccess(final String nickname, final int gmlevel,
			  final int room_id, final int quickStartOver, final int rank, final int point);
	public void ProcessSngBindSuccess(final String nickname, final int gmlevel, final int room_id,
			final int quickStartOver, final int rank, final int point, final int roomLevel, final int alreadyPass,
			final int blinds, final int preBlinds, final int forwardTimes, final int stopTimes, final int mateId, final int stage,
			final int aboutPeople, final long presoleTimes, final int sitTimes, final int curPeople,
			final int leftPeople, final int usedTime);
	public void ProcessSngLoginSuccess(final String nickname, final int gmlevel, final int room_id,
			final int quickStartOver, final int rank, final int point, final int roomlevel, final int alreadyPass,
			final int blinds, final int preBlinds, final int forwardTimes, final int stopTimes, final int mateId, final int stage,
			final int aboutPeople, final long presoleTimes, final int sitTimes);
}
