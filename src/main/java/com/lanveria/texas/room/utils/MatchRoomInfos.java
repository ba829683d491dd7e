/*
 * Holds tournament room data in one shared instance reached through getInstance: the ranking map,
 * game and table state, small blind, table fee, service charge, starting chips, the chips paid to
 * and held by the top three, and the buy-in. The first call to getInstance creates the object, and
 * every later call returns that same object, so every caller reads and writes one set of fields.
 * Each value is a plain get/set pair with no checks and no derived values. Callers therefore
 * decide the order in which values are filled in and read.
 */
package com.lanveria.texas.room.utils;

import com.lanveria.texas.room.entity.User;

import java.util.HashMap;

/**
 * 记录锦标赛房间的信息, 采用单例模式.
 * 
 */
public class MatchRoomInfos {
    /**
     * Maps an Integer key to a User. getMatchWins hands out this live map, so changes made through
     * it are seen by every other caller.
     */
    private HashMap<Integer, User> matchWins;// 排名数据

    private int gameState;// 游戏状态

    private int type;// 锦标赛类型

    private int rank;// 当前排名

    private int smallBlind;// 小盲注金额

    private int tableState;

    private int nTableMoney;// 场费

    private int nServiceCharges;// 手续费

    private int nStartMoney;// 初始筹码

    private int nFirstMoney; // 第一名领取筹码

    private int nSecondMoney; // 第二名领取筹码

    private int nThirdMoney; // 第三名领取筹码

    private int nFirstSub;// 第一名筹码

    private int nSecondSub;// 第二名筹码

    private int nThirdSub;// 第三名筹码

    private int nEndSub;

    /**
     * Unlike the other amounts, this buy-in value is a long, so it can hold values beyond the int
     * range.
     */
    private long money;// 买入金额

    /**
     * Stays null until the first getInstance call, then keeps the one instance for the life of the
     * class.
     */
    private static MatchRoomInfos roomInfo;

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private MatchRoomInfos () {
        // The 3 is only a starting capacity hint; the map still grows past three entries.
        matchWins = new HashMap<Integer, User>(3);
    }

    public int getTableState () {
        return tableState;
    }

    public void setTableState (int tableState) {
        this.tableState = tableState;
    }

    public HashMap<Integer, User> getMatchWins () {
        return matchWins;
    }

    /**
     * Replaces the map reference itself, so callers still holding the old map from getMatchWins no
     * longer see updates made through the new one.
     */
    public void setMatchWins (HashMap<Integer, User> matchWins) {
        this.matchWins = matchWins;
    }

    public int getType () {
        return type;
    }

    public void setType (int type) {
        this.type = type;
    }

    public int getRank () {
        return rank;
    }

    public void setRank (int rank) {
        this.rank = rank;
    }

    public int getGameState () {
        return gameState;
    }

    public void setGameState (int gameState) {
        this.gameState = gameState;
    }

    public int getSmallBlind () {
        return smallBlind;
    }

    public void setSmallBlind (int smallBlind) {
        this.smallBlind = smallBlind;
    }

    public int getnTableMoney () {
        return nTableMoney;
    }

    public void setnTableMoney (int nTableMoney) {
        this.nTableMoney = nTableMoney;
    }

    public int getnServiceCharges () {
        return nServiceCharges;
    }

    public void setnServiceCharges (int nServiceCharges) {
        this.nServiceCharges = nServiceCharges;
    }

    public int getnStartMoney () {
        return nStartMoney;
    }

    public void setnStartMoney (int nStartMoney) {
        this.nStartMoney = nStartMoney;
    }

    public int getnFirstMoney () {
        return nFirstMoney;
    }

    public void setnFirstMoney (int nFirstMoney) {
        this.nFirstMoney = nFirstMoney;
    }

    public int getnSecondMoney () {
        return nSecondMoney;
    }

    public void setnSecondMoney (int nSecondMoney) {
        this.nSecondMoney = nSecondMoney;
    }

    public int getnThirdMoney () {
        return nThirdMoney;
    }

    public void setnThirdMoney (int nThirdMoney) {
        this.nThirdMoney = nThirdMoney;
    }

    public int getnFirstSub () {
        return nFirstSub;
    }

    public void setnFirstSub (int nFirstSub) {
        this.nFirstSub = nFirstSub;
    }

    public int getnSecondSub () {
        return nSecondSub;
    }

    public void setnSecondSub (int nSecondSub) {
        this.nSecondSub = nSecondSub;
    }

    public int getnThirdSub () {
        return nThirdSub;
    }

    public void setnThirdSub (int nThirdSub) {
        this.nThirdSub = nThirdSub;
    }

    public int getnEndSub () {
        return nEndSub;
    }

    public void setnEndSub (int nEndSub) {
        this.nEndSub = nEndSub;
    }

    public long getMoney () {
        return money;
    }

    public void setMoney (long money) {
        this.money = money;
    }

    /**
     * Lazily builds the instance on the first call with no locking, so the object is created when
     * first asked for rather than at class load.
     */
    public static MatchRoomInfos getInstance () {
        if (roomInfo == null)
            roomInfo = new MatchRoomInfos();
        return roomInfo;
    }

}
