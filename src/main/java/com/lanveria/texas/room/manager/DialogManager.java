/*
 * Collects popup windows so they can be dismissed together; dismiss does not empty the list, and
 * reset empties it without dismissing anything.
 */
package com.lanveria.texas.room.manager;

import android.widget.PopupWindow;

import java.util.ArrayList;

public class DialogManager {
	ArrayList<PopupWindow> dialogList = new ArrayList<PopupWindow>();

	public void add(PopupWindow p) {
		dialogList.add(p);
	}

	public void reset() {
		dialogList.clear();
	}

	public void dismiss() {
		for (int i = 0; i < dialogList.size(); i++) {
			dialogList.get(i).dismiss();
		}
	}
}
