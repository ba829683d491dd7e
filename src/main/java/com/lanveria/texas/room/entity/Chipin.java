/*
 * Holds one seat's bet for the current round. setTotalMoney splits the amount into at most five
 * chip images, and drawSelf stacks those chips at the seat's bet spot and prints the total. While
 * showText is true, the position is read again from the seat mapping on every frame. A move
 * animation turns showText off and moves the chips through the position setters. The coins list is
 * the lock shared by rebuilding, clearing and drawing.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Canvas;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.manager.PaintManager;
import com.lanveria.texas.room.utils.ChipinConstants;
import com.lanveria.texas.room.utils.GameConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个座位本轮的下注筹码，画在座位前面；和Pool一样最多显示5个筹码图片。
 * 揭牌结束时ChipinMoveThread把它移向奖池，移动期间不显示金额。
 */
public class Chipin {
	// 面额，从大到小，和Pool用的相同
	private static final long[] VALUES = { 10000000, 5000000, 1000000, 500000, 100000, 50000,
			10000, 5000, 1000, 500, 100, 50, 10, 5, 2, 1 };
	/**
	 * NAMES[i] is the image label for VALUES[i], so both arrays must keep the same length and
	 * order.
	 */
	private static final String[] NAMES = { "1000w", "500w", "100w", "50w", "10w", "5w",
			"1w", "5k", "1k", "500", "100", "50", "10", "5", "2", "1" };

	// 座位号1~9
	private int seatId;
	// 本轮下注总额
	private long totalMoney;
	// 下注区筹码
	private List<Coin> coins = new ArrayList<Coin>();
	// 当前绘制位置，移动动画时由ChipinMoveThread设置
	private float movePositionX;
	private float movePositionY;
	private boolean showText = true;

	public Chipin(int seatId) {
		this.seatId = seatId;
		resetPosition();
	}

	/**
	 * 座位显示位置随自己入座旋转，所以按getMoveResult取该座位的下注区坐标
	 */
	private void resetPosition() {
		int position = UserInfo.getInstance().getMoveResult(seatId);
		movePositionX = ChipinConstants.getPositionX(position);
		movePositionY = ChipinConstants.getPositionY(position);
	}

	public long getTotalMoney() {
		return totalMoney;
	}

	/**
	 * 设置下注总额，按面额从大到小拆成筹码，最多显示5个
	 */
	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
		synchronized (coins) {
			// The old coins are recycled before the new stack is built.
			clear();
			long money = totalMoney;
			// Greedy split from the largest value down. For example, 1250 gives one 1k, then 250
			// gives two 100 and one 50, which is four coins. The loop stops once money reaches 0,
			// so a zero or negative total adds no coins.
			for (int i = 0; i < VALUES.length && money > 0; i++) {
				long count = money / VALUES[i];
				// The cap of five only stops adding coins while money is still reduced. A large
				// bet therefore shows its five largest chips, while the text still shows the full
				// total.
				for (long j = 0; j < count && coins.size() < 5; j++) {
					coins.add(new Coin(NAMES[i]));
				}
				money %= VALUES[i];
			}
		}
	}

	private void clear() {
		for (Coin coin : coins) {
			coin.recycle();
		}
		coins.clear();
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public float getMovePositionX() {
		return movePositionX;
	}

	public void setMovePositionX(float movePositionX) {
		this.movePositionX = movePositionX;
	}

	public float getMovePositionY() {
		return movePositionY;
	}

	public void setMovePositionY(float movePositionY) {
		this.movePositionY = movePositionY;
	}

	public void reset() {
		synchronized (coins) {
			clear();
		}
		totalMoney = 0;
		showText = true;
		resetPosition();
	}

	public void drawSelf(Canvas canvas) {
		// A zero or negative total draws nothing, not even the amount.
		if (totalMoney <= 0) {
			return;
		}
		// 不在移动时跟随座位位置
		if (showText) {
			resetPosition();
		}
		// 和Pool一样从最后一个筹码画起，每个比前一个高1像素
		synchronized (coins) {
			int up = 0;
			// Drawing from the last coin back puts the first, largest chip on top, (size - 1)
			// pixels above the base.
			for (int i = coins.size() - 1; i >= 0; i--) {
				coins.get(i).drawSelf(movePositionX, movePositionY - up, canvas);
				up++;
			}
		}
		if (showText) {
			canvas.drawText(totalMoney + "", movePositionX + GameConfig.chipinStrMarginX,
					movePositionY + GameConfig.chipinStrMarginY, PaintManager.coinPaint);
		}
	}
}
