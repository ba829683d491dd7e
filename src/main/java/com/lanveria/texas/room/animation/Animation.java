/*
 * Contract for frame-by-frame room animations; exec draws one frame per call.
 */
package com.lanveria.texas.room.animation;

import android.graphics.Canvas;

public interface Animation {
	/**
	 * 动画执行方法
	 * 
	 * @param canvas
	 */
	public abstract void exec(Canvas canvas);

}
