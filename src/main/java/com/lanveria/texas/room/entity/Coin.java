/*
 * Turns a denomination key into a chip image and draws it. A static table ties sixteen string keys
 * to drawable ids, and the constructor loads the matching bitmap through BitmapUtil. recycle frees
 * the bitmap, and later draws are then skipped.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.utils.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

public class Coin {
	private Bitmap bitmap;

	private static Map<String, Integer> coins;

	static {
		//建立各个面额到筹码图片的映射
		coins = new HashMap<String, Integer>();

		coins.put("1", R.drawable.texas_chip01);
		coins.put("2", R.drawable.texas_chip02);
		coins.put("5", R.drawable.texas_chip05);
		coins.put("1k", R.drawable.texas_chip1k);
		coins.put("1w", R.drawable.texas_chip1w);
		coins.put("10", R.drawable.texas_chip10);
		coins.put("50", R.drawable.texas_chip50);
		coins.put("5k", R.drawable.texas_chip5k);
		coins.put("5w", R.drawable.texas_chip5w);
		coins.put("10w", R.drawable.texas_chip10w);
		coins.put("50w", R.drawable.texas_chip50w);
		coins.put("100", R.drawable.texas_chip100);
		coins.put("100w", R.drawable.texas_chip100w);
		coins.put("500", R.drawable.texas_chip500);
		coins.put("500w", R.drawable.texas_chip500w);
		coins.put("1000w", R.drawable.texas_chip1000w);

	}

	/**
	 * The key should be one of the sixteen in the table. Pool builds coins only with those keys.
	 */
	public Coin(String value) {
		bitmap = BitmapUtil.getBitmap(coins.get(value));
	}

	public void drawSelf(float x, float y, Canvas canvas) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * After recycling, the field is null, so drawSelf does nothing and a second recycle call has
	 * no effect.
	 */
	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
