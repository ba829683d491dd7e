/*
 * Tracks whether the current user won and animates the win picture. A non-zero setShowWin stamps a
 * start time. Each drawSelf pass then raises the picture 4 pixels, for at most 16 passes, until
 * three seconds have passed, and after that it recycles the bitmap. setShowWin(0) stops drawing
 * and rewinds the pass count.
 */
package com.lanveria.texas.room.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.utils.GameConfig;

/***
 * 胜利、失败的管理类
 *
 */
public class GameResultManager {
	private boolean isWin = false;
	// 播放胜利时  已绘制的帧数，图片每帧向上移动4个像素
	private int count = 0;
	// 胜利时  是否画图
	private int showWin;
	/** 输赢动画开始时间 */
	private long startDrawTime;
	private Bitmap bitmap;
	private Resources resources;

	public GameResultManager(Context context) {
		resources = context.getResources();
	}

	/***
	 * 
	 * @return 当前用户输赢的情况
	 */
	public boolean isWin() {
		return isWin;
	}

	/***
	 * 当前用户的输赢情况
	 * @param isWin true表示赢
	 */
	public void setWin(boolean isWin) {
		this.isWin = isWin;

	}

	public int getShowWin() {
		return showWin;
	}

	public void setShowWin(int showWin) {
		this.showWin = showWin;
		// Zero rewinds count, but a non-zero value only restarts the three-second window. So two
		// non-zero calls with no 0 between them do not replay the rise.
		if (showWin == 0) {
			count = 0;
		} else {
			startDrawTime = System.currentTimeMillis();
		}
	}

	public void drawSelf(Canvas canvas) {
		if (showWin != 0)
			drawWin(canvas);
	}

	/***
	 * 胜利时 绘制图片和文案
	 * @param canvas Canvas对象
	 */
	public void drawWin(Canvas canvas) {
		// count stops at 16, so the picture rises at most 64 px. For example, the third pass draws
		// it 12 px above GameConfig.startTop.
		if (count <= 15) {
			count++;
		}

		if (System.currentTimeMillis() - startDrawTime <= 3000) {
			// Decoded lazily, and decoded again after the timeout branch below has recycled it.
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(resources, R.drawable.win);
			}

			// Only value 1 draws. Other non-zero values still run the timer and load or recycle
			// the bitmap but show nothing.
			if (showWin == 1) {
				int top = GameConfig.startTop - count * 4;
				int bottom = GameConfig.startBottom - count * 4;
				canvas.drawBitmap(bitmap, null, new Rect(GameConfig.startLeft, top, GameConfig.startRight, bottom), null);
			}
		} else {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
}
