/*
 * One decoded frame: its bitmap, its delay in milliseconds and a link to the next frame.
 */
package com.lanveria.texas.room.chat;

import android.graphics.Bitmap;

public class GifFrame {
	// 每一帧的Bitmap对象
	public Bitmap image;
	// 每一帧解析的延时时间
	public int delay;
	public GifFrame nextFrame = null;

	// 初始化一个解析帧对象的变量
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}
}
