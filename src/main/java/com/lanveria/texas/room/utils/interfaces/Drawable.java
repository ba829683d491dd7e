/*
 * Declares one method through which an object paints itself onto a Canvas.
 */
package com.lanveria.texas.room.utils.interfaces;

import android.graphics.Canvas;

public interface Drawable {
	public void drawSelf(Canvas canvas);
}
