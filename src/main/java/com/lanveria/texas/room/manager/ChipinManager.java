/*
 * Holds one Chipin per seat, numbered 1 to 9, and draws them all. Lookup is by 1-based seat id or
 * by 0-based index.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lanveria.texas.room.entity.Chipin;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

public class ChipinManager implements ManagerClickable ,Drawable {
	private Chipin[] chipins = new Chipin[9];

	public ChipinManager() {
		for (int i = 1; i <= 9; i++) {
			chipins[i-1]=new Chipin(i);
		}
	}

	@Override
	public void onClick(MotionEvent event,Object... objects) {
		
	}

	/**
	 * 根据seatid获得该位置的下注区域
	 */
	public Chipin getBySeatId(int seatId) {
		// There is no range check here, so seat ids outside 1–9 throw
		// ArrayIndexOutOfBoundsException; getChipinBySeatId returns null for them instead.
		return chipins[seatId-1];
	}

	public void drawSelf(Canvas canvas) {
		for (int i = 0; i < chipins.length; i++) {
			if(chipins[i]!=null){
				chipins[i].drawSelf(canvas);
			}
		}
	}

	public Chipin getChipinBySeatId(int seatId) {
		if(seatId >= 1 && seatId <= 9){
			return chipins[seatId-1];
		}
		return null;
	}

	public void reset() {
		synchronized (chipins) {
			for (Chipin chipin : chipins) {
				if(chipin!=null){
					chipin.reset();
				}
			}
		}
	}

	/**
	 * Takes a 0-based index from 0 to 8, so getChipin(0) returns the same object as
	 * getChipinBySeatId(1).
	 */
	public Chipin getChipin(int seatId) {
		if(seatId>=0&&seatId<=8){
			return chipins[seatId];
		}
		return null;
	}
}
