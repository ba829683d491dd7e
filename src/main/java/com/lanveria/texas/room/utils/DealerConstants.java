/*
 * Returns per-seat positions for a main seat id from nine-entry tables picked once, at class load,
 * by GameConfig.screenFlag. Layouts 3 and 4 shift every x value of layout 2 by 27 pixels and keep
 * each y value.
 */
package com.lanveria.texas.room.utils;

public class DealerConstants {

	private static int[] positionX;
	private static int[] positionY;
	
	static{
		switch (GameConfig.screenFlag) {

		case 0:
			
			positionX = new int[]{273,340,360,330,205,111,105,119,155};
			positionY = new int[]{86,91,135,180,180,178,130,85,86};
			break;
	        
		case 1:
			positionX = new int[]{273,340,360,330,205,111,105,119,155};
			positionY = new int[]{86,91,135,180,180,178,130,85,86};
			break;
		case 2:
			positionX = new int[]{498,588,618,483,293,168,153,158,273};
			positionY = new int[]{135,150,175,270,270,270,165,140,135};
			break;
		case 3:
			positionX = new int[]{525,615,645,510,320,195,180,185,300};
			positionY = new int[]{135,150,175,270,270,270,165,140,135};
			break;
		case 4:
			positionX = new int[]{525,615,645,510,320,195,180,185,300};
			positionY = new int[]{135,150,175,270,270,270,165,140,135};
			break;
			
		default:
			
			break;
		}
	}
	
	/**
	 * Ids 1 to 9 read index mainSeatid - 1; for example, seat 1 on layout 2 gives 498, 135. Any
	 * other id throws ArrayIndexOutOfBoundsException.
	 */
	public static int getPositionX(int mainSeatid){
		return positionX[mainSeatid-1];
	}
	
	public static int getPositionY(int mainSeatid){
		
		return  positionY[mainSeatid-1];
	}
}
