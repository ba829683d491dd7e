/*
 * Turns each binary packet from the game server into plain values and hands them to a single room
 * controller. process picks a handler by command code, and any code it does not list is dropped.
 * Most handlers call readBegin and then read fields in the fixed order the server writes them.
 * Every read moves the cursor forward, so one field too many or too few shifts every later value.
 * S_Tableinfo is the only handler that does more than decode and forward. It reads the UserInfo
 * singleton and may send a sit request, a PHP seat search or a handler message to
 * GameRoomActivity.
 */
package com.lanveria.texas.app.net.socket;

import android.os.Message;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.controller.ProcessCMDIml;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond the controller, so one instance can be reused for packet after
 * packet.
 */
public class ProcessPacketIml implements ProcessPacketInterface {
    /**
     * Every handler sends its decoded values to this one controller, which is built with the
     * object, so it is never null inside a handler.
     */
    ProcessCMDInterface processCMDIml = new ProcessCMDIml();

    /**
     * Called once for each received packet, with the command code already taken out of the packet,
     * so dp still holds only the body.
     */
    @Override
    public void process(DataPacket dp, int cmd) {
        // Codes 257 to 259 report the socket itself, 2305 and 2306 report the game-server
        // connection, and the 12289 and 16386-and-up groups carry table traffic. Any other code
        // reaches default and nothing is read from the packet.
        switch (cmd) {
            case 257:// 连接成功
                C_ConnectSucced(dp);
                break;
            case 258:// 连接失败
                C_ConnectFailed(dp);
                break;
            case 259:// 连接关闭
                C_ConnectClose(dp);
                break;
            case 2305:// 连接游戏服务器成功
                P_ConnectGameServerSuccess(dp);
                break;
            case 2306:// 连接游戏服务器失败
                P_ConnectGameServerFailed(dp);
                break;
            case 12289:// 买入格式错误
                S_UserChipInErr(dp);
                break;
            case 12290:// 包版本错误
                S_PacetVerErr(dp);
                break;
            case 16386:// 进入房间失败
                S_LoginFailed(dp);
                break;
            case 16387:// 普通等级场进入房间成功
                S_LoginSuccess(dp);
                break;
            case 16388:// 坐下成功
                S_SitSuccess(dp);
                break;
            case 16389:// 坐下失败(有人先坐下)
                S_SitFailed(dp);
                break;
            case 16390:// 用户坐下
                S_UserSit(dp);
                break;
            case 16391:// 用户起立
                S_UserStand(dp);
                break;
            case 16392:// 桌子信息
                S_Tableinfo(dp);
                break;
            case 16393:// 游戏开始
                S_GameStart(dp);
                break;
            case 16394:// 发底牌
                S_DealPreflop(dp);
                break;
            case 16395:// 发公共牌 flop
                S_DealFolp(dp);
                break;
            case 16396:// 发公共牌turn
                S_DealTurn(dp);
                break;
            case 16397:// 发公共牌river
                S_DealRiver(dp);
                break;
            case 16398:// 轮到自己下注
                S_ChipPin(dp);
                break;
            case 16399:// 用户下注广播
                S_UserAction(dp);
                break;
            case 16400:// 结束本轮
                S_FinalRound(dp);
                break;
            case 16401:// 结束游戏
                S_FinalGame(dp);
                break;
            case 16402:// 亮牌
                S_ShowPreflop(dp);
                break;
            case 16403:// 用户桌子聊天
                S_UserChat(dp);
                break;
            case 16404:// 固定场进入房间成功
                S_BindSuccess(dp);
                break;
            case 16405:// 用户到用户赠送
                S_UserFromToChips(dp);
                break;
            case 16406:// 有位置用户赠送
                S_UserFromToAllChips(dp);
                break;
            case 16407:// 用户广播消息
                S_UserNoticeAll(dp);
                break;
            case 16408:// 本人被踢出
                S_UserKick(dp);
                break;
            case 16409:// 桌子上玩家的所有聊天历史记录
                S_TableChatHistory(dp);
                break;
            case 16410:// 系统消息
                S_SysMsg(dp);
                break;
            case 16411:// 系统通知 用户银币变化
                S_SysToUserChips(dp);
                break;
            case 16412:// 系统通知
                S_SysToOther(dp);
                break;
            case 16413:// 本人离开房间成功
                S_LoginOutSuccess(dp);
                break;
            case 16414:// 用户加好友成功
                S_UserAddFriend(dp);
                break;
            case 16415:// 用户添加好友广播
                S_UserAddFriendSuccess(dp);
                break;
            case 16416:// 投票踢人返回
                S_VoteKickUser(dp);
                break;
            case 16417:// 当别人投票踢某人时用户自动发送赞同不赞同投票
                S_UserKickUserResponse(dp);
                break;
            case 16418:// 投票结束用户广播消息
                S_VoteEnd(dp);
                break;
            case 16419:// 踢出牌桌
                S_KickUserResponse(dp);
                break;
            case 16420:// 停机服务器通知（预先通知 值班）
                S_StopServer(dp);
                break;
            case 16421:// 游戏抽水服务费(小注额 平台服务费 场主服务费)
                S_SmallFees(dp);
                break;
            case 16422:// 并发场(venue)上交服务费的时候
                S_Venuecosts(dp);
                break;
            case 16423:// 进入房间成功 userinfo
                S_SngLoginSuccess(dp);
                break;
            case 16424:// 绑定后 userinfo
                S_SngBindSuccess(dp);
                break;
            case 16425:// 比赛开始 userinfo
                S_SngGameStart(dp);
                break;
            case 16426:// 淘汰离场 userinfo
                S_SngUserStandInfo(dp);
                break;
            case 16427:// 桌子状态改变 userinfo
                S_SngTalbeState(dp);
                break;
            case 16428:// 用户排名信息 userinfo
                S_SngUserRankInfo(dp);
                break;
            case 16429:// 全部场进入房间成功 userinfo
                S_SngallLoginSuccess(dp);
                break;
            case 16430:// 全部场 绑定更新带入筹码 userinfo
                S_SngallBindSuccess(dp);
                break;
            case 16431:// TN用户多人登录，用作发送排行榜数据下标 userinfo
                S_UserLogin(dp);
                break;
            case 16432:// TN用户登出 userinfo
                S_UserLogOut(dp);
                break;
            case 16433:// SNG 时事盲注增加
                S_SngTimeSmallblin(dp);
                break;
            case 16434:// 购买比赛门票成功
                S_LotteryBuy(dp);
                break;
            case 16435:// 获得奖金成功
                S_LotteryMoney(dp);
                break;
            default:
                break;
        }
    }

    private void S_SitFailed(DataPacket packet) {
        packet.readBegin();
        // The reason arrives as a 4-byte value; the cast keeps its low 32 bits, as with every
        // readInt cast below.
        int type = (int) packet.readInt();
        processCMDIml.ProcessSitFailed(type);
    }

    private void C_ConnectClose() {

    }

    private void C_ConnectFailed() {
    }

    private void C_ConnectSucced() {

    }

    /**
     * The wire order is seat, uid, chips, then 64-bit seat chips. The controller call below swaps
     * uid and seat, so keep the two orders separate when editing.
     */
    private void S_LotteryBuy(DataPacket packet) {
        packet.readBegin();
        int nSeatid = packet.readByte();
        int uid = (int) packet.readInt();
        int nChips = (int) packet.readInt();
        long nSeatChips = packet.readInt64();
        processCMDIml.ProcessLotteryBuySucceed(uid, nSeatid, nChips,
                nSeatChips);
    }

    /**
     * A byte count comes first, followed by that many winner records.
     */
    private void S_LotteryMoney(DataPacket packet) {
        packet.readBegin();
        // Each winner becomes an int[9] whose positions are fixed: 0 tid, 1 uid, 2 type, 3 money,
        // 4 to 8 the five hand cards. The consumer reads it by index, so the order in the add
        // below must not change.
        ArrayList<int[]> winners = new ArrayList<int[]>();
        // With a count of 0 the list stays empty but is still forwarded. A count of 2 reads 18
        // values and adds two arrays.
        int size = packet.readByte();
        for (int i = 0; i < size; i++) {
            int tid = (int) packet.readInt();
            int uid = (int) packet.readInt();
            int type = packet.readByte();
            int money = (int) packet.readInt();
            int goodCard1 = packet.readShort();
            int goodCard2 = packet.readShort();
            int goodCard3 = packet.readShort();
            int goodCard4 = packet.readShort();
            int goodCard5 = packet.readShort();
            winners.add(new int[] { tid, uid, type, money, goodCard1, goodCard2, goodCard3, goodCard4, goodCard5 });
        }
        processCMDIml.ProcessLotteryMoneySucceed(winners);
    }

    /**
     * Carries a table id and the new blind amount for that table.
     */
    private void S_SngTimeSmallblin(DataPacket packet) {
        packet.readBegin();
        int tid = (int) packet.readInt();
        int chips = (int) packet.readInt();
        processCMDIml.ProcessSngTimeSmallblin(tid, chips);
    }

    private void P_ConnectGameServerFailed(DataPacket packet) {

    }

    /**
     * The packet body is never read, so readBegin is not needed here.
     */
    private void P_ConnectGameServerSuccess(DataPacket packet) {
        processCMDIml.ProcessConnectGameServerSuccess();
    }

    /**
     * The body is a user id followed by a name string.
     */
    private void S_UserLogOut(DataPacket packet) {
        packet.readBegin();
        int id = (int) packet.readInt();
        String name = packet.readString();
        processCMDIml.ProcessUserLogOut(id, name);

    }

    /**
     * Unlike most counts in this file, this one is 4 bytes wide. The controller is called once per
     * entry in wire order, so a count of 3 gives three ProcessUserLogin calls. A count of 0 or
     * less gives none.
     */
    private void S_UserLogin(DataPacket packet) {
        packet.readBegin();
        int count = (int) packet.readInt();
        for (int i = 0; i < count; i++) {
            int id = (int) packet.readInt();
            String name = packet.readString();
            processCMDIml.ProcessUserLogin(id, name);
        }
    }

    /**
     * Money here is a 32-bit int, while S_BindSuccess reads the same position as int64. The two
     * layouts cannot be parsed by shared code.
     */
    private void S_SngallBindSuccess(DataPacket packet) {
        packet.readBegin();
        int SmallBlind = (int) packet.readInt();
        int nBuyMin = (int) packet.readInt();
        int nBuyMax = (int) packet.readInt();
        String strName = packet.readString();
        int Money = (int) packet.readInt();
        int seatid = packet.readShort();
        int card1 = 0;
        int card2 = 0;
        // The two hole cards are on the wire only when seatid is non-zero. Otherwise they stay 0
        // and the next read is chipintime straight away.
        if (seatid != 0) {
            card1 = packet.readShort();
            card2 = packet.readShort();
        }
        int chipintime = (int) packet.readInt();
        // The name goes first in this call, even though it is read fourth.
        processCMDIml.ProcessSngAllBindSuccess(strName, SmallBlind, nBuyMin, nBuyMax, Money, seatid, card1, card2, chipintime);
    }

    /**
     * Same leading fields as S_SngallBindSuccess but with no seat or cards, so chipintime follows
     * Money directly.
     */
    private void S_SngallLoginSuccess(DataPacket packet) {
        packet.readBegin();
        int SmallBlind = (int) packet.readInt();
        int nBuyMin = (int) packet.readInt();
        int nBuyMax = (int) packet.readInt();
        String strName = packet.readString();
        int Money = (int) packet.readInt();
        int chipintime = (int) packet.readInt();
        processCMDIml.ProcessSngAllLoginSuccess(strName, SmallBlind, nBuyMin, nBuyMax, Money, chipintime);
    }

    /**
     * The list is created before readBegin, which is harmless because nothing is read until after
     * that call.
     */
    private void S_SngUserRankInfo(DataPacket packet) {
        ArrayList<ArrayList<Object>> ranking = new ArrayList<ArrayList<Object>>();
        packet.readBegin();
        // The table state is read once for the whole packet and passed along with the ranking.
        int TableState = packet.readByte();
        int size = packet.readByte();
        for (int i = 0; i < size; i++) {
            int uid = (int) packet.readInt();
            int seatid = (int) packet.readInt();
            int nRank = (int) packet.readInt();
            long money = packet.readInt64();
            int addmoney = (int) packet.readInt();
            int sup = (int) packet.readInt();
            int addsup = (int) packet.readInt();
            int state = (int) packet.readInt();
            String username = packet.readString();
            String iconurl = packet.readString();
            String other = packet.readString();
            // Each player is an 11-slot list in read order: uid, seatid, rank, money, addmoney,
            // sup, addsup, state, username, iconurl, other. Slot 3 holds a boxed Long, the other
            // numbers are Integers and the last three are Strings, so the consumer must cast by
            // position.
            ArrayList<Object> player = new ArrayList<Object>();
            player.add(uid);
            player.add(seatid);
            player.add(nRank);
            player.add(money);
            player.add(addmoney);
            player.add(sup);
            player.add(addsup);
            player.add(state);
            player.add(username);
            player.add(iconurl);
            player.add(other);
            ranking.add(player);
        }
        processCMDIml.ProcessUserRankInfo(ranking, TableState);
    }

    /**
     * The body is a table id and a new state, both 4-byte values.
     */
    private void S_SngTalbeState(DataPacket packet) {
        packet.readBegin();
        int tid = (int) packet.readInt();
        int state = (int) packet.readInt();
        processCMDIml.ProcessSngTalbeState(tid, state);
    }

    /**
     * The rank is a single byte, and the three counts after it are 4-byte values.
     */
    private void S_SngUserStandInfo(DataPacket packet) {
        packet.readBegin();
        int rank = packet.readByte();
        int money = (int) packet.readInt();
        int nSub = (int) packet.readInt();
        int nUserSub = (int) packet.readInt();
        processCMDIml.ProcessSngUserStandInfo(rank, money, nSub, nUserSub);
    }

    /**
     * Unlike S_GameStart, the blind here is read as a 4-byte int and is passed on to
     * ProcessStartDealCard.
     */
    private void S_SngGameStart(DataPacket packet) {
        packet.readBegin();
        int SmallBlind = (int) packet.readInt();
        int GameBid = (int) packet.readInt();
        int Dealer = packet.readByte();
        int size = packet.readByte();
        // Each seat record is a one-byte seat id and three int64 amounts. GameBid is shared by all
        // seats and is added to every update.
        for (int i = 0; i < size; i++) {
            int id = packet.readByte();
            long money = packet.readInt64();
            long ChipinMoney = packet.readInt64();
            long usermoney = packet.readInt64();
            processCMDIml.ProcessUpdataChips(id, money, ChipinMoney, GameBid, usermoney);

        }
        // The start notice fires even when no seat records were present.
        processCMDIml.ProcessGameStart();
        // Dealing starts only with at least two seats and a valid dealer. A packet with one seat
        // starts the game on screen but deals nothing.
        if (size >= 2 && Dealer >= 0) {
            processCMDIml.ProcessStartDealCard(Dealer, SmallBlind);
        }

    }

    /**
     * The extra prize and elimination fields come before the name and money, and the optional-card
     * rule from S_SngallBindSuccess applies after seatid.
     */
    private void S_SngBindSuccess(DataPacket packet) {
        packet.readBegin();
        int gamestate = packet.readByte();
        int type = (int) packet.readInt();
        int SmallBlind = (int) packet.readInt();
        int nTableMoney = (int) packet.readInt();
        int nServiceCharges = (int) packet.readInt();
        int nRequestSub = (int) packet.readInt();
        int nStartMoney = (int) packet.readInt();
        int nFirstMoney = (int) packet.readInt();
        int nSecondMoney = (int) packet.readInt();
        int nThirdMoney = (int) packet.readInt();
        int nFirstSub = (int) packet.readInt();
        int nSecondSub = (int) packet.readInt();
        int nThirdSub = (int) packet.readInt();
        int nEndSub = (int) packet.readInt();
        String strName = packet.readString();
        long Money = packet.readInt64();
        int seatid = packet.readShort();
        int card1 = 0;
        int card2 = 0;
        // seatid 0 means the two card shorts are not on the wire.
        if (seatid != 0) {
            card1 = packet.readShort();
            card2 = packet.readShort();
        }
        int chipintime = (int) packet.readInt();
        processCMDIml.ProcessSngBindSuccess(strName, gamestate, type, SmallBlind, nTableMoney, nServiceCharges, nRequestSub, nStartMoney, nFirstMoney,
                nSecondMoney, nThirdMoney, nFirstSub, nSecondSub, nThirdSub, nEndSub, Money, seatid, card1, card2, chipintime);
    }

    private void S_SngLoginSuccess(DataPacket packet) {
        // byte 比赛状态 int 房间号 int 小盲注 int 标准桌上人数 int 平台服务费
        // int 离场排名 int 开始筹码 int 第一名奖励 int 第二名奖励 int 第三名奖励 int 第一名淘汰数 int
        // 第二名淘汰数 int 第三名淘汰数 int 进入房间人数 String 房间名 int64 筹码 int 占座时间
        packet.readBegin();
        int gamestate = packet.readByte();
        int type = (int) packet.readInt();
        int SmallBlind = (int) packet.readInt();
        int nTableMoney = (int) packet.readInt();
        int nServiceCharges = (int) packet.readInt();
        int nRequestSub = (int) packet.readInt();
        int nStartMoney = (int) packet.readInt();
        int nFirstMoney = (int) packet.readInt();
        int nSecondMoney = (int) packet.readInt();
        int nThirdMoney = (int) packet.readInt();
        int nFirstSub = (int) packet.readInt();
        int nSecondSub = (int) packet.readInt();
        int nThirdSub = (int) packet.readInt();
        int nEndSub = (int) packet.readInt();
        String strName = packet.readString();
        long Money = packet.readInt64();
        int chipintime = (int) packet.readInt();
        // The argument order puts strName first, so it differs from the read order above.
        processCMDIml.ProcessSngLoginSuccess(strName, gamestate, type, SmallBlind, nTableMoney, nServiceCharges, nRequestSub, nStartMoney, nFirstMoney,
                nSecondMoney, nThirdMoney, nFirstSub, nSecondSub, nThirdSub, nEndSub, Money, chipintime);

    }

    /**
     * A single fee record made of a seat byte, a uid and two int64 amounts.
     */
    private void S_SmallFees(DataPacket packet) {

        packet.readBegin();
        int seatid = packet.readByte();
        int uid = (int) packet.readInt();
        long nChips = packet.readInt64();
        long nMoney = packet.readInt64();
        processCMDIml.ProcessSmallFees(seatid, uid, nChips, nMoney);
    }

    /**
     * Uses the same four-field record as S_SmallFees, repeated for a byte count of seats, with one
     * controller call per record.
     */
    private void S_Venuecosts(DataPacket packet) {
        packet.readBegin();
        int size = packet.readByte();
        for (int i = 0; i < size; i++) {
            int seatid = packet.readByte();
            int uid = (int) packet.readInt();
            long nChips = packet.readInt64();
            long nMoney = packet.readInt64();
            processCMDIml.ProcessVenuecosts(seatid, uid, nChips, nMoney);
        }
    }

    /**
     * Nothing is read from the body; the code alone triggers the notice.
     */
    private void S_StopServer(DataPacket packet) {
        processCMDIml.ProcessStopServer();
    }

    /**
     * The sender and target each arrive as a 4-byte uid followed by a one-byte seat, and the wait
     * time comes last.
     */
    private void S_KickUserResponse(DataPacket packet) {
        packet.readBegin();
        int fuid = (int) packet.readInt();
        int fseatid = packet.readByte();
        int tuid = (int) packet.readInt();
        int toseatid = packet.readByte();
        int kickwaittime = (int) packet.readInt();
        processCMDIml.ProcessKickUserResponse(fuid, fseatid, tuid, toseatid, kickwaittime);
    }

    /**
     * The three vote tallies are single bytes between the seat pair and the two trailing ints.
     */
    private void S_VoteEnd(DataPacket packet) {
        packet.readBegin();
        int fuid = (int) packet.readInt();
        int fseatid = packet.readByte();
        int tuid = (int) packet.readInt();
        int toseatid = packet.readByte();
        int foldcount = packet.readByte();
        int okcount = packet.readByte();
        int noOkcount = packet.readByte();
        int type = (int) packet.readInt();
        int kickwaittime = (int) packet.readInt();
        processCMDIml.ProcessVoteEnd(fuid, fseatid, tuid, toseatid, foldcount, okcount, noOkcount, type, kickwaittime);

    }

    /**
     * The body is a voter uid, a seat byte and a vote type.
     */
    private void S_UserKickUserResponse(DataPacket packet) {
        packet.readBegin();
        int uid = (int) packet.readInt();
        int seatid = packet.readByte();
        int type = (int) packet.readInt();
        processCMDIml.ProcessVoteResponse(uid, seatid, type);
    }

    /**
     * The field order matches S_KickUserResponse except for the type, which sits between the seat
     * pair and the vote time.
     */
    private void S_VoteKickUser(DataPacket packet) {
        packet.readBegin();
        int fuid = (int) packet.readInt();
        int fsid = packet.readByte();
        int tuid = (int) packet.readInt();
        int tsid = packet.readByte();
        int type = (int) packet.readInt();
        int votetime = (int) packet.readInt();
        processCMDIml.ProcessVoteKiceUserResponse(fuid, fsid, tuid, tsid, type, votetime);
    }

    private void S_UserAddFriendSuccess(DataPacket packet) {
        // byte byte int int
        packet.readBegin();
        // Both seat bytes come before both uids, and the controller gets them in that same order.
        int frsid = packet.readByte();
        int tosid = packet.readByte();
        int fuid = (int) packet.readInt();
        int tuid = (int) packet.readInt();
        processCMDIml.ProcessUserAddFriendSuccess(frsid, tosid, fuid, tuid);
    }

    /**
     * Same leading layout as S_UserAddFriendSuccess, followed by one extra info string.
     */
    private void S_UserAddFriend(DataPacket packet) {
        packet.readBegin();
        int sid = packet.readByte();
        int tid = packet.readByte();
        int fuid = (int) packet.readInt();
        int tuid = (int) packet.readInt();
        String info = packet.readString();
        processCMDIml.ProcessUserAddFriend(sid, tid, fuid, tuid, info);
    }

    /**
     * The packet carries no fields; readBegin is called, but nothing is read.
     */
    private void S_LoginOutSuccess(DataPacket packet) {
        packet.readBegin();
        processCMDIml.ProceesLoginOutSuccess();

    }

    /**
     * The body is a seat byte, a name, an int64 balance and a 4-byte change.
     */
    private void S_SysToOther(DataPacket packet) {
        packet.readBegin();
        int sid = packet.readByte();
        String name = packet.readString();
        long money = packet.readInt64();
        int tomoney = (int) packet.readInt();
        processCMDIml.ProcessSysToOther(sid, name, money, tomoney);
    }

    /**
     * Same prefix as S_SysToOther plus two trailing 4-byte counters, so the two cannot share a
     * parser.
     */
    private void S_SysToUserChips(DataPacket packet) {
        packet.readBegin();
        int sid = packet.readByte();
        String name = packet.readString();
        long money = packet.readInt64();
        int tomoney = (int) packet.readInt();
        int conut = (int) packet.readInt();
        int ronut = (int) packet.readInt();
        processCMDIml.ProcessSysToUserChips(sid, name, money, tomoney, conut, ronut);

    }

    /**
     * The body is a single string.
     */
    private void S_SysMsg(DataPacket packet) {
        packet.readBegin();
        String msg = packet.readString();
        processCMDIml.ProcessSysMsg(msg);

    }

    /**
     * The entry count is 4 bytes wide.
     */
    private void S_TableChatHistory(DataPacket packet) {
        packet.readBegin();
        int num = (int) packet.readInt();
        for (int i = 0; i < num; i++) {
            int id = (int) packet.readInt();
            String name = packet.readString();
            String msg = packet.readString();
            // History lines go through the same ProcessUserChat as live chat in S_UserChat, so
            // they are shown exactly like new messages, in wire order.
            processCMDIml.ProcessUserChat(id, name, msg);
        }

    }

    /**
     * No fields are read; the command code alone reports the kick.
     */
    private void S_UserKick(DataPacket packet) {
        processCMDIml.ProcessUserKick();

    }

    /**
     * The body is a seat byte, a 4-byte type and a free-form string.
     */
    private void S_UserNoticeAll(DataPacket packet) {
        packet.readBegin();
        int sid = packet.readByte();
        int type = (int) packet.readInt();
        String strOther = packet.readString();
        processCMDIml.ProcessUserNoticeAll(sid, type, strOther);

    }

    /**
     * Broadcast gift from one seat to several. The fields only present in the single-target packet
     * (VIP flag, chips, other type) are passed as 0, and gid as -1 (no expression), as for a chip gift.
     */
    private void S_UserFromToAllChips(DataPacket packet) {
        // The sender seat, sender chips, gift type and text are read once and reused for each
        // recipient.
        packet.readBegin();
        int Fsid = packet.readByte();
        long nFChips = packet.readInt64();
        int nType = packet.readByte();
        String strOther = packet.readString();
        int size = packet.readByte();
        // Each recipient record is just a seat byte and an int64 balance. A size of 3 gives three
        // controller calls with the same Fsid and nFChips.
        for (int i = 0; i < size; i++) {
            int Tsid = packet.readByte();
            long nTChips = packet.readInt64();
            processCMDIml.ProceesUserFromToChips(Fsid, nFChips, Tsid, nTChips, nType, 0, 0, -1, strOther, 0);
        }
    }

    /**
     * The body carries no fields; only the command code matters.
     */
    private void S_PacetVerErr(DataPacket packet) {
        packet.readBegin();
        processCMDIml.ProceesPacketVerErr();
    }

    /**
     * Single-target gift layout: two seat/balance pairs, then type, VIP byte, chip amount, gift
     * id, text and other type.
     */
    private void S_UserFromToChips(DataPacket packet) {
        packet.readBegin();
        int Fsid = packet.readByte();
        long nFChips = packet.readInt64();
        int Tsid = packet.readByte();
        long nTChips = packet.readInt64();
        int nType = packet.readByte();
        int bIsVip = packet.readByte();
        long nChips = packet.readInt64();
        int gid = (int) packet.readInt();
        String strOther = packet.readString();
        int othertype = (int) packet.readInt();
        processCMDIml.ProceesUserFromToChips(Fsid, nFChips, Tsid, nTChips, nType, bIsVip, nChips, gid, strOther, othertype);

    }

    /**
     * The body carries no fields; only the command code matters.
     */
    private void S_UserChipInErr(DataPacket packet) {
        packet.readBegin();
        processCMDIml.ProceesChipinErr();
    }

    /**
     * The body is a user id, a name and the message.
     */
    private void S_UserChat(DataPacket packet) {
        packet.readBegin();
        int id = (int) packet.readInt();
        String name = packet.readString();
        String msg = packet.readString();
        processCMDIml.ProcessUserChat(id, name, msg);
    }

    /**
     * Each record is a seat byte, two card shorts and one more byte.
     */
    private void S_ShowPreflop(DataPacket packet) {
        packet.readBegin();
        int size = packet.readByte();
        for (int i = 0; i < size; i++) {
            int id = packet.readByte();
            int Card1 = packet.readShort();
            int Card2 = packet.readShort();
            // The trailing byte is read and dropped so that the next record starts at its seat
            // byte. Skipping this read would misread every record after the first.
            packet.readByte();
            processCMDIml.ProcessAddShowPreflop(id, Card1, Card2, false);

        }
        // The reveal is triggered once, after all cards are queued, and only if at least one
        // record arrived.
        if(size>0){
            processCMDIml.ProcessShowPreflop();
        }
    }

    /**
     * The pot id, pot amount and playing count are read once and shared by every seat record.
     */
    private void S_FinalGame(DataPacket packet) {
        packet.readBegin();
        int PotSID = packet.readByte();
        long PotSmoney = packet.readInt64();
        int nPlaying = packet.readByte();
        int size = packet.readByte();
        for (int i = 0; i < size; i++) {
            int id = packet.readByte();
            long money = packet.readInt64();
            int Card1 = packet.readShort();
            int Card2 = packet.readShort();
            int Type = packet.readByte();
            int goodCard1 = packet.readShort();
            int goodCard2 = packet.readShort();
            int goodCard3 = packet.readShort();
            int goodCard4 = packet.readShort();
            int goodCard5 = packet.readShort();
            // With fewer than two players still in the hand, the hand type is forced to 0 before
            // it is forwarded.
            if (nPlaying < 2)
                Type = 0;// oneman

            // All fields of a record are read before this call, so an exception swallowed here
            // leaves the stream lined up. The loop goes on with the next record.
            try {
                processCMDIml.ProcessMarkPots(PotSID, PotSmoney, nPlaying, id, money, Card1, Card2, Type, goodCard1, goodCard2, goodCard3, goodCard4,
                        goodCard5);
            } catch (Exception e) {

            }

        }
        // Runs after the loop even when size is 0.
        processCMDIml.ProcessPotsMove(nPlaying);

    }

    private void S_FinalRound(DataPacket packet) {
        packet.readBegin();
        // The show-card state comes before the pot index on the wire.
        int ShowCardState = packet.readByte();
        int PotSID = packet.readByte();
        // PotSID is the index of the last pot, so PotSID + 1 amounts follow. For example, PotSID 2
        // reads three int64 values into slots 0 to 2.
        long[] potsarray = new long[PotSID + 1];
        for (int i = 0; i <= PotSID; i++) {
            long money = packet.readInt64();
            potsarray[i] = money;
        }
        processCMDIml.ProcessFinalRound(potsarray, ShowCardState);
        // This only clears the local reference; the controller still holds the array it was given.
        potsarray = null;
    }

    /**
     * The body is a seat byte, an action-type byte, a 4-byte count and three int64 amounts.
     */
    private void S_UserAction(DataPacket packet) {
        packet.readBegin();
        int id = packet.readByte();
        int type = packet.readByte();
        int ChipinNum = (int) packet.readInt();
        long money = packet.readInt64();
        long ChipinMoney = packet.readInt64();
        long usermoney = packet.readInt64();
        processCMDIml.ProcessUserAction(id, type, ChipinNum, money, ChipinMoney, usermoney);
    }

    /**
     * Gives the acting seat and its three int64 limits, in the order call, raise, maximum raise.
     */
    private void S_ChipPin(DataPacket packet) {
        packet.readBegin();
        int id = packet.readByte();
        long NeedCall = packet.readInt64();
        long NeedRaise = packet.readInt64();
        long NeedMaxRaise = packet.readInt64();
        processCMDIml.ProcessStartChipin(id, NeedCall, NeedRaise, NeedMaxRaise);
    }

    /**
     * The river is a single card short.
     */
    private void S_DealRiver(DataPacket packet) {
        packet.readBegin();
        int Card = packet.readShort();
        processCMDIml.ProcessDealRiver(Card);
    }

    /**
     * The turn is a single card short.
     */
    private void S_DealTurn(DataPacket packet) {
        packet.readBegin();
        int Card = packet.readShort();
        processCMDIml.ProcessDealTurn(Card);
    }

    /**
     * The flop is three card shorts read in order.
     */
    private void S_DealFolp(DataPacket packet) {
        packet.readBegin();
        int Card1 = packet.readShort();
        int Card2 = packet.readShort();
        int Card3 = packet.readShort();
        processCMDIml.ProcessDealFlop(Card1, Card2, Card3);
    }

    /**
     * A seat byte followed by that seat's two hole cards.
     */
    private void S_DealPreflop(DataPacket packet) {
        packet.readBegin();
        int id = packet.readByte();
        int Card1 = packet.readShort();
        int Card2 = packet.readShort();

        processCMDIml.ProcessDealPrefLop(id, Card1, Card2);

    }

    private void S_GameStart(DataPacket packet) {
        packet.readBegin();
        // Here the blind is one byte, and it is not forwarded, since dealing gets 0 below. It must
        // still be read so that GameBid is taken from the right offset.
        int SmallBlind = packet.readByte();
        int GameBid = (int) packet.readInt();
        int Dealer = packet.readByte();
        int size = packet.readByte();
        // Same seat-record layout and ordering as S_SngGameStart.
        for (int i = 0; i < size; i++) {
            int id = packet.readByte();
            long money = packet.readInt64();
            long ChipinMoney = packet.readInt64();
            long usermoney = packet.readInt64();
            processCMDIml.ProcessUpdataChips(id, money, ChipinMoney, GameBid, usermoney);
        }
        processCMDIml.ProcessGameStart();
        // The two-seat and dealer check works as in S_SngGameStart, but the blind argument is
        // fixed at 0.
        if (size >= 2 && Dealer >= 0) {
            processCMDIml.ProcessStartDealCard(Dealer, 0);
        }
    }

    private void S_Tableinfo(DataPacket packet) {
        packet.readBegin();

        // GameState is also used below as the number of community cards on the wire.
        int GameState = packet.readByte();
        int GameMaxPlayCount = packet.readByte();
        int GameBid = (int) packet.readInt();
        int Dealer = packet.readByte();
        int size = packet.readByte();
        int PotSID = packet.readByte();

        // The pots follow the same rule as S_FinalRound: PotSID + 1 int64 amounts, stored as boxed
        // Longs in a raw list.
        ArrayList potArray = new ArrayList();
        for (int i = 0; i <= PotSID; i++) {
            long money = packet.readInt64();
            potArray.add(money);
        }
        // The list gets one null slot per GameState value, so its size always equals GameState
        // even when no cards are read.
        ArrayList cardarray = new ArrayList();
        for (int i = 0; i < GameState; i++) {
            cardarray.add(null);
        }
        // Cards are present only for states 3 to 5. State 4 reads four shorts into slots 0 to 3,
        // while state 1 leaves one null slot and reads nothing.
        if (GameState >= 3 && GameState <= 5) {
            for (int i = 0; i < GameState; i++) {
                cardarray.set(i, packet.readShort());
            }
        }
        // When this is 0, the three int64 bet limits are not on the wire and stay 0.
        int curChipinID = packet.readShort();
        long NeedCall = 0;
        long NeedRaise = 0;
        long NeedMaxRaise = 0;
        if (curChipinID != 0) {
            NeedCall = packet.readInt64();
            NeedRaise = packet.readInt64();
            NeedMaxRaise = packet.readInt64();
        }

        // Collects the occupied seat numbers so the seat search below can find a free one.
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            int id = packet.readByte();
            int uid = (int) packet.readInt();
            long usermoney = packet.readInt64();
            String name = packet.readString();
            String icon = packet.readString();
            String level = packet.readString();
            String other = packet.readString();
            String gift = packet.readString();
            long money = packet.readInt64();
            long ChipinMoney = packet.readInt64();
            int isPlay = packet.readByte();
            int chipintype = packet.readByte();
            // contains(i) below boxes i to an Integer, so the check compares seat numbers by
            // value.
            ids.add(id);

            processCMDIml.ProcessUserSit(id, uid, money, ChipinMoney, name, icon, level, other, gift, isPlay, usermoney, chipintype);
        }

        UserInfo userInfo = UserInfo.getInstance();
        // The seat search runs only when UserInfo asks for it. In both branches the first free
        // seat from 1 to GameMaxPlayCount wins, so with 6 seats and ids [1, 2, 4] seat 3 is
        // chosen.
        if (userInfo.isFindSeat()) {
            switch (UserInfo.getInstance().getTableType()) {
            // Table type 0 sits down directly with the minimum buy-in.
            case 0:
                boolean hasSeat = false;
                for (int i = 1; i <= GameMaxPlayCount; i++) {
                    if (!ids.contains(i)) {
                        CmdSender.getInstance().SendSitRequset(i, UserInfo.getInstance().getBuyMinChips());
                        hasSeat = true;
                        break;
                    }
                }
                // With no free seat, a new seat search goes through the PHP sender. The early
                // return then skips both ProcessTableinfo and ProcessEmptyTableinfo.
                if (!hasSeat) {
                    AsynPHPCMDSender.getInstance().findSeat(
                            GameRoomActivity.getInstance().getMyHandler());
                    return;
                }
                break;
            // Table type 1 sends message 30 with the seat number to the room handler instead. If
            // every seat is full, nothing is sent and decoding goes on to the table update below.
            case 1:
                for (int i = 1; i <= GameMaxPlayCount; i++) {
                    if (!ids.contains(i)) {
                        Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage(30);
                        message.obj = i;
                        GameRoomActivity.getInstance().getMyHandler().sendMessage(message);
                        break;
                    }
                }
                break;
            default:
                break;
            }
        }

        // The condition is the same as in S_GameStart: at least two seated players and a
        // non-negative dealer give the full table state. Otherwise only the seat count and table
        // limits are passed.
        if (size >= 2 && Dealer >= 0) {
            processCMDIml.ProcessTableinfo(GameState, curChipinID, NeedCall, NeedRaise, NeedMaxRaise, Dealer, cardarray, potArray, GameMaxPlayCount,
                    GameBid);
        } else {
            processCMDIml.ProcessEmptyTableinfo(size, GameMaxPlayCount, GameBid);
        }
    }

    /**
     * The body is a seat byte, a name and an int64 amount. The controller call always passes true
     * as its last argument.
     */
    private void S_UserStand(DataPacket packet) {
        packet.readBegin();
        int id = packet.readByte();
        String name = packet.readString();
        long money = packet.readInt64();
        processCMDIml.ProcessUserStand(id, name, money, true);

    }

    /**
     * This broadcast has no bet amount, play flag or chip-in type, so zeros are passed where
     * S_Tableinfo supplies real values.
     */
    private void S_UserSit(DataPacket packet) {
        packet.readBegin();
        int id = packet.readByte();
        int uid = (int) packet.readInt();
        long usermoney = packet.readInt64();

        String name = packet.readString();
        String icon = packet.readString();
        String level = packet.readString();
        String other = packet.readString();
        String gift = packet.readString();
        long money = packet.readInt64();

        processCMDIml.ProcessUserSit(id, uid, money, 0, name, icon, level, other, gift, 0, usermoney, 0);
    }

    /**
     * The failure reason is a single 4-byte code.
     */
    private void S_LoginFailed(DataPacket packet) {
        packet.readBegin();
        int Type = (int) packet.readInt();
        processCMDIml.ProcessLoginFailed(Type);

    }

    /**
     * The body is the seat byte, a name and an int64 amount.
     */
    private void S_SitSuccess(DataPacket packet) {
        packet.readBegin();
        int id = packet.readByte();
        String name = packet.readString();
        long money = packet.readInt64();
        processCMDIml.ProcessSitSuccess(id, name, money);
    }

    /**
     * Money is int64 here, and the cards follow only a non-zero seatid, as in S_SngallBindSuccess.
     */
    private void S_BindSuccess(DataPacket packet) {
        packet.readBegin();
        int SmallBlind = (int) packet.readInt();
        int nBuyMin = (int) packet.readInt();
        int nBuyMax = (int) packet.readInt();
        String strName = packet.readString();
        long Money = packet.readInt64();
        int seatid = packet.readShort();
        int card1 = 0;
        int card2 = 0;
        if (seatid != 0) {
            card1 = packet.readShort();
            card2 = packet.readShort();
        }

        int chipintime = (int) packet.readInt();
        processCMDIml.ProcessBindSuccess(strName, SmallBlind, nBuyMin, nBuyMax, Money, seatid, card1, card2, chipintime);
    }

    /**
     * Same leading fields as S_BindSuccess but with no seat or cards, so chipintime follows Money
     * directly.
     */
    private void S_LoginSuccess(DataPacket packet) {
        packet.readBegin();
        int SmallBlind = (int) packet.readInt();
        int nBuyMin = (int) packet.readInt();
        int nBuyMax = (int) packet.readInt();
        String strName = packet.readString();
        long Money = packet.readInt64();

        int chipintime = (int) packet.readInt();
        processCMDIml.ProcessLoginSuccess(strName, SmallBlind, nBuyMin, nBuyMax, Money, chipintime);
    }

    /**
     * No fields are read; the socket event alone is reported.
     */
    private void C_ConnectClose(DataPacket packet) {
        processCMDIml.ProcessConnectClose();

    }

    private void C_ConnectFailed(DataPacket packet) {

    }

    /**
     * No fields are read; the socket event alone is reported.
     */
    private void C_ConnectSucced(DataPacket packet) {
        processCMDIml.ProcessConnectSucceed();

    }
}
