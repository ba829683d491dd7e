/*
 * Fixes card drawing positions once, when the class first loads, from the GameConfig.screenFlag
 * value at that moment, so GameConfig.setScreenWidthHeight must run before first use. Flags 0 and
 * 1 share one set of values, and flags 3 and 4 share another. Any other flag leaves every position
 * at 0.
 */
package com.lanveria.texas.room.utils;

import java.util.ArrayList;
import java.util.List;

public class CardConstants {

	public static int SELFCARD_LEFT;
	public static int SELFCARD_TOP;
	/**
	 * One list shared by every caller for the class's lifetime; this class only creates it, empty.
	 */
	public static List<Integer[]> showCards = new ArrayList<Integer[]>();
	public static int OTHERCARD_FIRST_X;//第一张牌的左上角坐标，除自己以外的另几位玩家
    public static int OTHERCARD_FIRST_Y;//第一张牌的左上角坐标，除自己以外的另几位玩家
    public static int OTHERCARD_SECOND_X;//第二张牌的左上角坐标，除自己以外的另几位玩家
    public static int OTHERCARD_SECOND_Y;//第二张牌的左上角坐标，除自己以外的另几位玩家
	
	
	static{
		switch (GameConfig.screenFlag) {

		case 0:
	
			SELFCARD_LEFT = 440;
			SELFCARD_TOP = 225;	
			OTHERCARD_FIRST_X = 47;//第一张牌的左上角坐标，除自己以外的另几位玩家
		    OTHERCARD_FIRST_Y = 21;//第一张牌的左上角坐标，除自己以外的另几位玩家
		    // The second card sits 21 pixels right of the first (68 - 47) at the same y; layouts 2
		    // to 4 use 99 - 74 = 25.
		    OTHERCARD_SECOND_X = 68;//第二张牌的左上角坐标，除自己以外的另几位玩家
		    OTHERCARD_SECOND_Y = 21;//第二张牌的左上角坐标，除自己以外的另几位玩家
			
			break;
	        
		case 1:
			
			SELFCARD_LEFT = 440;
			SELFCARD_TOP = 225;	
			OTHERCARD_FIRST_X = 47;//第一张牌的左上角坐标，除自己以外的另几位玩家
		    OTHERCARD_FIRST_Y = 21;//第一张牌的左上角坐标，除自己以外的另几位玩家
		    OTHERCARD_SECOND_X = 68;//第二张牌的左上角坐标，除自己以外的另几位玩家
		    OTHERCARD_SECOND_Y = 21;//第二张牌的左上角坐标，除自己以外的另几位玩家
			
			break;
		case 2:
			SELFCARD_LEFT = 725;
			SELFCARD_TOP = 320;
			OTHERCARD_FIRST_X = 74;
		    OTHERCARD_FIRST_Y = 29;
		    OTHERCARD_SECOND_X = 99;
		    OTHERCARD_SECOND_Y = 29;
			
			break;
		case 3:
			SELFCARD_LEFT = 752;
			SELFCARD_TOP = 320;
			OTHERCARD_FIRST_X = 74;
		    OTHERCARD_FIRST_Y = 29;
		    OTHERCARD_SECOND_X = 99;
		    OTHERCARD_SECOND_Y = 29;
			break;
			
		case 4:
			SELFCARD_LEFT = 752;
			SELFCARD_TOP = 320;
			OTHERCARD_FIRST_X = 74;
		    OTHERCARD_FIRST_Y = 29;
		    OTHERCARD_SECOND_X = 99;
		    OTHERCARD_SECOND_Y = 29;
			
			break;

		default:
			break;
		}
		
		
		
	}
	
	

}
