/*
 * Owns the nine seats, numbered 1 to 9 and stored at index id minus one. Also remembers which seat
 * the local user holds (-1 for none) and mirrors that into UserInfo. While the user has no seat
 * every seat is drawn; once seated, only occupied seats are. Clicks reach a seat after UserInfo
 * converts the displayed position.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

public class SeatManager implements ManagerClickable, Drawable {

	/**
	 * -1 means not seated. Update it only through setHasSeatId so UserInfo's seated flag stays in
	 * step.
	 */
	private int			     hasSeatId = -1;
	private boolean          exitSelf = false;
	public boolean isExitSelf() {
		return exitSelf;
	}

	public void setExitSelf(boolean exitSelf) {
		this.exitSelf = exitSelf;
	}

	public int getHasSeatId() {
		return hasSeatId;
	}

	public void setHasSeatId(int hasSeatId) {
		this.hasSeatId = hasSeatId;
		UserInfo.getInstance().setSeat(hasSeatId != -1);
	}

	// 座位对象数组
	private Seat[]	seats;

	/***
	 * 座位管理的构造方法
	 */
	public SeatManager() {
		seats = new Seat[9];
		for (int i = 0; i < seats.length; i++) {
            // 座位号从1开始
			seats[i] = new Seat(i + 1);
		}
	}

	/***
	 * 重置
	 */
	public void reset() {
		for (int i = 0; i < seats.length; i++) {
			seats[i].reset();
		}
		
		exitSelf =false;
		// Goes through the setter so UserInfo also learns the user has no seat.
		setHasSeatId(-1);
	}

	@Override
	public void drawSelf(Canvas canvas) {
		for (Seat seat : seats) {
		
			// With hasSeatId 3, empty seats are skipped; with -1, all nine are drawn.
			if (seat.getUser() != null || hasSeatId == -1) {
				seat.drawSelf(canvas);
			}
		}
	}

	/***
	 * 通过座位id得到座位
	 * @param seatId 座位id 范围为[1 9]
	 * @return 对应的座位
	 */
	public Seat getSeat(int seatId) {
		// Id 1 maps to index 0, and ids outside 1 to 9 return null.
		if (seatId >= 1 && seatId <= 9) {
			return seats[seatId - 1];
		}
		return null;
	}

	/***
	 * 设置座位有焦点
	 * @param postionId 座位id
	 */
	public void setSeatHasFocus(int postionId) {
		// Clearing every seat first leaves at most one focused seat. An out-of-range id leaves
		// none focused.
		for (int i=0;i<9;i++) {
			seats[i].setHasFocus(false);
		}
		if (postionId >= 1 && postionId <= 9) {
			seats[postionId-1].setHasFocus(true);
		}
	}
	
	/***
	 * 通过用户id得到座位信息
	 * @param id  用户id
	 * @return  座位信息
	 */
	public Seat getSeatByUserId(int id) {
		for (Seat seat : seats) {
			// The first matching seat is returned.
			if (seat != null && seat.getUser() != null && seat.getUser().getUserId() == id) {
				return seat;
			}
		}
		return null;
	}

	@Override
	public void onClick(MotionEvent event, Object... args) {
		// args[0] must be an Integer display position. UserInfo maps it back to a seat id, and a
		// result outside 1 to 9 makes the array index throw.
		seats[UserInfo.getInstance().getReverseMoveResult((Integer)args[0]) - 1].onClick(event.getAction());

	}
	/***
	 * 清除所有座位的牌的信息
	 */
	public void removeAllSeatCard() {
		for (Seat seat : seats) {
			if (seat != null) {
				seat.removeCard();
			}
		}
	}
}
