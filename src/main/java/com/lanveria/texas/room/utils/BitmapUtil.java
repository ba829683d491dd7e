/*
 * Decodes drawable resource ids into bitmaps through one static Resources object, which setContext
 * must store before any getBitmap call.
 */
package com.lanveria.texas.room.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	private static Resources resources;
	
	public static void setContext(Resources res){
		resources = res;
	}
	
	public static Bitmap getBitmap(int bitmapId){

		return BitmapFactory.decodeResource(resources, bitmapId);
	}
}
