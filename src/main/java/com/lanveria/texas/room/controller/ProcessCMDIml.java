/*
 * Applies decoded server commands for a poker table to the shared client state. That state lives
 * in the RoomManager singleton and its seat, card, pool, chip-in and animation managers, in the
 * UserInfo singleton for the local player, and in MatchRoomInfos for match tables. Work for the UI
 * side is handed to GameRoomActivity's handler as a Message with a numeric what code, sometimes
 * with an arg or text. Several handlers depend on call order: login and bind success ask the
 * server for table info, ProcessAddShowPreflop queues hands that ProcessShowPreflop later places
 * and clears, ProcessMarkPots records a local main-pot win that ProcessPotsMove reads and resets,
 * and ProcessGameStart resets per-hand state. Match-table rank and stand-up data are passed on to
 * a handler chosen by match type.
 */
package com.lanveria.texas.room.controller;

import android.os.Message;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBService;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.app.net.socket.ProcessCMDInterface;
import com.lanveria.texas.room.animation.ChipGiftMoveThread;
import com.lanveria.texas.room.animation.ChipinMoveThread;
import com.lanveria.texas.room.animation.PoolMoveThread;
import com.lanveria.texas.room.chat.ExpressionGIFView;
import com.lanveria.texas.room.chat.ExpressionManager;
import com.lanveria.texas.room.entity.Card;
import com.lanveria.texas.room.entity.Chipin;
import com.lanveria.texas.room.entity.ChipinButton;
import com.lanveria.texas.room.entity.Pool;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.manager.CardManager;
import com.lanveria.texas.room.manager.ChatManager;
import com.lanveria.texas.room.manager.ChipinButtonManager;
import com.lanveria.texas.room.manager.ChipinManager;
import com.lanveria.texas.room.manager.DealerFlagManager;
import com.lanveria.texas.room.manager.PoolManager;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.CardConstants;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.utils.PublicCardsConsants;
import com.lanveria.texas.room.utils.UserState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no fields, so every handler works only on the singletons it fetches. Most handlers use the
 * result of RoomManager.getInstance(null) without a null check; only ProcessUserSit and
 * ProcessUserStand return early when it is null.
 */
public class ProcessCMDIml implements ProcessCMDInterface {
	/**
	 * Shared tail of normal and match login. It stores only the small blind and the buy-in limits
	 * in UserInfo; name, money, chip-in time and type are not used. It then asks the server for
	 * the table info.
	 */
	private void loginSuccess(String name,int SmallBlind,int buymin,int buymax,long money,int chipintime,int type){

		UserInfo.getInstance().setSmallBlind(SmallBlind);
		UserInfo.getInstance().setBuyMaxChips(buymax);
		UserInfo.getInstance().setBuyMinChips(buymin);

		CmdSender.getInstance().RequestTableInfo();

	}
	@Override
	public void ProcessConnectClose() {
	}

	@Override
	public void ProcessConnectFailed(int type) {

	}

	@Override
	public void ProcessConnectGameServerFailed(int type) {

	}

	@Override
	public void ProcessConnectGameServerSuccess() {

	}

	@Override
	public void ProcessConnectSucceed() {

	
	}

	@Override
	public void ProcessEmptyTableinfo(int size,int gameMaxPlayCount, int gameBid) {
		// For table type 1 the SNG table info is requested as well. Message 11 is posted either
		// way, the same tail that ProcessTableinfo ends with.
		if(UserInfo.getInstance().getTableType()==1){
		CmdSender.getInstance().RequestSngTableInfo();
		}
		Message msg=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
		msg.what=11;
		msg.sendToTarget();
	}


	@Override
	public void ProcessFinalRound(long[] potsarray,int showCardState) {
	// Focus is set to -1, which is no seat number, before the bets in potsarray are animated by a
	// ChipinMoveThread.
	RoomManager roomManager = RoomManager.getInstance(null);
		
		SeatManager seatManager = roomManager.getSeatManager();
		seatManager.setSeatHasFocus(-1);
		roomManager.getAnimationManager().addAnimation(
				new ChipinMoveThread(potsarray));
	}

	@Override
	public void ProcessLoginFailed(int type) {
		
	
		// Failure types 1 to 8 map to Chinese user-facing texts. Any other type leaves msg null,
		// and message 22 is still posted with a null obj.
		String msg=null;
		switch (type) {
		
		case 1:
			msg="用户非法,你的账号有可能在其他地方使用,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 2:
			msg="数据库无法连接,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 3:
			msg="您进入的桌子目前不存在,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 4:
			msg="进入桌子非法,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 5:
			msg="桌子人数已满,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 6:
			msg="被踢了,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 7:
			msg="用户禁止,您可以点击刷新请重新登录，或者联系客服";
			break;
		case 8:
			msg="同一IP进入桌子失败,您可以点击刷新请重新登录，或者联系客服";
			break;

		default:
			break;
		}
	
		
		Message message=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
		message.what=22;
		message.obj=msg;
		message.sendToTarget();
	
	   
	}

	@Override
	public void ProcessLoginSuccess(String strName, int smallBlind,
			int nBuyMin, int nBuyMax, long money, int chipintime) {
	
		// Passes type 9; loginSuccess ignores it, as it ignores the name, money and chip-in time.
		loginSuccess(strName,smallBlind,nBuyMin,nBuyMax,money,chipintime,9);

	}

	@Override
	public void ProcessLotteryBuySucceed(int uid, int nSeatid, int nChips,
			long nSeatChips) {

	}

	@Override
	public void ProcessLotteryMoneySucceed(ArrayList arr) {

	}

	/**
	 * Called once per pot winner. It marks the winner's seat, lifts the cards that make the
	 * winning hand and queues the pot-to-seat animation. When nPlaying is above 1, the best five
	 * cards (goodCard1 to goodCard5) are split into the winner's hole cards, which move up by 15
	 * and return to full alpha, and board cards, whose public-card offsets are set to -15.
	 * Otherwise the board is cleared.
	 */
	@Override
	public void ProcessMarkPots(int potSID, long potSmoney, 
			int nPlaying, int id, long money, int card1, int card2, int type,
			int goodCard1, int goodCard2, int goodCard3, int goodCard4,
			int goodCard5) {
		RoomManager roomManager = RoomManager.getInstance(null);
		SeatManager seatManager = roomManager.getSeatManager();
		Seat seat = seatManager.getSeat(id);
		// Clears the local player's play flag even when the winner is another seat.
		UserInfo.getInstance().setPlay(false);
		User user = seat.getUser();
		if (user != null) {
			// Only pot 0 marks the user as winner; side-pot winners get just the state and alpha
			// changes.
			if(potSID==0){
				user.setWin(true);
	
			}
			user.getPaint().setAlpha(255);
			// The winner's display state is the hand type shifted by 7.
			user.setState(type + 7);
			seat.getPaint().setAlpha(255);
		}
		if (nPlaying > 1) {
            int[] intCards = new int[] { goodCard1, goodCard2, goodCard3,
					goodCard4, goodCard5 };
			Card[] usercards = seat.getUserCard();
			Card card_1 = usercards[0];
			Card card_2 = usercards[1];
			// initY is the resting Y of this seat's hole cards. A card is raised only while it is
			// still at that Y, so a player who wins several pots, with this method called for
			// each, is not raised twice.
			int initY;
			if (seatManager.getHasSeatId() == id) {
				initY = CardConstants.SELFCARD_TOP;
			} else {
				initY = CardConstants.OTHERCARD_FIRST_Y;
			}
			// Example: hole cards 5 and 9, best five {5, 20, 9, 30, 31}. At i=0 card1 matches, its
			// array entry becomes -1 and card1 becomes 0; i=1 matches nothing; at i=2 card2
			// matches; at i=3 both are 0, so the loop breaks and 20, 30, 31 are left as board
			// cards. Zeroing card1 and card2 keeps a hole card from being matched a second time.
			for (int i = 0; i < intCards.length; i++) {
				if (card1 == intCards[i]) {
					intCards[i] = -1;
					if (card_1.getY() == initY) {
						card_1.setY(card_1.getY() - 15);
					}
					card_1.getPaint().setAlpha(255);
					card1 = 0;
				} else if (card2 == intCards[i]) {
					intCards[i] = -1;
					if (card_2.getY() == initY) {
						card_2.setY(card_2.getY() - 15);
					}
					card_2.getPaint().setAlpha(255);
					card2 = 0;
				} else {
					if (card1 == 0 && card2 == 0) {
						break;
					}
				}
			}
			// Collects the best-five entries not taken by a hole card; these are then looked up
			// among the public cards.
			ArrayList<Integer> cards = new ArrayList<Integer>();
			for (int i = 0; i < intCards.length; i++) {
				if (intCards[i] != -1) {
					cards.add(intCards[i]);
				}
			}
			ArrayList<Card> publicCards = roomManager.getCardManager().getCards();
			// Walks cards backwards so that cards.remove(i) shifts only entries already visited.
			// Each match sets the offset by board slot j and nulls that slot in the list getCards
			// returned, so two equal values cannot claim the same board card.
			for (int i = cards.size()-1;i >=0 ; i--) {
				for (int j = 0; j < publicCards.size(); j++) {
					if(publicCards.get(j)!=null){
						if (cards.get(i)==(publicCards.get(j).getCardValue())) {
							PublicCardsConsants.setY(j, -15);
							publicCards.set(j, null);
							cards.remove(i);
							break;
						}
					}
				}
			}

		} else {
			// With at most one player still in, no cards are compared and the board cards are
			// cleared.
			roomManager.getCardManager().clearCard();
		}
		// Animates pot potSID, holding potSmoney, moving to seat id.
		RoomManager.getInstance(null).getAnimationManager()
				.addAnimation(new PoolMoveThread(potSID,id,potSmoney));
		
		// A main-pot win by the local seat is recorded for ProcessPotsMove to act on.
		if(seatManager.getHasSeatId()==id){
			if(potSID==0){
				roomManager.getGameResultManager().setWin(true);
			}
		
		}
		
	}

	/**
	 * Reads the flag ProcessMarkPots set. On a local main-pot win it shows the win with
	 * setShowWin(1) and plays "gz". It then always resets the flag, so the next hand starts from
	 * false.
	 */
	@Override
	public void ProcessPotsMove(int nPlaying) {
		RoomManager roomManager = RoomManager.getInstance(null);
		if (roomManager.getGameResultManager().isWin()) {
			roomManager.getGameResultManager().setShowWin(1);
			SoundManager.play("gz");
		}
		roomManager.getGameResultManager().setWin(false);
		// Same rule as in ProcessMarkPots: at most one player still in clears the board.
		if(nPlaying<=1){

			RoomManager.getInstance(null).getCardManager().clearCard();
		}

	}

	/**
	 * Places every hand queued by ProcessAddShowPreflop, then dims all occupied seats. It empties
	 * the queue at the end, so a queued hand is placed only once.
	 */
	@Override
	public void ProcessShowPreflop() {
		RoomManager roomManager = RoomManager.getInstance(null);
		SeatManager seatManager = roomManager.getSeatManager();
		List<Integer[]> showCards = CardConstants.showCards;
		for (int i = 0; i < showCards.size(); i++) {
			Integer[] cards = showCards.get(i);
			// Each entry is {seat id, card1, card2}, as built in ProcessAddShowPreflop.
			int id = cards[0];
			int card1 = cards[1];
			int card2 = cards[2];
			Seat seat = seatManager.getSeat(id);
			// When the entry's seat has no user, the local player's seat is used instead, so those
			// cards are laid out as the local hand.
			if (seat.getUser() == null) {
				id = seatManager.getHasSeatId();
				seat = seatManager.getSeat(id);
			}
			if (seat != null) {
				if (seat.getUser() != null) {
					// Other seats get their two cards at the first and second other-card positions
					// and are flagged to show. The local seat stacks both cards at the self-card
					// position.
					if (id != seatManager.getHasSeatId()) {
						Card card_1 = new Card(id, card1,
								CardConstants.OTHERCARD_FIRST_X,
								CardConstants.OTHERCARD_FIRST_Y);
						Card card_2 = new Card(id, card2,
								CardConstants.OTHERCARD_SECOND_X,
								CardConstants.OTHERCARD_SECOND_Y);
						seat.setShow(true);
						seat.addCard(card_1, 0);
						seat.addCard(card_2, 1);
					} else {
						Card card_1 = new Card(id, card1,
								CardConstants.SELFCARD_LEFT,
								CardConstants.SELFCARD_TOP);
						Card card_2 = new Card(id, card2,
								CardConstants.SELFCARD_LEFT,
								CardConstants.SELFCARD_TOP);
						seat.addCard(card_1, 0);
						seat.addCard(card_2, 1);
					}
				}
			}

		}

		// Seat ids run from 1 to 9. Every occupied seat, its user and its cards drop to alpha 125,
		// the same dimming a fold gets in ProcessUserAction.
		for (int i = 1; i <= 9; i++) {
			Seat seat = RoomManager.getInstance(null).getSeat(i);
			if (seat != null) {
				User user = seat.getUser();
				if (user != null) {
						user.getPaint().setAlpha(125);
						seat.getPaint().setAlpha(125);
						Card[] cards=seat.getUserCard();
						if(cards!=null){
							for(int k=0,temp=cards.length;k<temp;k++){
								if(cards[k]!=null){
									cards[k].getPaint().setAlpha(125);
								}
							}
						}
				}
			}
		}
		showCards.clear();

	}

	@Override
	public void ProcessAddShowPreflop(int id, int card1, int card2,boolean isshow) {
		// Only queues the hand; nothing is drawn until ProcessShowPreflop runs. isshow is not
		// read.
		List<Integer[]> showCards = CardConstants.showCards;
		Integer[] cards = { id, card1, card2 };
		showCards.add(cards);
	}

	/**
	 * Seats the local player at seatid with its hole cards. Table info is requested first, then a
	 * User holding only name, money and seat is placed and the view offset is set. The blind and
	 * buy-in limits are stored as in loginSuccess.
	 */
	@Override
	public void ProcessBindSuccess(String strName, int smallBlind,
			int nBuyMin, int nBuyMax, long money, int seatid, int card1,
			int card2, int chipintime) {
		CmdSender.getInstance().RequestTableInfo();		
		User user=new User();
		user.setUserName(strName);
		user.setMoney(money);
		user.setSeatId(seatid);
		RoomManager roomManager=RoomManager.getInstance(null);
		SeatManager seatManager=roomManager.getSeatManager();
		// The view offset is (13 - seatid) % 9: seat 4 gives 0, seat 1 gives 3 and seat 9 gives 4.
		// The same formula is used in ProcessSitSuccess, ProcessUserSit and ProcessSngBindSuccess,
		// and the offset is set back to 0 on stand-up and logout.
		UserInfo.getInstance().setSeatMove(((13 - seatid) % 9));
		seatManager.setHasSeatId(seatid);
		Seat seat=seatManager.getSeat(seatid);
		if(seat!=null){
			seat.setUser(user);
			seat.addCard(new Card(seatid, card1,CardConstants.SELFCARD_LEFT, CardConstants.SELFCARD_TOP), 0);
			seat.addCard(new Card(seatid, card2,CardConstants.SELFCARD_LEFT, CardConstants.SELFCARD_TOP), 1);
		}
		UserInfo.getInstance().setSmallBlind(smallBlind);
		UserInfo.getInstance().setBuyMaxChips(nBuyMax);
		UserInfo.getInstance().setBuyMinChips(nBuyMin);
	}

	@Override
	public void ProcessDealFlop(int card1, int card2, int card3) {

		CardManager cardManager = RoomManager.getInstance(null)
				.getCardManager();
		// Board slots 0 to 2 take the flop. The card id is the slot index plus 10 (10, 11, 12),
		// the same numbering used for the turn (slot 3, id 13), the river (slot 4, id 14) and
		// ProcessTableinfo.
		int id = 0;
		cardManager.setCard(id++, new Card(10, card1, 0, 0));
		cardManager.setCard(id++, new Card(11, card2, 0, 0));
		cardManager.setCard(id++, new Card(12, card3, 0, 0));

	}

	@Override
	public void ProcessDealPrefLop(int id, int card1, int card2) {
		RoomManager roomManager = RoomManager.getInstance(null);
		roomManager.getCardManager().setCard1(
				new Card(id, card1, CardConstants.SELFCARD_LEFT,
						CardConstants.SELFCARD_TOP));
		roomManager.getCardManager().setCard2(
				new Card(id, card2, CardConstants.SELFCARD_LEFT,
						CardConstants.SELFCARD_TOP));
	}

	@Override
	public void ProcessDealRiver(int card) {
		CardManager cardManager = RoomManager.getInstance(null)
				.getCardManager();
		cardManager.setCard(4, new Card(14, card, 0, 0));
	}

	@Override
	public void ProcessDealTurn(int card) {
		CardManager cardManager = RoomManager.getInstance(null)
				.getCardManager();
		cardManager.setCard(3, new Card(13, card, 0, 0));
	}

	/**
	 * Resets per-hand state: the board, the playing seats, the public-card offsets, the chip-in
	 * buttons and the win display. Every seat 1 to 9 whose user is not OUT gets its win cleared,
	 * state -1 and full alpha, and is added to the playing seats. OUT users, marked by
	 * ProcessUserStand on a running match table, stay dimmed and are not added.
	 */
	@Override
	public void ProcessGameStart() {
		RoomManager roomManager = RoomManager.getInstance(null);
		roomManager.getCardManager().clearCard();
		roomManager.getCardManager().clearPlayingSeats();
		PublicCardsConsants.reset();
		roomManager.getChipinButtonManager().reset();
		roomManager.getGameResultManager().setShowWin(0);
		for (int i = 1; i <= 9; i++) {
			Seat seat = RoomManager.getInstance(null).getSeat(i);
			if (seat != null) {
				User user = seat.getUser();
				if (user != null) {
					if (user.getState() != UserState.OUT) {
						if (user.isWin()) {
							user.setWin(false);
						}
						user.setState(-1);
						seat.getPaint().setAlpha(255);
						user.getPaint().setAlpha(255);
						roomManager.getCardManager().addPlayingSeats(i,user.getUserId());
					}
				}
			}
		}
		

	}

	/**
	 * type is not used; message 26 is posted for any failure.
	 */
	@Override
	public void ProcessSitFailed(int type) {
		System.out.println("*****************ProcessSitFailed");
		Message msg=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
		msg.what=26;
		msg.sendToTarget();
	}
	/**
	 * Seats the local player. The chip-in buttons are reset, the own seat id and view offset are
	 * set, and a User is built from the UserInfo profile in state WAITINGNEXT.
	 */
	@Override
	public void ProcessSitSuccess(int id, String name, long money) {
		SeatManager seatManager = RoomManager.getInstance(null)
				.getSeatManager();
		RoomManager.getInstance(null).getChipinButtonManager().reset();
		seatManager.setHasSeatId(id);

		UserInfo userInfo = UserInfo.getInstance();
		userInfo.setSeatMove(((13 - id) % 9));
		User user = new User();
		user.setSeatId(id);
		user.setUserName(name);
		user.setMoney(money);
		user.setUserMoney(userInfo.getMmoney());
		user.setLevel(userInfo.getLevel());
		user.setTitle(userInfo.getTitle());
		user.setSex(userInfo.getSexID());
		user.setState(UserState.WAITINGNEXT);
		user.setPic(UserInfo.getInstance().getPic());
		user.setBigPic(UserInfo.getInstance().getBigpic());

		seatManager.getSeat(id).setShow(true);;
		seatManager.getSeat(id).setUser(user);
		UserInfo.getInstance().setSeat(true);
		// Clears the find-seat flag once the seat is taken.
		if (UserInfo.getInstance().isFindSeat()) {
			UserInfo.getInstance().setFindSeat(false);
		}
		
	}

	@Override
	public void ProcessSmallFees(int seatid, int uid, long nChips, long nMoney) {

	}

	/**
	 * Moves the turn marker to seat id and marks that user as acting. For the local seat, "kdwj"
	 * plays and the buttons get the call, raise and max-raise amounts. For another seat, the
	 * buttons change only when no pre-action is stored (null or empty): every button goes to
	 * PREPARE on label row 0, with the flag and tips off. A stored pre-action leaves the buttons
	 * as they are.
	 */
	@Override
	public void ProcessStartChipin(int id, long needCall, long needRaise,
			long needMaxRaise) {
		RoomManager roomManager = RoomManager.getInstance(null);
		SeatManager seatmanager = roomManager.getSeatManager();
		ChipinButtonManager chipinButtonManager = roomManager
				.getChipinButtonManager();
		Seat seat = roomManager.getSeat(id);
		if (seat != null) {
			if (seat.getUser() != null) {
				seatmanager.setSeatHasFocus(id);
				seat.getUser().setState(UserState.CHINPINING);
			}
		}

		if (id == seatmanager.getHasSeatId()) {
			SoundManager.play("kdwj");
			chipinButtonManager.processStartChipin(id, needCall, needRaise,
					needMaxRaise);
		} else {
			if(chipinButtonManager.getPreAction()==null||"".equals(chipinButtonManager.getPreAction())){
				ChipinButton.setLabelRow(0);
				ChipinButton[]chipinButtons=chipinButtonManager.getChipinButtons();
				for(int i=0;i<chipinButtons.length;i++){
					chipinButtons[i].setState(ChipinButton.PREPARE);
				}
				chipinButtonManager.setFlag(false);
				chipinButtonManager.setShowTips(false);
			}
	


		}

	}

	/**
	 * Only a positive small blind replaces the stored one; 0 keeps the previous value. The dealer
	 * flag then moves, the local player is marked as playing only when seated (own seat id not
	 * -1), and dealing starts. An exception from startDeliver is printed and dropped, so the
	 * handler still returns normally.
	 */
	@Override
	public void ProcessStartDealCard(int dealer,int smallBlind) {
		if (smallBlind > 0) {
			UserInfo.getInstance().setSmallBlind(smallBlind);
		}
		DealerFlagManager dealerFlagManager = RoomManager.getInstance(null).getDealerFlagManager();
		dealerFlagManager.moveDealer(dealer);
		if (RoomManager.getInstance(null).getSeatManager().getHasSeatId() != -1) {
			UserInfo.getInstance().setPlay(true);
		}
		try {
			RoomManager.getInstance(null).getCardManager().startDeliver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ProcessStartDealCard(int dealer) {

	}

	@Override
	public void ProcessStopServer() {

	}

	/**
	 * Restores a table snapshot: board cards, pot amounts, the dealer, the acting seat and, when
	 * the local player is the one to act, the chip-in buttons. It ends like ProcessEmptyTableinfo,
	 * with the SNG request for table type 1 and message 11.
	 */
	@Override
	public void ProcessTableinfo(int gameState, int curChipinID, long needCall,
			long needRaise, long needMaxRaise, int dealer, ArrayList cardarray,
			ArrayList postArray,int gameMaxPlayCount, int gameBid) {
		System.out.println("ProcessTableinfo---------->" + ",gameState="
				+ gameState + ",curChipinID=" + curChipinID + ",needCall="
				+ needCall + ",needRaise=" + needRaise + "needMaxRaise,="
				+ needMaxRaise + ",dealer=" + dealer + ",cardarray="
				+ cardarray + ",postArray=" + postArray
				+ ",gameMaxPlayCount=" + gameMaxPlayCount + ",gameBid=" + gameBid);
		RoomManager roomManager = RoomManager.getInstance(null);
		CardManager cardManager = roomManager.getCardManager();
		int i = 0;
		// cardarray holds Integer card values by slot. Null slots are skipped, so whatever card
		// that slot held before stays. The card id is the slot plus 10, as in the deal handlers.
		for (i = 0; i < cardarray.size(); i++) {
			if (cardarray.get(i) != null) {
				cardManager.setCard(i, new Card(i + 10, (Integer) cardarray
						.get(i)));
			}
			
		}
		// 奖池
		for(i=0;i<postArray.size();i++){
			// Pools are created on demand, with an id equal to their index, and then given their
			// amount. Entries of postArray are cast to Long, so they must be Long objects.
			PoolManager poolManager=roomManager.getPoolManager();
			Pool pool=poolManager.getPool(i);
			if(pool==null){
				Pool pool1=new Pool(i);
				pool1.setId(i);
				poolManager.setPool(i, pool1);
			}
			poolManager.getPool(i).setMoney((Long) postArray.get(i));
		}

			DealerFlagManager dealerFlagManager = RoomManager.getInstance(null).getDealerFlagManager();
			dealerFlagManager.moveDealer(dealer);

		SeatManager seatManager = roomManager.getSeatManager();

		// id is the local seat, or -1 when the local player is not seated, as set on stand-up and
		// logout.
		int id = seatManager.getHasSeatId();
		Seat seat = seatManager.getSeat(curChipinID);
		if (seat != null) {
			if (seat.getUser() != null) {
				seatManager.setSeatHasFocus(curChipinID);

			}
		}

		// When the local player is the one to act, the chip-in buttons open with the snapshot
		// amounts, as ProcessStartChipin does for its own seat but without the sound.
		if (curChipinID == id) {
			ChipinButtonManager chipinButtonManager = roomManager
					.getChipinButtonManager();
			seat = roomManager.getSeat(id);
			seatManager.setSeatHasFocus(id);
			User user=seat.getUser();
			if(user!=null){
				user.setState(UserState.CHINPINING);
			}
			chipinButtonManager.processStartChipin(id, needCall, needRaise,
					needMaxRaise);
		}
		if(UserInfo.getInstance().getTableType()==1){
			CmdSender.getInstance().RequestSngTableInfo();
	}
		Message msg=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
		msg.what=11;
		msg.sendToTarget();
	}

	/**
	 * Updates a seat's stack, account money and round bet, and infers the blinds from the bet
	 * size. With a small blind of 50, a bet of 100 makes seat id the big blind and a bet of 50
	 * makes it the small blind; the big-blind test runs first. For the local seat, the account
	 * money is copied to UserInfo and the user is flagged as the first chip-in for that blind.
	 */
	@Override
	public void ProcessUpdataChips(int id, long money, long chipinMoney,int gameBid, long usermoney) {
		User user = RoomManager.getInstance(null).getSeat(id).getUser();
	
		if (user != null) {
			user.setMoney(money);
			user.setUserMoney(usermoney);
			user.setChipinMoney(chipinMoney);

			// The chip pile shown at the seat takes the same round total.
			RoomManager.getInstance(null).getChipinManager().getBySeatId(id).setTotalMoney(chipinMoney);;
			user.setIsPlay(1);
		}
		if (chipinMoney == (UserInfo.getInstance().getSmallBlind() * 2)) {
			UserInfo.getInstance().setBigBlindId(id);
			if (id == RoomManager.getInstance(null).getSeatManager()
					.getHasSeatId()) {

				UserInfo.getInstance().setMmoney(usermoney);
				user.setBigBlindFirstChipin(true);

			}
		} else if (chipinMoney == (UserInfo.getInstance().getSmallBlind())) {
			UserInfo.getInstance().setSmallBlindId(id);
			if (id == RoomManager.getInstance(null).getSeatManager()
					.getHasSeatId()) {

				UserInfo.getInstance().setMmoney(usermoney);
				user.setSmallBlindFirstChipin(true);

			}
		}
		

	}

	/**
	 * Applies one player's action. The seat loses focus, the stack and account money are updated,
	 * and the action type picks the state, sound and dimming. A call or raise that leaves the
	 * stack at 0 is shown as ALLIN. The chip pile total is set even when the seat is missing.
	 */
	@Override
	public void ProcessUserAction(int id, int type,  int chipinNum,
			long money,long chipinMoney, long usermoney) {
		RoomManager roomManager = RoomManager.getInstance(null);
		SeatManager seatManager = roomManager.getSeatManager();
		ChipinManager chipinManager=roomManager.getChipinManager();
		Seat seat = seatManager.getSeat(id);
		Chipin chipin=chipinManager.getChipinBySeatId(id);
		if(seat!=null){
			seat.setHasFocus(false);
			seat.setMoney(money);
			User user = seat.getUser();
			if (user != null) {
				user.setMoney(money);
				user.setUserMoney(usermoney);
				switch (type) {
				// 弃牌
				case GameConfig.CHIPIN_FOLD:
					SoundManager.play("qp");
					user.setState(UserState.GIVEUP);
					user.getPaint().setAlpha(125);
					seat.getPaint().setAlpha(125);;
					Card[] cards=seat.getUserCard();
					if(cards!=null){
						for(int k=0,temp=cards.length;k<temp;k++){
							if(cards[k]!=null){
								cards[k].getPaint().setAlpha(125);
							}
						}
					}
					// A fold by the local seat clears its play flag, as ProcessMarkPots also does.
					if (id == seatManager.getHasSeatId()) {
						UserInfo.getInstance().setPlay(false);

					}
					break;
				// 看牌
				case GameConfig.CHIPIN_CHECK:
					seat.getUser().setState(UserState.PASS);
					SoundManager.play("kp");
					break;
				// 跟注
				case GameConfig.CHIPIN_CALL:
					if (user.getMoney() != 0) {
						seat.getUser().setState(UserState.GOON);
					} else {
						seat.getUser().setState(UserState.ALLIN);
					}
					SoundManager.play("gz");
					break;
				// 加注
				case GameConfig.CHIPIN_RAISE:
					if (user.getMoney() != 0) {
						seat.getUser().setState(UserState.ADD);
					} else {
						seat.getUser().setState(UserState.ALLIN);
					}
					SoundManager.play("jz");
					break;
				// 全下
				case GameConfig.CHIPIN_ALL_IN:
					seat.getUser().setState(UserState.ALLIN);
					SoundManager.play("qx");
					break;
				default:
					break;
				}
			}
		}
		if(chipin!=null){
			chipin.setTotalMoney(chipinMoney);
		}

	}

	/**
	 * Builds a User from the sit data and places it. Title and level come from DB lookups keyed by
	 * the level string and by the experience value parsed from the JSON in other. If parsing or
	 * lookup fails, the error is printed and any of mBig, sex, title and trueLevel not yet read
	 * stay null; the user is still created.
	 */
	@Override
	public void ProcessUserSit(int id,int uid, long money, long chipinMoney, String name,
			String icon, String level, String other, String gift, int isPlay,
			long usermoney, int chipintype) {
		// A sit may also arrive after the room manager is dropped, as the stand below does.
		if (RoomManager.getInstance(null) == null) {
			return;
		}
		String title =null;
		String trueLevel = null;
		String sex = null;
		String mBig=null;
		try{
			JSONObject others=new JSONObject(other);
			String experience=others.getString("experience");
			mBig=others.getString("mbig");
			sex=others.getString("sexID");
			if(DBService.getInstance(GameRoomActivity.getInstance())!=null){
				title=DBService.getInstance(GameRoomActivity.getInstance()).getLevelFromLevelTable(level);
				trueLevel=DBService.getInstance(GameRoomActivity.getInstance()).getLevelFromExpLevelTable(experience);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		User user = new User(name, usermoney, id, uid, money, chipinMoney,icon, mBig, trueLevel, title, isPlay, chipintype, sex);
		// A uid equal to the local mid, parsed as an int, is the local player. Its profile fields
		// come from UserInfo and its seat becomes the own seat; no cards or state are set in this
		// branch.
		if ((UserInfo.getInstance().getMid() != null)
				&& uid == Integer.parseInt(UserInfo.getInstance().getMid())) {
			SeatManager seatManager = RoomManager.getInstance(null)
					.getSeatManager();
			UserInfo.getInstance().setSeatMove(((13 - id) % 9));
			user.setLevel(UserInfo.getInstance().getLevel());
			user.setUserName(UserInfo.getInstance().getMnick());
			user.setTitle(UserInfo.getInstance().getTitle());
			user.setPic(UserInfo.getInstance().getPic());
			user.setBigPic(UserInfo.getInstance().getBigpic());
			user.setSex(UserInfo.getInstance().getSexID());
			seatManager.getSeat(id).setUser(user);
			seatManager.setHasSeatId(id);
		} else {
			Seat seat = RoomManager.getInstance(null).getSeat(id);
			user.setLevel(trueLevel);
			user.setTitle(title);
			seat.setUser(user);
			// A player marked as playing gets two face-down cards (value -1) at the other-card
			// positions; only slots 0 and 1 are filled, whatever the array length. The last
			// chip-in type then sets the state, and a fold also dims the seat, user and cards as
			// in ProcessUserAction.
			if(isPlay!=0){
				Card[] userCard=seat.getUserCard();
					for(int i=0;i<userCard.length;i++){
						if(i==0){
							seat.addCard(new Card(id, -1,CardConstants.OTHERCARD_FIRST_X, CardConstants.OTHERCARD_FIRST_Y), i);
						}else if(i==1){
							seat.addCard(new Card(id, -1,CardConstants.OTHERCARD_SECOND_X, CardConstants.OTHERCARD_SECOND_Y), i);
						}
						
					}
					if(chipintype==GameConfig.CHIPIN_FOLD){
						user.setState(UserState.GIVEUP);
						user.getPaint().setAlpha(125);
						seat.getPaint().setAlpha(125);;
						Card[] cards=seat.getUserCard();
						if(cards!=null){
							for(int k=0,temp=cards.length;k<temp;k++){
								if(cards[k]!=null){
									cards[k].getPaint().setAlpha(125);
								}
							}
						}
					}else if(chipintype==GameConfig.CHIPIN_CHECK){
						user.setState(UserState.PASS);
						
					}else if(chipintype==GameConfig.CHIPIN_CALL){
						user.setState(UserState.GOON);
					}else if(chipintype==GameConfig.CHIPIN_RAISE){
						user.setState(UserState.ADD);
					}
			}else{
				// A player not marked as playing waits for the next hand.
				user.setState(UserState.WAITINGNEXT);
			}
			// The icon and big-picture names are passed to AsynPHPCMDSender only for players other
			// than the local one.
			AsynPHPCMDSender.getInstance().userSit(user,icon);
			AsynPHPCMDSender.getInstance().userBigSit(user,mBig);
			
		}

		// The seat's chip pile gets the amount already bet, in both branches.
		ChipinManager chipinManager=RoomManager.getInstance(null).getChipinManager();
		Chipin chipin=chipinManager.getChipinBySeatId(id);
		if(chipin!=null){
			chipin.setTotalMoney(chipinMoney);
		}
	}

	@Override
	public void ProcessUserStand(int id, String name, long money,boolean isshowbuyin) {
		System.out.println("ProcessUserStand");
		// The stand that onDestroy sends may be answered after the room manager is dropped; failing here
		// would close the socket before the logout that follows it is written.
		if (RoomManager.getInstance(null) == null) {
			return;
		}
		SeatManager seatManager = RoomManager.getInstance(null)
				.getSeatManager();
		Seat seat = seatManager.getSeat(id);
		// On a table of type 1 whose match state is 1, the player is not removed. The user stays
		// in the seat, marked OUT and dimmed, and ProcessGameStart then skips it. In all other
		// cases the seat is emptied.
		if(UserInfo.getInstance().getTableType()==1&&MatchRoomInfos.getInstance().getGameState()==1){
			User user=seat.getUser();
			user.setState(UserState.OUT);
			user.getPaint().setAlpha(125);
			seat.getPaint().setAlpha(125);
		}else{
		seat.removeCard();
		seat.setUser(null);
		
		

		// For the local seat, the seated flag, play flag and view offset are reset and the own
		// seat id goes to -1. exitSelf is a one-shot flag: when set it is cleared and nothing more
		// is posted; when not set, message 25 is posted if isshowbuyin is true on table type 0.
		// systemInit runs in both cases.
		if (id == seatManager.getHasSeatId()) {
			UserInfo.getInstance().setSeat(false);
			UserInfo.getInstance().setPlay(false);
			UserInfo.getInstance().setSeatMove(0);
			RoomManager.getInstance(null).getSeatManager().setHasSeatId(-1);
			if(seatManager.isExitSelf()){
				seatManager.setExitSelf(false);
			}else{
				if(isshowbuyin&&UserInfo.getInstance().getTableType()==0){
					Message msg=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
					msg.what=25;
					msg.sendToTarget();
				}
			}
			AsynPHPCMDSender.getInstance().systemInit(GameRoomActivity.getInstance().getMyHandler());
		}
		}
	}

	@Override
	public void ProcessUserRankInfo(ArrayList<ArrayList<Object>> arr,int tableState) {
		// tableState is stored before dispatch, so a match handler reading MatchRoomInfos already
		// sees the new value.
		System.out.println("ProcessUserRankInfo=tableState="+tableState+";size="+arr.size());
		IMatchTableProcess matchTableProcess=null;
		MatchRoomInfos.getInstance().setTableState(tableState);

		switch (MatchRoomInfos.getInstance().getType()) {
		case 1:
			break;
		case 4:
			matchTableProcess=KnockoutMatchProcess.getInstance();
			break;
		case 7:
			matchTableProcess=PromotionMatchProcess.getInstance();
			break;
		case 9:
			break;

		default:
			break;
		}
		// matchTableProcess stays null for match types 1, 9 and any unlisted type, which have no
		// rank handling.
		if(matchTableProcess!=null){
			matchTableProcess.ProcessUserRankInfo(arr,tableState);
		}
	}

	/**
	 * Chat goes into the history and, as "[name]:msg" (name p1 and msg hi give "[p1]:hi"), into
	 * the message stack. Message 17, with the seat id in arg1 and the raw text in obj, is posted
	 * only when getSeatByUserId finds a seat for id. Otherwise the chat is only logged.
	 */
	@Override
	public void ProcessUserChat(int id, String name, String msg) {
		RoomManager roomManager=RoomManager.getInstance(null);
		ChatManager chatManager=roomManager.getChatManager();
		chatManager.addChatTextToHistory(name, msg);

		String text="["+name+"]:"+msg;
		roomManager.getMyMessageStack().addString(text);
		Seat seat=roomManager.getSeatByUserId(id);
		if(seat!=null){
			Message message=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
			message.what=17;
			message.arg1=seat.getSeatId();
			message.obj=msg;
			message.sendToTarget();
		}
	}

	/**
	 * Runs systemInit before posting message 21.
	 */
	@Override
	public void ProcessUserKick() {
		
		AsynPHPCMDSender.getInstance().systemInit(GameRoomActivity.getInstance().getMyHandler());
		Message message=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
		message.what=21;
		message.sendToTarget();
	}

	/**
	 * Empties the seat, without the local-player resets that ProcessUserStand performs.
	 */
	@Override
	public void ProcessUserLogOut(int id,String name) {
		SeatManager seatManager = RoomManager.getInstance(null).getSeatManager();
		Seat seat=seatManager.getSeat(id);
		if(seat!=null){
			seat.removeCard();
			seat.setUser(null);
		}
	}

	@Override
	public void ProcessUserLogin(int id,String name ) {
		
	}

	@Override
	public void ProcessUserNoticeAll(int sid, int type, String strOther) {

	}

	@Override
	public void ProceesChipinErr() {
		GameRoomActivity.getInstance().getMyHandler().obtainMessage(15).sendToTarget();
	}

	/**
	 * Clears the local seat state and the public-card offsets, and closes the socket sender before
	 * posting message 20. The handler therefore receives message 20 only after the connection is
	 * already closed.
	 */
	@Override
	public void ProceesLoginOutSuccess() {
		UserInfo.getInstance().setSeatMove(0);
		RoomManager.getInstance(null).getSeatManager().setHasSeatId(-1);
		UserInfo.getInstance().setPlay(false);
		PublicCardsConsants.reset();
		CmdSender.getInstance().close();
		Message message=new Message();
		message.what=20;
		GameRoomActivity.getInstance().getMyHandler().sendMessage(message);
	}

	@Override
	public void ProceesPacketVerErr() {

	}

	@Override
	public void ProceesUserFromToChips(int fsid, long nFChips, int tsid, long nTChips, int nType,
			int isVip, long chips,int gid,String strOther, int otherType) {
		
		// gid 在 0..26 时为表情，nType 为 1 时为筹码赠送
		if(gid>=0&& gid<=26){
			ExpressionManager expressionManager=ExpressionGIFView.getExpressionManager();
			expressionManager.processRemoteGifExpression(gid, fsid, isVip);
			
		}else if(nType==1){
			// The gid range is tested first, so a gift command whose gid lies in 0..26 is handled
			// as an expression and never as a chip gift. A chip gift is animated from seat fsid to
			// seat tsid, with both new stack values and the gift amount.
			RoomManager roomManager=RoomManager.getInstance(null);
			roomManager.getAnimationManager().addAnimation(new ChipGiftMoveThread(fsid,tsid, nFChips, nTChips,chips));
			
			
		}
		
	}

	@Override
	public void ProcessUserAddFriend(int sid, int tid, int fuid, int tuid, String info) {

	}

	@Override
	public void ProcessUserAddFriendSuccess(int frsid, int tosid, int fuid, int tuid) {

	}

	@Override
	public void ProcessVoteKiceUserResponse(int fuid, int fsid, int tuid, int tsid, int type,
			int votetime) {

	}

	@Override
	public void ProcessVoteResponse(int uid, int seatid, int type) {

	}

	@Override
	public void ProcessVoteEnd(int fuid, int fseatid, int tuid, int toseatid, int foldcount,
			int okcount, int noOkcount, int type, int kickwaittime) {

	}

	@Override
	public void ProcessVenuecosts(int seatid, int uid, long nChips, long nMoney) {
      
		
			// For example, a stored user money of 1000 and an nMoney of 20 leave 980, while the
			// stack is replaced outright by nChips.
			User user=RoomManager.getInstance(null).getSeat(seatid).getUser();
			if(user!=null){
				user.setMoney(nChips);
				// The venue cost nMoney is taken out of the stored user money; nChips is the chip count left.
				user.setUserMoney(user.getUserMoney()-nMoney);
			}
			
	}

	@Override
	public void ProcessKickUserResponse(int fuid, int fseatid, int tuid, int toseatid,
			int kickwaittime) {

	}

	/**
	 * Posts message 24 for every such command; none of the arguments are read.
	 */
	@Override
	public void ProcessSysToOther(int sid, String name, long money, int tomoney) {
		Message msg=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
		msg.what=24;
		msg.sendToTarget();

	}

	/**
	 * Only a command for the local seat posts message 23; commands for other seats are ignored.
	 */
	@Override
	public void ProcessSysToUserChips(int sid, String name, long money, int tomoney,
			int conut, int ronut) {
		if(sid==RoomManager.getInstance(null).getSeatManager().getHasSeatId()){
			Message msg=GameRoomActivity.getInstance().getMyHandler().obtainMessage();
			msg.what=23;
			msg.sendToTarget();
		}

	}

	/**
	 * Stores the match settings in MatchRoomInfos, then seats the local player as
	 * ProcessBindSuccess does. Unlike that method, it requests table info last and leaves the
	 * blind and buy-in values in UserInfo unchanged.
	 */
	@Override
	public void ProcessSngBindSuccess(String strName,int gamestate,int type, int smallBlind, int nTableMoney,
			int nServiceCharges, int nRequestSub, int nStartMoney, int nFirstMoney, int nSecondMoney,
			int nThirdMoney, int nFirstSub, int nSecondSub, int nThirdSub, int nEndSub, long money,
			int seatid, int card1, int card2, int chipintime) {
		System.out.println("ProcessSngBindSuccess");
		MatchRoomInfos matchRoomInfo=MatchRoomInfos.getInstance();
		matchRoomInfo.setGameState(gamestate);
		matchRoomInfo.setSmallBlind(smallBlind);
		matchRoomInfo.setnTableMoney(nTableMoney);
		matchRoomInfo.setnServiceCharges(nServiceCharges);
		matchRoomInfo.setnStartMoney(nStartMoney);
		matchRoomInfo.setnFirstMoney(nFirstMoney);
		matchRoomInfo.setnSecondMoney(nSecondMoney);
		matchRoomInfo.setnThirdMoney(nThirdMoney);
		matchRoomInfo.setnFirstSub(nFirstSub);
		matchRoomInfo.setnSecondSub(nSecondSub);
		matchRoomInfo.setnThirdSub(nThirdSub);
		matchRoomInfo.setnEndSub(nEndSub);
		matchRoomInfo.setMoney(money);
		matchRoomInfo.setType(type);
		User user=new User();
		user.setUserName(strName);
		user.setMoney(money);
		user.setSeatId(seatid);
		RoomManager roomManager=RoomManager.getInstance(null);
		SeatManager seatManager=roomManager.getSeatManager();
		UserInfo.getInstance().setSeatMove(((13 - seatid) % 9));
		seatManager.setHasSeatId(seatid);
		Seat seat=seatManager.getSeat(seatid);
		if(seat!=null){
			seat.setUser(user);
			seat.addCard(new Card(seatid, card1,CardConstants.SELFCARD_LEFT, CardConstants.SELFCARD_TOP), 0);
			seat.addCard(new Card(seatid, card2,CardConstants.SELFCARD_LEFT, CardConstants.SELFCARD_TOP), 1);
		}
		CmdSender.getInstance().RequestTableInfo();

	}

	@Override
	public void ProcessSngLoginSuccess(String strName,int gamestate,int type,int smallBlind, int nTableMoney,
			int nServiceCharges, int nRequestSub, int nStartMoney, int nFirstMoney, int nSecondMoney,
			int nThirdMoney, int nFirstSub, int nSecondSub, int nThirdSub, int nEndSub, long money,
			int chipintime) {
		MatchRoomInfos matchRoomInfo=MatchRoomInfos.getInstance();
		matchRoomInfo.setGameState(gamestate);
		matchRoomInfo.setSmallBlind(smallBlind);
		matchRoomInfo.setnTableMoney(nTableMoney);
		matchRoomInfo.setnServiceCharges(nServiceCharges);
		matchRoomInfo.setnStartMoney(nStartMoney);
		matchRoomInfo.setnFirstMoney(nFirstMoney);
		matchRoomInfo.setnSecondMoney(nSecondMoney);
		matchRoomInfo.setnThirdMoney(nThirdMoney);
		matchRoomInfo.setnFirstSub(nFirstSub);
		matchRoomInfo.setnSecondSub(nSecondSub);
		matchRoomInfo.setnThirdSub(nThirdSub);
		matchRoomInfo.setnEndSub(nEndSub);
		matchRoomInfo.setMoney(money);
		matchRoomInfo.setType(type);
		// Passes buy-in limits of 0 and 0, so after a match login UserInfo holds zero buy-in
		// limits alongside the match small blind.
		loginSuccess(strName,smallBlind,0,0,money,chipintime,9);
	}

	/**
	 * Only the match small blind changes. UserInfo's small blind, which ProcessUpdataChips uses to
	 * find the blinds, is left as it is, and the tips manager is flagged to show the blind change.
	 */
	@Override
	public void ProcessSngTimeSmallblin(int tid, int chips) {
		MatchRoomInfos.getInstance().setSmallBlind(chips);
		RoomManager.getInstance(null).getMatchRoomTipsManager().setShowBlindChange(true);
	}

	@Override
	public void ProcessSngAllBindSuccess(String strName, int smallBlind, int nBuyMin,
			int nBuyMax, int money, int seatid, int card1, int card2, int chipintime) {
		
	}

	@Override
	public void ProcessSngAllLoginSuccess(String strName, int smallBlind, int nBuyMin,
			int nBuyMax, int money, int chipintime) {
		
	}

	/**
	 * This stored state is what ProcessUserStand checks: state 1 on a type 1 table keeps standing
	 * players in their seats as OUT.
	 */
	@Override
	public void ProcessSngTalbeState(int tid, int state) {
	System.out.println("ProcessSngTalbeState-->state="+state);
	MatchRoomInfos.getInstance().setGameState(state);
	}

	@Override
	public void ProcessSngUserStandInfo(int rank, int money, int nSub, int nUserSub) {
		System.out.println("ProcessSngUserStandInfo-->rank="+rank+";money="+money+";nSub="+nSub+";nUserSub="+nUserSub);
		// The rank is stored before dispatch, whatever the match type.
		MatchRoomInfos.getInstance().setRank(rank);
		IMatchTableProcess matchTableProcess=null;
		switch (MatchRoomInfos.getInstance().getType()) {
		case 4:
			matchTableProcess=KnockoutMatchProcess.getInstance();
			break;
		case 7:
			matchTableProcess=PromotionMatchProcess.getInstance();
			break;
		case 9:
			break;

		default:
			break;
		}
		// Only types 4 and 7 assign a handler; any other match type has no stand-up handling.
		if(matchTableProcess!=null){
			matchTableProcess.ProcessSngUserStandInfo(rank, money, nSub, nUserSub);
		}
	}

	@Override
	public void ProcessSysMsg(String msg) {
		
	}
	
}
