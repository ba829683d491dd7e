/*
 * Declares a click handler that takes the raw MotionEvent plus any number of extra arguments.
 */
package com.lanveria.texas.room.utils.interfaces;

import android.view.MotionEvent;

public interface ManagerClickable {
	public void onClick(MotionEvent event, Object... obj);
}
