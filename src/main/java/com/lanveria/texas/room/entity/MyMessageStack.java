/*
 * Holds a single message string and draws it in at most two lines within GameConfig.messageWidth.
 * addString replaces the string, reset clears it, and drawSelf wraps the text or cuts it short
 * before drawing. Text size follows the same screenFlag mapping as the betting buttons.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanveria.texas.room.utils.GameConfig;

/**
 * 自己的信息区，记录了各种游戏动作信息字符串
 * 并记录创建和重置
 * 也负责绘制自己的字符串信息
 *
 */
public class MyMessageStack {

	private Paint p = new Paint();
	
	/**
	 * 重置信息区
	 */
	public void reset(){
		str=null;
	}

	private String str;	

	/**
	 * 构造信息区
	 */
	public MyMessageStack() {
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		switch(GameConfig.screenFlag){
		case 0 : 
			p.setTextSize(9);
			break;
		case 1 : 
			p.setTextSize(9);
			break;
		case 2 : 
			p.setTextSize(14);
			break;
		case 3 : 
			p.setTextSize(14);
			break;	
		}
	}

	/**
	 * This replaces any earlier text, so only the latest message is ever drawn.
	 */
	public void addString(String s){
		str = s;
	}
	
	public void drawSelf(Canvas canvas){
		if (str != null) {
			// The width is rounded to the nearest pixel before it is compared with messageWidth.
			int width = (int) (p.measureText(str) + 0.5f);// 换行使用

			if (width > GameConfig.messageWidth) {
				// breakText counts how many leading characters fit in messageWidth. Those
				// characters form the first line at messageStartY1.
				int breakText = p.breakText(str, true,
						GameConfig.messageWidth, null);
				String s1 = str.substring(0, breakText);
				
				canvas.drawText(s1, GameConfig.messageStartX, GameConfig.messageStartY1, p);
				// A message narrower than two line widths gets all its remaining characters on the
				// second line at messageStartY2.
				if (width < GameConfig.messageWidth * 2) {
					s1 = str.substring(breakText, str.length());
					canvas.drawText(s1, GameConfig.messageStartX, GameConfig.messageStartY2, p);
				} else if (width >= GameConfig.messageWidth * 2) {
					int breakText2 = p.breakText(str, true,
							GameConfig.messageWidth * 2, null);
					String s = str.substring(breakText, breakText2 - 4);
					canvas.drawText(s + "...", GameConfig.messageStartX, GameConfig.messageStartY2, p);
				}
			} else {// 直接在一行放下
				// A message that fits is drawn on one line at messageStartY, not at the two-line
				// positions.
				canvas.drawText(str+"", GameConfig.messageStartX, GameConfig.messageStartY, p);
			}
		}
	}

}
