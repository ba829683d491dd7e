/*
 * Draws the dealer image at x,y. Setting either coordinate makes it visible, and reset hides it
 * until a coordinate is set again.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanveria.texas.room.utils.RoomBitmapIds;

/**
 * 庄家标志图片；位置由DealerFlagManager移动，第一次设置位置前不显示。
 */
public class DealerFlag {
	private Bitmap bitmap;
	private int x;
	private int y;
	// 是否已放到某个座位上
	private boolean show = false;

	public DealerFlag() {
		bitmap = RoomBitmapIds.getBitmap("dealer");
	}

	public void setX(int x) {
		this.x = x;
		show = true;
	}

	public void setY(int y) {
		this.y = y;
		show = true;
	}

	/**
	 * 离开牌桌时隐藏，等下一次定庄再显示
	 */
	public void reset() {
		show = false;
	}

	public void drawSelf(Canvas canvas) {
		if (show) {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}
}
