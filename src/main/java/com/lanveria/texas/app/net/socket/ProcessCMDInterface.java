/*
 * Declares one void callback for each kind of table or server event, with every field of the event
 * already split out into primitives, strings or lists. No method returns a value, so an
 * implementation can only react, for example by updating its own state or views. The interface
 * holds no state and fixes no call order. Because every method is abstract, an implementing class
 * must define all of them, with empty bodies for events it ignores.
 */
package com.lanveria.texas.app.net.socket;

import java.util.ArrayList;

public interface ProcessCMDInterface {
	public void ProcessSysMsg(final String msg);

	public void ProcessConnectSucceed();

	/**
	 * Carries the table limits and the money as a long; ProcessBindSuccess takes these same fields
	 * and adds seatid and two card values before chipintime.
	 */
	public void ProcessLoginSuccess(final String strName, final int smallBlind,
			final int nBuyMin, final int nBuyMax, final long money,
			final int chipintime);
	public void ProcessSitSuccess(final int id, final String name, final long money);
	public void ProcessSitFailed(final int type);

	public void ProcessUserAddFriendSuccess(final int frsid,
			final int tosid, final int fuid, final int tuid);
	public void ProcessAddShowPreflop(final int id, final int card1,
			int card2, boolean isshow);

	public void ProcessUserLogin(int id, String name);

	public void ProcessUserLogOut(int id, String name);

	public void ProcessLoginFailed(final int type);

	/**
	 * The widest seat callback: two long amounts, a separate long usermoney, and name, icon,
	 * level, other and gift as plain Strings whose format the signature leaves open.
	 */
	public void ProcessUserSit(final int id, final int uid, final long money, final long chipinMoney,
			final String name, final String icon, final String level,
			final String other, final String gift, final int isPlay, final long usermoney, final int chipintype);

	public void ProcessEmptyTableinfo(final int size, final int gameMaxPlayCount,
			final int gameBid);

	public void ProcessDealPrefLop(final int id, final int card1,
			final int card2);

	public void ProcessStartChipin(int id, long needCall,
			long needRaise, long needMaxRaise);

	public void ProcessStartDealCard(int dealer, int smallBlind);

	public void ProcessUpdataChips(int id, long money, long chipinMoney,
			int gameBid, long usermoney);

	public void ProcessDealFlop(int card1, int card2, int card3);

	public void ProcessDealTurn(int card);

	public void ProcessDealRiver(int card);

	public void ProcessGameStart();

	public void ProcessPotsMove(int nPlaying);

	/**
	 * All details for one pot arrive in one call: two card values plus five more as separate ints,
	 * with both amounts as long.
	 */
	public void ProcessMarkPots(int potSID, long potSmoney,
			int nPlaying, int id, long money, int card1,
			int card2, int type, int goodCard1,
			int goodCard2, int goodCard3, int goodCard4,
			int goodCard5);

	/**
	 * Pot amounts arrive together as one long array; how many entries it holds is not fixed by
	 * this signature.
	 */
	public void ProcessFinalRound(long[] potsarray, int showCardState);

	public void ProcessUserAction(int id, int type, int chipinNum, long money,
			long chipinMoney, long usermoney);

	public void ProcessUserChat(int id, String name, String msg);
	
	/**
	 * cardarray and potArray are raw ArrayLists, so their element types are not checked at compile
	 * time and an implementation must cast each element itself.
	 */
	public void ProcessTableinfo(final int gameState, final int curChipinID,
			final long needCall, final long needRaise, final long needMaxRaise, int dealer, ArrayList cardarray,
			ArrayList potArray, int gameMaxPlayCount, int gameBid);

	public void ProcessUserKick();
	public void ProcessShowPreflop();
	public void ProcessConnectGameServerFailed(int type);
	public void ProcessConnectGameServerSuccess();
	public void ProcessUserStand(int id,String name,long money,boolean isshowbuyin);
	public void ProcessStopServer();
	public void ProcessBindSuccess(String strName, int smallBlind, int nBuyMin, int nBuyMax,
			long money, int seatid, int card1, int card2, int chipintime);
	public void ProcessConnectFailed(int type);
	public void ProcessConnectClose();
	/**
	 * Each inner list is one row of untyped Objects, so every cell has to be cast by the
	 * implementation.
	 */
	public void ProcessUserRankInfo(final ArrayList<ArrayList<Object>> ranking,final int tableState);
	public void ProcessVenuecosts(final int seatid,final int uid,final long nChips,final long nMoney);
	public void ProcessSmallFees(final int seatid,final int uid,final long nChips,final long nMoney);
	public void ProceesLoginOutSuccess();
	public void ProceesChipinErr();
	public void ProceesPacketVerErr();
	public void ProcessLotteryMoneySucceed(final ArrayList winners);
	public void ProcessLotteryBuySucceed(final int uid,final int nSeatid,final int nChips,final long nSeatChips);
	public void ProcessUserAddFriend(final int sid,final int tid,final int fuid,final int tuid,final String info);
	public void ProcessUserNoticeAll(final int sid,final int type,final String strOther);
	public void ProcessSysToOther(final int sid,final String name,final long money,final int tomoney);
	public void ProcessSysToUserChips(final int sid,final String name,final long money,final int tomoney,
			final int conut,final int ronut);
	public void ProcessKickUserResponse(int fuid, int fseatid, int tuid,
			int toseatid, int kickwaittime);
	public void ProcessVoteResponse(int uid, int seatid, int type);
	public void ProcessVoteEnd(int fuid, int fseatid, int tuid,
			int toseatid, int foldcount, int okcount, int noOkcount,
			int type, int kickwaittime);
	public void ProcessVoteKiceUserResponse(int fuid, int fsid,
			int tuid, int tsid, int type, int votetime);
	public void ProceesUserFromToChips(final int fsid,final long nFChips,final int tsid,
			final long nTChips,final int nType,final int isVip,final long chips,final int gid,
			final String strOther,final int otherType);
	public void ProcessSngTalbeState(final int tid, final int state);
	public void ProcessSngTimeSmallblin(final int tid, final int chips);
	/**
	 * All four values are int, unlike the long money used by most of the other callbacks.
	 */
	public void ProcessSngUserStandInfo(final int rank, final int money, final int nSub, final int nUserSub);
	/**
	 * Same parameters in the same order as ProcessBindSuccess, except that money is an int, so
	 * values beyond Integer.MAX_VALUE cannot pass through here.
	 */
	public void ProcessSngAllBindSuccess(final String strName, final int smallBlind,
			  final int nBuyMin, final int nBuyMax, final int money, final int seatid,
			  final int card1, final int card2, final int chipintime);
	/**
	 * Same shape as ProcessLoginSuccess, again with money narrowed to int.
	 */
	public void ProcessSngAllLoginSuccess(final String strName, final int smallBlind,
			  final int nBuyMin, final int nBuyMax, final int money, final int chipintime);
	/**
	 * Same fields as ProcessSngLoginSuccess in the same order, with seatid, card1 and card2
	 * inserted before chipintime; money stays a long here while the other amounts are int.
	 */
	public void ProcessSngBindSuccess(final String strName, final int gamestate, final int type,
			final int smallBlind, final int nTableMoney, final int nServiceCharges, final int nRequestSub, final int nStartMoney,
			final int nFirstMoney, final int nSecondMoney, final int nThirdMoney, final int nFirstSub, final int nSecondSub, final int nThirdSub,
			final int nEndSub, final long money, final int seatid, final int card1,
			final int card2, final int chipintime);
	public void ProcessSngLoginSuccess(final String strName, final int gamestate, final int type,
			final int smallBlind, final int nTableMoney, final int nServiceCharges, final int nRequestSub, final int nStartMoney,
			final int nFirstMoney, final int nSecondMoney, final int nThirdMoney, final int nFirstSub, final int nSecondSub, final int nThirdSub,
			final int nEndSub, final long money, final int chipintime);
}
