/*
 * Declares a no-argument callback that implementers run when clicked.
 */
package com.lanveria.texas.room.utils.interfaces;

public interface ButtonClickable {
	public void onClick();
}
