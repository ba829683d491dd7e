/*
 * Draws one betting button as a state-dependent background bitmap with a text label on top. Labels
 * come from a static 6x3 string table that is read from the app's resources when the class is
 * first used. A shared static row index selects the label set for every button, and each
 * instance's id selects the column and the x position from GameConfig. setState, or reset, has to
 * run after the row is set and before drawSelf, because it measures the label and stores the text
 * offset that drawSelf uses.
 */
package com.lanveria.texas.room.entity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.RoomBitmapIds;

/**
 * 下注按钮
 *
 */
public class ChipinButton {
	
	/**
	 * 状态有三种，可操作，未准备（不可操作），准备后不可操作
	 */
	public static final int ACTION = 0;
	public static final int PREPARE = 1;
	public static final int PREPARED = 2;
	/**
	 * 某些按钮下的字符串
	 */
	private static String betgroup[][];
	static{
		// This runs once, on first use of the class, and reads strings through
		// GameRoomActivity.getInstance(), so that activity instance must already exist at that
		// point.
		Resources res =GameRoomActivity.getInstance().getResources();
		// Rows are selected by labelRow and columns by chipinButtonId, so both must stay within 0..5
		// and 0..2.
		betgroup = new String[][] {
				new String[]{res.getString(R.string.auto_look),res.getString(R.string.look_fold),res.getString(R.string.goon_every)},
				new String[]{res.getString(R.string.fold),res.getString(R.string.goon),res.getString(R.string.add)},
				new String[]{res.getString(R.string.fold),res.getString(R.string.goon),""},
				new String[]{res.getString(R.string.fold),res.getString(R.string.look),res.getString(R.string.add)},
				new String[]{res.getString(R.string.fold),res.getString(R.string.goon),res.getString(R.string.allin)},
				new String[]{res.getString(R.string.fold),res.getString(R.string.look),res.getString(R.string.allin)}
	};
	}

	private int chipinButtonId;
	//按钮三种状态的背景图
	private static Bitmap bitmaps[] = new Bitmap[3];
	private static Paint paint = new Paint();
	static{
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// Flags 0 and 1 give size 9 and flags 2 and 3 give size 14. Any other flag keeps Paint's
		// default size.
		switch(GameConfig.screenFlag){
		case 0 : 
			paint.setTextSize(9);
			break;
		case 1 : 
			paint.setTextSize(9);
			break;
		case 2 : 
			paint.setTextSize(14);
			break;
		case 3 : 
			paint.setTextSize(14);
			break;	
		}
		bitmaps[0] = RoomBitmapIds.getBitmap("chipin_null");
		bitmaps[1] = RoomBitmapIds.getBitmap("chipin_no");
		bitmaps[2] = RoomBitmapIds.getBitmap("chipin_choose");
	}
	private int state;
	//当前使用的字符串组（betgroup的行）
	private static int labelRow;
	public static int getLabelRow() {
		return labelRow;
	}
	public static void setLabelRow(int labelRow) {
		ChipinButton.labelRow = labelRow;
	}
	/**
	 * This is the x position where the label text starts. setState writes it and drawSelf reads
	 * it.
	 */
	public int strStartMarginX;

	public String get(){
		return betgroup[labelRow][chipinButtonId];
	}
	
	/**
	 * 
	 * @param chipinButtonId 按钮索引
	 */
	public ChipinButton(int chipinButtonId) {
		this.chipinButtonId = chipinButtonId;
	}
	
	public void reset(){
		setState(PREPARE);
	}
	
	public int getState(){
		return state;
	}
	

	/**
	 * 设置按钮的状态，然后计算字符串在按钮内的偏移
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
		// Label width is measured from the current labelRow, so it must be set before this call.
		int length = (int) paint.measureText(betgroup[labelRow][chipinButtonId]);
		switch (state) {
		case ACTION:
			//可操作时，字符串在整个按钮内居中
			strStartMarginX = GameConfig.positionX[chipinButtonId]+(GameConfig.buttonWidth-length)/2;
			break;
		case PREPARE:
		case PREPARED:
			// In PREPARE and PREPARED the text is centred in the part of the button that lies
			// right of strStartX. With positionX 100, buttonWidth 80, strStartX 20 and a 30-pixel
			// label, this gives 20+100+(80-20-30)/2 = 135, while ACTION gives 100+(80-30)/2 = 125.
			// Integer division drops odd half pixels.
			strStartMarginX = GameConfig.strStartX+GameConfig.positionX[chipinButtonId]+(GameConfig.buttonWidth-GameConfig.strStartX-length)/2;
			break;

		// An unknown state leaves the previous offset unchanged.
		default:
			break;
		}
	}
	

	public void drawSelf(Canvas canvas) {
		// An empty label, such as the third column of row 2, makes the button draw nothing at all,
		// not even its background.
		if(!"".equals(betgroup[labelRow][chipinButtonId])){
			//状态颜色不一样
			switch (state) {
			case ACTION:
				canvas.drawBitmap(bitmaps[0], GameConfig.positionX[chipinButtonId],GameConfig.positionY, null);
				canvas.drawText(betgroup[labelRow][chipinButtonId], strStartMarginX, GameConfig.strStartMarginY, paint);
				break;
			case PREPARE:
				canvas.drawBitmap(bitmaps[1], GameConfig.positionX[chipinButtonId],GameConfig.positionY, null);
				canvas.drawText(betgroup[labelRow][chipinButtonId], strStartMarginX, GameConfig.strStartMarginY, paint);
				break;
			case PREPARED:
				canvas.drawBitmap(bitmaps[2], GameConfig.positionX[chipinButtonId],GameConfig.positionY, null);
				canvas.drawText(betgroup[labelRow][chipinButtonId], strStartMarginX, GameConfig.strStartMarginY, paint);
				break;

			default:
				break;
			}
		}
	}
}
