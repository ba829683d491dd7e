/*
 * Shares one white anti-aliased text paint. Its size is set from GameConfig.screenFlag once, when
 * the class loads: 10 for flags 0 and 1, and 14 for flags 2 and 3.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Color;
import android.graphics.Paint;

import com.lanveria.texas.room.utils.GameConfig;

/***
 * 
 * 画笔管理类
 *
 */
public class PaintManager {
	/**筹码以及底池的画笔、以及头像和名字的画笔*/
	public static Paint coinPaint = new Paint();
	
	static{
		/*筹码、玩家头像和用户名画笔*/
		coinPaint.setColor(Color.argb(255, 255, 255, 255));
		// Any other flag keeps the Paint default size. Changing screenFlag later has no effect on
		// this paint.
		switch (GameConfig.screenFlag) {
			case 0:
				coinPaint.setTextSize(10);
				break;
			case 1:
				coinPaint.setTextSize(10);
				break;
			case 2:
				coinPaint.setTextSize(14);
				break;
			case 3:
				coinPaint.setTextSize(14);
				break;
		}
		coinPaint.setAntiAlias(true);
	}
}
