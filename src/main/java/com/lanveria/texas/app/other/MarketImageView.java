/*
 * The target size comes from the imageWidth and imageHeight XML attributes, 180 by 122 if unset.
 * Nothing is drawn until setBitmapId has decoded a bitmap and computed destRect.
 */
package com.lanveria.texas.app.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

/**
 * Draws a bitmap scaled to fit the configured view size, keeping its aspect ratio and centered.
 */
public class MarketImageView extends View{
	private Context mContext;
	private Bitmap bitmap;
	private Rect destRect;
	/**
	 * width, height, startX and startY are kept only to build destRect.
	 */
	private int width=0,height=0,startX=0,startY=0,viewWidth,viewHeight;
	
	public MarketImageView(Context c, AttributeSet attrs) {
		super(c, attrs);
		mContext=c;
		TypedArray a= c.obtainStyledAttributes(attrs, R.styleable.MarketImageView);
		viewWidth=a.getInt(R.styleable.MarketImageView_imageWidth, 180);
		viewHeight=a.getInt(R.styleable.MarketImageView_imageHeight, 122);
		a.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap!=null) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					destRect, null);
		}
		
	}
	public void setBitmapId(int id){
		this.bitmap=BitmapFactory.decodeResource(mContext.getResources(), id);
		// Compares aspect ratios by cross-multiplying instead of dividing. A 360x122 bitmap in
		// 180x122 is wider: height = 122*180/360 = 61 and startY = (122-61)/2 = 30, giving the
		// rectangle (0,30,180,91).
		if (bitmap.getWidth()*viewHeight>bitmap.getHeight()*viewWidth) {
			height = bitmap.getHeight() * viewWidth / bitmap.getWidth();
			width=viewWidth;
			startY=(viewHeight-height)/2;
			startX=0;
		}else{
			// Taller or equal ratio: a 100x200 bitmap gives width = 100*122/200 = 61 and startX =
			// (180-61)/2 = 59.
			width=bitmap.getWidth()*viewHeight/bitmap.getHeight();
			height=viewHeight;
			startX=(viewWidth-width)/2;
			startY=0;
		}
		destRect=new Rect(startX, startY, startX+width, startY+height);
	}

}
