/*
 * Rejects screens smaller than 800 by 480: it shows a long, centered toast with the not_support
 * text and finishes GameActivity. Otherwise it does nothing. GameActivity.getInstance() must be
 * non-null when a screen is rejected.
 */
package com.lanveria.texas.app.other;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

/**
 * 屏幕分辨率过滤
 */
public class ScreenFilter {
	public static void screenFilter(int width, int height) {
		// Each bound is checked on its own: 1280x400 is rejected for its height, while 854x480
		// passes.
		if (width < 800 || height < 480) {
			Toast toast = new Toast(GameActivity.getInstance());
			TextView tv = new TextView(GameActivity.getInstance());
			tv.setText(GameActivity.getInstance().getResources().getString(R.string.not_support));
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.rounded_corners_pop);
			tv.setGravity(Gravity.CENTER);
			toast.setView(tv);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			GameActivity.getInstance().finish();
		}
	}
}
