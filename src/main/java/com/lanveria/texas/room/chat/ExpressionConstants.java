/*
 * Holds the resource tables behind the chat popup: 27 expression gifs, 27 matching grid buttons
 * and 18 common phrases. It also converts between a server expression index, a gif drawable id and
 * a button drawable id. The index ties these together: server index n, expression_Q_gifs[n] and
 * expression_Q_buttons[n] all name the same expression, so both arrays must keep the same order
 * and length. Each conversion returns 0 for any input it does not list. The phrase strings are
 * resolved once, during class initialization, through getStringFromId.
 */
package com.lanveria.texas.room.chat;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

/**
 * 聊天表情常用语常量
 */
public class ExpressionConstants {

	
	/** Q版gif */
	public static final int [] expression_Q_gifs = {
		
		R.drawable.expression1,
		R.drawable.expression2,
		R.drawable.expression3,
		R.drawable.expression4,
		R.drawable.expression5,
		R.drawable.expression6,
		R.drawable.expression7,
		R.drawable.expression8,
		R.drawable.expression9,
		R.drawable.expression10,
		R.drawable.expression11,
		R.drawable.expression12,
		R.drawable.expression13,
		R.drawable.expression14,
		R.drawable.expression15,
		R.drawable.expression16,
		R.drawable.expression17,
		R.drawable.expression18,
		R.drawable.expression19,
        R.drawable.expression20,
        R.drawable.expression21,
        R.drawable.expression22,
        R.drawable.expression23,
        R.drawable.expression24,
        R.drawable.expression25,
        R.drawable.expression26,
        R.drawable.expression27

	};
	
	/** Q版按钮 */
	public static final int [] expression_Q_buttons = {
		
		R.drawable.expression_button1,
		R.drawable.expression_button2,
		R.drawable.expression_button3,
		R.drawable.expression_button4,
		R.drawable.expression_button5,
		R.drawable.expression_button6,
		R.drawable.expression_button7,
		R.drawable.expression_button8,
		R.drawable.expression_button9,
		R.drawable.expression_button10,
		R.drawable.expression_button11,
		R.drawable.expression_button12,
		R.drawable.expression_button13,
		R.drawable.expression_button14,
		R.drawable.expression_button15,
		R.drawable.expression_button16,
		R.drawable.expression_button17,
		R.drawable.expression_button18,
		R.drawable.expression_button19,
        R.drawable.expression_button20,
        R.drawable.expression_button21,
        R.drawable.expression_button22,
        R.drawable.expression_button23,
        R.drawable.expression_button24,
        R.drawable.expression_button25,
        R.drawable.expression_button26,
        R.drawable.expression_button27

	};
	
	/** 常用语*/
	public static final String[] commonLanguages = {
		
		getStringFromId(R.string.common_language_1),
		getStringFromId(R.string.common_language_2),
		getStringFromId(R.string.common_language_3),
		getStringFromId(R.string.common_language_4),
		getStringFromId(R.string.common_language_5),
		getStringFromId(R.string.common_language_6),
		getStringFromId(R.string.common_language_7),
		getStringFromId(R.string.common_language_8),
		getStringFromId(R.string.common_language_9),
		getStringFromId(R.string.common_language_10),
		getStringFromId(R.string.common_language_11),
		getStringFromId(R.string.common_language_12),
		getStringFromId(R.string.common_language_13),
		getStringFromId(R.string.common_language_14),
		getStringFromId(R.string.common_language_15),
		getStringFromId(R.string.common_language_16),
		getStringFromId(R.string.common_language_17),
		getStringFromId(R.string.common_language_18),
	};
	
	/**
	 * Resolves through the running GameRoomActivity and returns null when there is none. Because
	 * commonLanguages is filled during class initialization, any entry fetched before the activity
	 * exists stays null for the rest of the process.
	 */
	public static String getStringFromId(int id) {
		return GameRoomActivity.getInstance() != null ? GameRoomActivity.getInstance().getResources().getString(id) : null;
	}
	
	public static final int expressionTitleWidth = 94;
	
	public static final int expressionTitleHeight = 30;
	
	/** 网格宽度 */
	public static final int gridWidth = 38;
	
	/** 网格高度 */
	public static final int gridHeight = 38;
	
	/** 服务器表情标识转换为本地gif资源 */
	public static int changeServerGifIdToLocal(int gid) {
		int gif_id = 0;
		// For gid 0 to 26 this gives the same result as expression_Q_gifs[gid]; for example, gid 4
		// gives R.drawable.expression5. Any other value, negative or too large, falls through and
		// returns 0 instead of raising an index error.
		switch(gid){
			case 0 : gif_id = expression_Q_gifs[0]; break;
			case 1 : gif_id = expression_Q_gifs[1];	break;
			case 2 : gif_id = expression_Q_gifs[2];	break;
			case 3 : gif_id = expression_Q_gifs[3];	break;
			case 4 : gif_id = expression_Q_gifs[4];	break;
			case 5 : gif_id = expression_Q_gifs[5];	break;
			case 6 : gif_id = expression_Q_gifs[6];	break;
			case 7 : gif_id = expression_Q_gifs[7];	break;
			case 8 : gif_id = expression_Q_gifs[8];	break;
			case 9 : gif_id = expression_Q_gifs[9];	break;
			case 10 : gif_id = expression_Q_gifs[10]; break;
			case 11 : gif_id = expression_Q_gifs[11]; break;
			case 12 : gif_id = expression_Q_gifs[12]; break;
			case 13 : gif_id = expression_Q_gifs[13]; break;
			case 14 : gif_id = expression_Q_gifs[14]; break;
			case 15 : gif_id = expression_Q_gifs[15]; break;
			case 16 : gif_id = expression_Q_gifs[16]; break;
			case 17 : gif_id = expression_Q_gifs[17]; break;
			case 18 : gif_id = expression_Q_gifs[18]; break;
			case 19 : gif_id = expression_Q_gifs[19]; break;
			case 20 : gif_id = expression_Q_gifs[20]; break;
			case 21 : gif_id = expression_Q_gifs[21]; break;
			case 22 : gif_id = expression_Q_gifs[22]; break;
			case 23 : gif_id = expression_Q_gifs[23]; break;
			case 24 : gif_id = expression_Q_gifs[24]; break;
			case 25 : gif_id = expression_Q_gifs[25]; break;
			case 26 : gif_id = expression_Q_gifs[26]; break;
		}
		return gif_id;
	}
	
	/** 本地gif资源转换为发送到服务器的表情标识 */
	public static int changeLocalGifIdToServer(int gif_id) {
		// Inverse of changeServerGifIdToLocal: R.drawable.expression5 gives 4, which converts back
		// to expression5. An unlisted id also yields 0, the same value as expression1, so the
		// result alone cannot tell expression1 apart from an unknown id. Case labels must be
		// constant ints, so these R fields have to be compile-time constants.
		int gid = 0;
		switch(gif_id){
			case R.drawable.expression1 : gid = 0;	break;
			case R.drawable.expression2 : gid = 1;	break;
			case R.drawable.expression3 : gid = 2;	break;
			case R.drawable.expression4 : gid = 3;	break;
			case R.drawable.expression5 : gid = 4;	break;
			case R.drawable.expression6 : gid = 5;	break;
			case R.drawable.expression7 : gid = 6;	break;
			case R.drawable.expression8 : gid = 7;	break;
			case R.drawable.expression9 : gid = 8;	break;
			case R.drawable.expression10 : gid = 9; break;
			case R.drawable.expression11 : gid = 10; break;
			case R.drawable.expression12 : gid = 11; break;
			case R.drawable.expression13 : gid = 12; break;
			case R.drawable.expression14 : gid = 13; break;
			case R.drawable.expression15 : gid = 14; break;
			case R.drawable.expression16 : gid = 15; break;
			case R.drawable.expression17 : gid = 16; break;
			case R.drawable.expression18 : gid = 17; break;
			case R.drawable.expression19 : gid = 18; break;
			case R.drawable.expression20 : gid = 19; break;
			case R.drawable.expression21 : gid = 20; break;
			case R.drawable.expression22 : gid = 21; break;
			case R.drawable.expression23 : gid = 22; break;
			case R.drawable.expression24 : gid = 23; break;
			case R.drawable.expression25 : gid = 24; break;
			case R.drawable.expression26 : gid = 25; break;
			case R.drawable.expression27 : gid = 26; break;
		}
		return gid;
	}
	
	
	/** Q版按钮更改为Gif */
	public static int changQButtonToGif(int buttonExpressionId) {
		// Maps button n to gif n. The popup's grid click calls this after it looks up the button
		// drawable by position. An unlisted id returns 0, which is not one of the drawables in
		// these tables.
		int gifId = 0;
		switch(buttonExpressionId){
			case R.drawable.expression_button1:gifId = R.drawable.expression1;break;
			case R.drawable.expression_button2:gifId = R.drawable.expression2;break;
			case R.drawable.expression_button3:gifId = R.drawable.expression3;break;
			case R.drawable.expression_button4:gifId = R.drawable.expression4;break;
			case R.drawable.expression_button5:gifId = R.drawable.expression5;break;
			case R.drawable.expression_button6:gifId = R.drawable.expression6;break;
			case R.drawable.expression_button7:gifId = R.drawable.expression7;break;
			case R.drawable.expression_button8:gifId = R.drawable.expression8;break;
			case R.drawable.expression_button9:gifId = R.drawable.expression9;break;
			case R.drawable.expression_button10:gifId = R.drawable.expression10;break;
			case R.drawable.expression_button11:gifId = R.drawable.expression11;break;
			case R.drawable.expression_button12:gifId = R.drawable.expression12;break;
			case R.drawable.expression_button13:gifId = R.drawable.expression13;break;
			case R.drawable.expression_button14:gifId = R.drawable.expression14;break;
			case R.drawable.expression_button15:gifId = R.drawable.expression15;break;
			case R.drawable.expression_button16:gifId = R.drawable.expression16;break;
			case R.drawable.expression_button17:gifId = R.drawable.expression17;break;
			case R.drawable.expression_button18:gifId = R.drawable.expression18;break;
			case R.drawable.expression_button19:gifId = R.drawable.expression19;break;
            case R.drawable.expression_button20:gifId = R.drawable.expression20;break;
            case R.drawable.expression_button21:gifId = R.drawable.expression21;break;
            case R.drawable.expression_button22:gifId = R.drawable.expression22;break;
            case R.drawable.expression_button23:gifId = R.drawable.expression23;break;
            case R.drawable.expression_button24:gifId = R.drawable.expression24;break;
            case R.drawable.expression_button25:gifId = R.drawable.expression25;break;
            case R.drawable.expression_button26:gifId = R.drawable.expression26;break;
            case R.drawable.expression_button27:gifId = R.drawable.expression27;break;
		}
		return gifId;
	}

	
}
