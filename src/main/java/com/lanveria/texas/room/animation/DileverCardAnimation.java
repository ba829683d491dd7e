/*
 * Deals two rounds of face-down cards, one card per playing seat per round, one frame per exec.
 * cardIndex is the round (0 or 1) and seatIndex is a 1-based position in the parallel seat and
 * user lists. frame counts the 8 drawing steps of the current card. pickSeat marks when the next
 * seat must be resolved. A seat is skipped if it is empty, holds a different user than the list
 * expects, or that user is WAITINGNEXT or OUT. Otherwise the card back flies from GameConfig's
 * start point to the seat. The local seat then receives the real card, and the others receive a
 * placeholder card of value -1. After both rounds the animation unregisters and clears the card
 * manager's move flag.
 */
package com.lanveria.texas.room.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.Card;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.manager.CardManager;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.CardConstants;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.RoomBitmapIds;
import com.lanveria.texas.room.utils.SeatConstants;
import com.lanveria.texas.room.utils.UserState;

import java.util.ArrayList;

/**
 * 发牌动画
 */
public class DileverCardAnimation implements Animation {

	// 需要显示的牌
	private Card[] cards = new Card[2];

	// 第一次发第一张，所有座位发牌完毕后开始发第二张
	// 发牌玩家数目
	int playingSeats = 0;
	// 2张牌，发2次
	private int cardIndex = 0;
	/**
	 * 1-based so that seatIndex - 1 indexes the two lists and a value past playingSeats means the
	 * round is done.
	 */
	private int seatIndex = 1;// 发牌座位ID
	// 当前这张牌的动画帧
	private int frame = 0;

	private Seat seat = null;

	private SeatManager seatManager = null;

	private boolean pickSeat = true;

	/** 初始化标识 */
	boolean init = true;

	/** 发牌总共动画帧 */
	private int count = 8;

	/** 发牌X轴总共移动距离 */
	private float deepX;
	/** 发牌Y轴总共移动距离 */
	private float deepY;
	/** 发牌终点X坐标 */
	private int x;
	/** 发牌终点Y坐标 */
	private int y;
	// 牌管理器
	private CardManager cardmanager = RoomManager.getInstance(null).getCardManager();

	private Bitmap animationCard = RoomBitmapIds.getBitmap("BACK");// 背面
	/**
	 * These lists are read at construction and kept in step: entry i gives a seat id and the user
	 * id expected in that seat.
	 */
	private ArrayList<Integer> playingSeatList = cardmanager.getPlayingSeats();
	private ArrayList<Integer> playingUserList = cardmanager.getPlayingUsers();
	/**
	 * The seat count is fixed here, so seats added to the lists later are not dealt to.
	 */
	public DileverCardAnimation(Card card1, Card card2) {
		this.playingSeats = playingSeatList.size();
		this.cards[0] = card1;
		this.cards[1] = card2;
	}

	@Override
	public void exec(Canvas canvas) {
		/** 初始化 */
		if (init) {
			// Move stays true for the whole deal and is cleared only in the finishing branch.
			cardmanager.setMove(true);
			seatManager = RoomManager.getInstance(null).getSeatManager();
			seat = null;
			pickSeat = true;
			init = false;
		}
		if (cardIndex >= 2) {
			RoomManager.getInstance(null).getAnimationManager()
					.setCurrentAnimation(null);
			animationCard = null;
			cardmanager.setMove(false);
			seatManager = null;
			seat = null;
		} else {
			if (cardIndex >= 0 && cardIndex < 2) {
				if (seatIndex >= 1 && seatIndex <= playingSeats) {
					// 发给非入座用户不动画
					int playingUserId = playingUserList.get(seatIndex - 1);
					// A skipped seat uses up one call without drawing, and the next call resolves
					// the following seat.
					if (pickSeat) {
						seat = seatManager.getSeat(playingSeatList.get(seatIndex - 1));
						// 判断当前发牌用户是否存在或状态符合发牌
						if (seat == null
								|| seat.getUser() == null
								|| seat.getUser().getUserId() != playingUserId
								|| seat.getUser().getState() == UserState.WAITINGNEXT
								|| seat.getUser().getState() == UserState.OUT) {
							frame = 0;
							pickSeat = true;
							seatIndex++;
						} else {
							SoundManager.play("fp");
							// The local player's seat has a fixed target of (430, 240); other
							// seats use their lookup position plus 42 and 23.
							if (seat.getSeatId() != seatManager.getHasSeatId()) {
								x = SeatConstants.getPositionX(UserInfo
										.getInstance().getMoveResult(
												seat.getSeatId())) + 42;
								y = SeatConstants.getPositionY(UserInfo
										.getInstance().getMoveResult(
												seat.getSeatId()))
										+ 23;
							} else {
								x = 430;
								y = 240;
							}
							// The distances are absolute, and below X adds while Y subtracts, so
							// frames always move right and up from the start point. For example,
							// start (400, 400) and target (430, 240) give deepX 30 and deepY 160,
							// so frame 4 draws at (415, 320).
							deepX = Math.abs(x - GameConfig.animationStartCardX);
							deepY = Math.abs(y - GameConfig.animationStartCardY);
							pickSeat = false;
						}
					}
					// 用户存在且状态正常
					if (seat != null && seat.getUser() != null
							&& seat.getUser().getUserId() == playingUserId
							&& seat.getUser().getState() != UserState.WAITINGNEXT
							&& seat.getUser().getState() != UserState.OUT) {
						// Frames 0 to 7 are drawn; the call with frame 8 draws nothing and hands
						// the card to the seat.
						if (frame >= 0 && frame < count) {

							float tempX = GameConfig.animationStartCardX
									+ deepX * frame / count;
							float tempY = GameConfig.animationStartCardY
									- deepY * frame / count;

							canvas.drawBitmap(animationCard, tempX, tempY, null);
							frame++;
						} else {
							frame = 0;
							pickSeat = true;
							seatIndex++;
							if (seat.getSeatId() != seatManager.getHasSeatId()) {
								// The round number picks the first or second fixed slot for the
								// placeholder card.
								if (cardIndex == 0) {
									seat.addCard(
											new Card(
													seat.getSeatId(),
													-1,
													CardConstants.OTHERCARD_FIRST_X,
													CardConstants.OTHERCARD_FIRST_Y),
											cardIndex);
								} else if (cardIndex == 1) {
									seat.addCard(
											new Card(
													seat.getSeatId(),
													-1,
													CardConstants.OTHERCARD_SECOND_X,
													CardConstants.OTHERCARD_SECOND_Y),
											cardIndex);
								}
							} else {
								// Only the local seat gets the actual card objects passed to the
								// constructor.
								seat.addCard(cards[cardIndex], cardIndex);
							}
						}

					}
				} else {
					// Every listed seat has been handled, so the next round starts from the first
					// seat again.
					seatIndex = 1;
					cardIndex++;
				}

			}
		}
	}

}
