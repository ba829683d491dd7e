/*
 * Holds the five community-card slots with their bitmaps, the seats and user ids taking part in a
 * hand, and the player's two hole cards. setCard fills slots, and drawSelf draws them in slot
 * order, skipping null ones. startDeliver rotates the playing lists to begin after the dealer,
 * queues a deal animation with the two hole cards on the room's AnimationManager, and then clears
 * those cards.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lanveria.texas.room.animation.DileverCardAnimation;
import com.lanveria.texas.room.entity.Card;
import com.lanveria.texas.room.entity.CardValue;
import com.lanveria.texas.room.utils.PublicCardsConsants;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

import java.util.ArrayList;

/**
 * 房间公共牌管理者类
 * 
 *
 */
public class CardManager implements ManagerClickable, Drawable {
	/**
	 * Both lists get five entries in the constructor; reset and clearCard null the entries rather
	 * than removing them, so set and get with index 0 to 4 stay valid.
	 */
	private ArrayList<Bitmap> publicCardBitmaps = new ArrayList<Bitmap>();// 公共牌
	private ArrayList<Card> publicCards = new ArrayList<Card>();// 公共牌
	/**
	 * playingSeats and playingUsers are parallel: entry i of each belongs to the same player, and
	 * each add, rotation and clear touches both.
	 */
	private ArrayList<Integer> playingSeats = new ArrayList<Integer>();// 正在玩牌的座位号
	private ArrayList<Integer> playingUsers = new ArrayList<Integer>();// 正在玩牌的user_id;
	private Card card1 = null;// 玩牌的第一张牌
	private Card card2 = null;// 玩牌的第二张牌
	private boolean isMove;
	
	public Card getCard1() {
		return card1;
	}

	public void setCard1(Card card1) {
		this.card1 = card1;
	}

	public Card getCard2() {
		return card2;
	}

	public void setCard2(Card card2) {
		this.card2 = card2;
	}

	public void reset() {
		for (int i = 0; i < 5; i++) {
			publicCards.set(i, null);
			publicCardBitmaps.set(i, null);
		}

		card1 = null;
		card2 = null;
		animationCardX = 0;
		animationCardY = 0;
		isMove = false;
	}

	public ArrayList<Integer> getPlayingSeats() {
		return playingSeats;
	}

	public ArrayList<Integer> getPlayingUsers() {
		return playingUsers;
	}

	// 添加参与游戏的座位号
	public void addPlayingSeats(int playSeatId, int playUserId) {
		playingSeats.add(playSeatId);
		playingUsers.add(playUserId);
	}

	// 交换等待游戏队列，使庄家的下一位排在最前
	private void reverse() {
		// Example: seats [2,5,7] with dealer 5 give startIndex 2; copying the first two to the end
		// gives [2,5,7,2,5], and removing two from the front leaves [7,2,5]. If the dealer is
		// last, startIndex is 0; if absent, it stays -1; either way the order is unchanged.
		int startIndex = -1;

		for (int i = 0; i < playingSeats.size(); i++) {
			if (playingSeats.get(i) == DealerFlagManager.dealerId) {
				startIndex = (i + 1) % playingSeats.size();
				break;
			}
		}

		for (int i = 0; i < startIndex; i++) {
			playingSeats.add(playingSeats.get(i));
			playingUsers.add(playingUsers.get(i));
		}

		for (int i = 0; i < startIndex; i++) {
			playingSeats.remove(0);
			playingUsers.remove(0);
		}
	}

	// 清空正在玩牌的用户
	public void clearPlayingSeats() {
		playingSeats.clear();
		playingUsers.clear();
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public CardManager() {
		for (int i = 0; i < 5; i++) {
			publicCards.add(null);
			publicCardBitmaps.add(null);
		}
	}

	public int animationCardX;
	public int animationCardY;

	// 得到移动的X坐标
	public int getAnimationCardX() {
		return animationCardX;
	}

	public void setAnimationCardX(int animationCardX) {
		this.animationCardX = animationCardX;
	}

	// 得到移动的Y坐标
	public int getAnimationCardY() {
		return animationCardY;
	}

	public void setAnimationCardY(int animationCardY) {
		this.animationCardY = animationCardY;
	}

	// 发牌动画
	public void startDeliver() {
		reverse();

		// The animation receives the card references before they are cleared here, so the
		// hole-card fields are empty again once the deal is queued.
		RoomManager.getInstance(null).getAnimationManager()
				.addAnimation(new DileverCardAnimation(card1, card2));
		card1 = null;
		card2 = null;
	}

	// 发公共牌
	public void setCard(int index, Card card) {
		publicCards.set(index, card);
		// card must be non-null, and index must be 0 to 4 because each list has five entries.
		publicCardBitmaps.set(index, CardValue.getBitmap(card.getCardValue()));
	}

	// 获取公共牌的相应card
	public Card getCard(int index) {
		return publicCards.get(index);
	}

	public ArrayList<Card> getCards() {
		return publicCards;
	}

	//清空公共牌
	public void clearCard() {
		// Besides emptying the board, this also removes the cards shown at every seat through
		// SeatManager.
		SeatManager seatManager = RoomManager.getInstance(null)
				.getSeatManager();
		for (int i = 0; i < 5; i++) {
			publicCards.set(i, null);
			publicCardBitmaps.set(i, null);
		}
		
		seatManager.removeAllSeatCard();
	}

	@Override
	public void drawSelf(Canvas canvas) {
		int count = 0;
		// count advances for null slots too, so each card is drawn at the fixed position
		// PublicCardsConsants gives for its slot.
		for (Bitmap card : publicCardBitmaps) {
			if (card != null)
				canvas.drawBitmap(card, PublicCardsConsants.getX(count),
						PublicCardsConsants.getY(count), PublicCardsConsants.getPaint(count));
			count++;
		}

	}

	@Override
	public void onClick(MotionEvent event, Object... msg) {
		
	}

}
