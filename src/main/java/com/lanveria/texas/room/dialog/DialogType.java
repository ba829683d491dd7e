/*
 * Final holder of distinct int codes 0 to 6, one per dialog kind; it has only static constants.
 */
package com.lanveria.texas.room.dialog;

public final class DialogType {
	//坐下买入
	public static final int sitDownBuy = 0;
	//聊天输入
	public static final int chatInputDialog = 1;
	//加注
	public static final int addChipinDialog = 2;
	//比赛坐下
	public static final int matchRoomSitDownBuy = 3;
	//比赛站起
	public static final int matchRoomSitOutTip = 4;
	//比赛失败提示
	public static final int matchRoomLoseTip = 5;
	//比赛赢了提示
	public static final int matchRoomResultTip = 6;
}
