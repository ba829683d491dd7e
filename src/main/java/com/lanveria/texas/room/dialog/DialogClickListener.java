/*
 * Dialog callback whose onClick gets untyped values, such as AddChipinDialog's amount.
 */
package com.lanveria.texas.room.dialog;

public abstract class DialogClickListener {
	public abstract void onClick(Object ...params);
}
