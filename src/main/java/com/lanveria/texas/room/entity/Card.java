/*
 * Holds one card's value, position and face bitmap, and draws it in one of two ways. The player's
 * own hand is drawn at absolute coordinates in the self-card size; other seats are drawn offset
 * from the seat origin in the show-card size. The face is looked up from CardValue at
 * construction, and a null face or a hidden card falls back to the shared BACK bitmap. After
 * recycle, drawSelf draws nothing.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.RoomBitmapIds;

/**
 * 一张牌：座位上的手牌或公共牌。
 * <p>
 * id是座位号1~9，公共牌为10~14（翻牌10~12，转牌13，河牌14）。
 * cardValue是CardValue里说明的牌值编码，-1表示背面。
 * 自己的手牌坐标(x,y)是屏幕上的绝对位置（CardConstants.SELFCARD_LEFT/TOP），
 * 其他玩家的手牌坐标是相对座位左上角的偏移（CardConstants.OTHERCARD_*）。
 */
public class Card {
	// 座位号或公共牌序号
	private int id;
	// 牌值编码
	private int cardValue;
	private int x;
	private int y;
	// 牌面，和同值的其他牌共用
	private Bitmap face;
	/**
	 * Each card has its own Paint, returned by getPaint, so callers can change how this card alone
	 * is drawn.
	 */
	private Paint paint = new Paint();
	// recycle之后不再绘制
	private boolean recycled = false;

	public Card(int id, int cardValue, int x, int y) {
		this.id = id;
		this.cardValue = cardValue;
		this.x = x;
		this.y = y;
		this.face = CardValue.getBitmap(cardValue);
	}

	/**
	 * 公共牌：位置由PublicCardsConsants决定
	 */
	public Card(int id, int cardValue) {
		this(id, cardValue, 0, 0);
	}

	public int getCardValue() {
		return cardValue;
	}

	public int getY() {
		return y;
	}

	/**
	 * 摊牌时把组成最大牌型的手牌上移
	 */
	public void setY(int y) {
		this.y = y;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * 画座位上的手牌
	 * 
	 * @param index 第几张牌，0或1
	 * @param isShow 座位是否亮牌
	 * @param positionX 座位左上角X
	 * @param positionY 座位左上角Y
	 * @param isSelf 是否自己的座位
	 */
	public void drawSelf(Canvas canvas, int index, boolean isShow, int positionX, int positionY, boolean isSelf) {
		if (recycled) {
			return;
		}
		// 自己的牌和亮出的牌画牌面，其余（包括牌值-1）画背面
		Bitmap bitmap = face;
		if (bitmap == null || !(isSelf || isShow)) {
			bitmap = RoomBitmapIds.getBitmap("BACK");
		}
		RectF rect;
		if (isSelf) {
			// 两张牌叠放：第二张在(x,y)，第一张向左错开selfTwoCardMargin露出牌角
			float left = x - (1 - index) * GameConfig.selfTwoCardMargin;
			rect = new RectF(left, y, left + GameConfig.selfCardWidth, y + GameConfig.selfCardHeight);
		} else {
			float left = positionX + x;
			float top = positionY + y;
			rect = new RectF(left, top, left + GameConfig.showCardWidth, top + GameConfig.showCardHeight);
		}
		// A null source rectangle scales the whole bitmap into rect.
		canvas.drawBitmap(bitmap, null, rect, paint);
	}

	/**
	 * 释放牌面。牌面是共用的（见CardValue），这里只放开引用，不调用Bitmap.recycle。
	 */
	public void recycle() {
		recycled = true;
		face = null;
	}
}
