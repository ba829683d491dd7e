/*
 * Integer result codes: values 1 to 11 rise with the usual poker hand order, from high card to
 * royal flush, and 0 stands apart as WIN.
 */
package com.lanveria.texas.room.utils;

public class GameResultState {

	public static final int FOURKAND = 9;
	
	public static final int THRREKAND = 5;
	
	public static final int WIN = 0;
	
	public static final int STRAIGHT = 6;
	
	public static final int TWOPAIRS = 4;
	
	public static final int ONEPAIR = 3;
	
	public static final int HIGHCARD = 2;
	
	public static final int HIGHCARD1 = 1;
	
	public static final int STRAIGHTFLUSH = 10;
	
	public static final int ROYALFLUS = 11;

	public static final int FLUSH = 7;

	public static final int FULLHOUSE = 8;
}
