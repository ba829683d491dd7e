/*
 * Returns per-seat pixel positions from nine-entry x and y tables. A static block chooses the
 * tables once, at class load, from GameConfig.screenFlag, so the screen size must be set before
 * first use.
 */
package com.lanveria.texas.room.utils;

public class ChipinConstants {

	private static int[] positionX;
	private static int[] positionY;
	static{
		switch (GameConfig.screenFlag) {

		case 0:
			
			positionX = new int[]{295,345,350,290,181,125,112,113,180};
			positionY = new int[]{85,112,155,175,175,182,145,107,85};
			break;
	        
		case 1:
			positionX = new int[]{295,345,350,290,181,125,112,113,180};
			positionY = new int[]{85,112,155,175,175,182,145,107,85};
			break;
		case 2:
			positionX = new int[]{463,558,603,513,308,188,155,183,298};
			positionY = new int[]{126,140,190,255,255,246,176,135,125};
			break;
		case 3:
			positionX = new int[]{490,585,630,540,335,215,182,220,325};
			positionY = new int[]{126,140,190,255,255,246,176,135,125};
			break;
			
		case 4:
			positionX = new int[]{490,585,630,540,335,215,182,220,325};
			positionY = new int[]{126,140,190,255,255,246,176,135,125};
			break;

		default:
			
			break;
		}
	}
	
	
	/**
	 * Seats run from 1 to 9 and read index position - 1, so 0 or 10 throws
	 * ArrayIndexOutOfBoundsException. An unknown flag leaves the tables null.
	 */
	public static int getPositionX(int position){
		return positionX[position-1];
	}
	public static int getPositionY(int position){
    	
    	return positionY[position-1];
    }
}
