/*
 * Moves the dealer flag to the new dealer's position over five drawSelf frames, then leaves it
 * there. moveDealer sets the target and starts the move, and each drawSelf call advances it by one
 * frame before drawing the flag.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Canvas;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.DealerFlag;
import com.lanveria.texas.room.utils.DealerConstants;

public class DealerFlagManager {
	/** 庄家座位号 **/
	public static int dealerId;
	/** 填充帧 **/
	private int count = 0;
	/** 庄家图片类 **/
	private DealerFlag dealerFlag;
	/** 庄家旗移动过渡控制参数 **/
	private boolean moveFlag = false;
	/** X坐标 **/
	private int positionX;
	/** Y坐标 **/
	private int positionY;
	private int newPositionY;
	private int newPositionX;

	/**
	 * 构造庄家图片
	 */
	public DealerFlagManager() {
		dealerFlag = new DealerFlag();
		positionX = 240;
		positionY = 160;
		newPositionX = 240;
		newPositionY = 160;
	}

	public void reset() {
		dealerFlag.reset();
		moveFlag = false;
		count = 0;
		newPositionX = 240;
		positionX = 240;
		newPositionY = 160;
		positionY = 160;
	}
	
	/**
	 * dealerId is static, so every instance shares it. The target coordinates come from
	 * DealerConstants, applied to UserInfo.getMoveResult for the new dealer.
	 */
	public void moveDealer(int newDealer) {
		moveFlag = true;
		dealerId = newDealer;
		newPositionX = DealerConstants.getPositionX(UserInfo.getInstance()
				.getMoveResult(newDealer));
		newPositionY = DealerConstants.getPositionY(UserInfo.getInstance()
				.getMoveResult(newDealer));
	}
	public int getDealerId(){
		return dealerId;
	}

	/**
	 * 绘制庄家牌
	 * 
	 * @param canvas
	 *            Canvas画布
	 */
	public void drawSelf(Canvas canvas) {
		// Frames 1 to 4 interpolate with integer math, and frame 5 snaps to the target. For
		// example, going from X 240 to 340, frame 2 gives 240 + 100*2/5 = 280.
		if (moveFlag) {
			count++;
			if (count <= 5) {
				if (count == 5) {
					dealerFlag.setX(newPositionX);
					dealerFlag.setY(newPositionY);
				} else {
					dealerFlag.setX((int) (positionX + (newPositionX - positionX)
							* count / 5));
					dealerFlag.setY((int) (positionY + (newPositionY - positionY)
							* count / 5));
				}
			} else {
				// On the sixth frame, the target becomes the new starting point, and the animation
				// stops until the next moveDealer.
				positionX = newPositionX;
				positionY = newPositionY;
				moveFlag = false;
				count = 0;
			}
		}
		dealerFlag.drawSelf(canvas);
	}
}
