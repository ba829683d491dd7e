/*
 * Defines player status and hand-rank codes 0 to 21 and maps each one to a display string. The
 * strings are read once, when the class loads, from GameRoomActivity's resources. So the class
 * must not load before GameRoomActivity.getInstance() returns an activity, or class initialization
 * fails. The strings do not change later with the locale. getState returns the label for a code.
 * getWinState adds the win label after a hand label.
 */
package com.lanveria.texas.room.utils;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

public final class UserState {
    /**
     * Each code value is also the index of its label in states. Adding or reordering codes means
     * changing the array in the same order.
     */
    public static final int WAITINGNEXT = 0;
    public static final int CHINPINING = 1;
    public static final int GIVEUP = 2;
    public static final int GOON = 3;
    public static final int PASS = 4;
    public static final int ADD = 5;
    public static final int ALLIN = 6;
    public static final int WIN = 7;
    public static final int HIGHCARD1 = 8;
    public static final int HIGHCARD = 9;
    public static final int ONEPAIR = 10;
    public static final int TWOPAIRS = 11;
    public static final int THRREKAND = 12;
    public static final int STRAIGHT = 13;
    public static final int FLUSH = 14;
    public static final int FULLHOUSE = 15; // 葫芦
    public static final int FOURKAND = 16;
    public static final int STRAIGHTFLUSH = 17; // 同花顺
    public static final int ROYALFLUS = 18;// 皇家同花顺
    
    public static final int BIGBLIND = 19;//大盲注
    public static final int SMALLBLIND = 20;//小盲注
    
    public static final int OUT = 21;//出局

    /**
     * Twenty-two entries, one per code from WAITINGNEXT (0) to OUT (21). Entry i must be the label
     * for code i.
     */
    private static final String[] states = {
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_self_next),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_state_chiping),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_fold),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_goon),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_look),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_add),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_allin),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_win),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_zp),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_gp),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_dz),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_ld),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_st),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_sz),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_th),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_hl),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_sty),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_ths),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_hjths),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_bigblind),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_smallblind),
            GameRoomActivity.getInstance().getResources()
                    .getString(R.string.user_out)};

    /**
     * No range check, so any val outside 0 to 21 throws ArrayIndexOutOfBoundsException.
     */
    public static String getState(int val) {
        return states[val];
    }

    // 获取赢的状态显示
    public static String getWinState(int val) {
        // WIN on its own returns just the win label, so it is not doubled.
        if (val == WIN)
            return states[val];
        // Joins the hand label and the win label with no separator. For example,
        // getWinState(ONEPAIR) returns states[10] followed by states[7].
        return states[val] + states[WIN];
    }
}
