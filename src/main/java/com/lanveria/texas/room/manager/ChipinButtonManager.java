/*
 * Drives the three betting buttons for the local player's turn and turns their presses into
 * chip-in requests through CmdSender. processStartChipin runs when a turn starts and takes the
 * amount to call, the raise minimum and the raise maximum. If the player pre-selected an action
 * with flag false, it sends that action at once; otherwise it picks a ChipinButton label row,
 * switches the buttons to ACTION and builds the tip text. EventManager hands touches in regions
 * 13–15 to onClick, and process either sends the pressed action (flag true) or toggles the stored
 * preAction (flag false). drawSelf paints the buttons and tip using the same seat and state gate
 * as onClick.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.dialog.DialogClickListener;
import com.lanveria.texas.room.dialog.DialogType;
import com.lanveria.texas.room.dialog.ShowDialog;
import com.lanveria.texas.room.entity.ChipinButton;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.utils.BitmapUtil;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.UserState;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

public class ChipinButtonManager implements ManagerClickable, Drawable {
	/** 是否出现出牌选项 **/
	private boolean flag = false;
	/** 出牌按钮 **/
	private ChipinButton[] chipinButtons = new ChipinButton[3];
	/** 跟任何注 **/
	private String callAny = null;
	/** 看或弃牌 **/
	private String checkOrFold = null;
	/** 自动看牌 **/
	private String autoCheck = null;
	/** 弃牌 **/
	private String fold = null;
	/** 加注 **/
	private String raise = null;
	/** 看牌 **/
	private String check = null;
	/** 跟注 **/
	private String call = null;
	/** all in **/
	private String allIn = null;
	/** 筹码选项上次的操作 **/
	private String preAction;
	/** 跟注需要的额度 **/
	private long needCall;
	/** 加注需要的额度 **/
	private long needRaise;
	/** 加注最大额度 **/
	private long needMaxRaise;
	/** 是否可用 **/
	private boolean canUse;
	/**
	 * Rebuilt at each processStartChipin and filled with the amount text that drawSelf shows over
	 * tipStrBg while showTips is set; it stays null until the first turn, so drawSelf checks for
	 * null.
	 */
	private StringBuilder tipStr;
	private boolean showTips = false;
	/**
	 * Own seat looked up in processStartChipin; process and the raise dialog callback use it to
	 * drop the seat's focus after sending an action.
	 */
	private Seat seat;
	private Bitmap tipStrBg;
	private Paint paint;

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	/**
	 * process finds the pressed action by comparing ChipinButton.get() with these strings using
	 * equals, so they are read once here from the activity's resources, which requires
	 * GameRoomActivity.getInstance() to already exist.
	 */
	public ChipinButtonManager() {
		for (int i = 0; i < 3; i++) {
			chipinButtons[i] = new ChipinButton(i);
		}
		callAny = GameRoomActivity.getInstance()
				.getResources().getString(R.string.goon_every);
		checkOrFold = GameRoomActivity.getInstance()
				.getResources().getString(R.string.look_fold);
		autoCheck = GameRoomActivity.getInstance()
				.getResources().getString(R.string.auto_look);
		fold = GameRoomActivity.getInstance().getResources()
				.getString(R.string.fold);
		raise = GameRoomActivity.getInstance().getResources()
				.getString(R.string.add);
		check = GameRoomActivity.getInstance().getResources()
				.getString(R.string.look);
		call = GameRoomActivity.getInstance().getResources()
				.getString(R.string.goon);
		allIn = GameRoomActivity.getInstance().getResources()
				.getString(R.string.allin);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		// Text size is 14 for screenFlag 0 or 1 and 18 for 2 or 3; any other value leaves Paint's
		// default size.
		switch (GameConfig.screenFlag) {
			case 0 :
				paint.setTextSize(14);
				break;
			case 1 :
				paint.setTextSize(14);
				break;
			case 2 :
				paint.setTextSize(18);
				break;
			case 3 :
				paint.setTextSize(18);
				break;	
	
		}
		tipStrBg = BitmapUtil.getBitmap(R.drawable.room_tip_bg);
	}

	/**
	 * Clears the per-hand button state and any pre-selection; needCall, needRaise and tipStr keep
	 * their old values, but showTips is false, so the old tip is not drawn.
	 */
	public void reset() {
		for (int i = 0; i < 3; i++) {
			chipinButtons[i].reset();
		}
		flag = false;
		showTips = false;
		preAction = null;
	}

	public String getPreAction() {
		return preAction;
	}

	/**
	 * Sets flag to true before the pre-selection check, so each branch that sends a request must
	 * clear flag again; the branches that do so also set label row 0 and hide the tip.
	 */
	public void processStartChipin(int id, long needCall, long needRaise, long needMaxRaise) {
		tipStr = new StringBuilder();
		this.needCall = needCall;
		this.needRaise = needRaise;
		this.needMaxRaise = needMaxRaise;
		flag = true;
		seat = RoomManager.getInstance(null).getSeatManager()
				.getSeat(
						RoomManager.getInstance(null).getSeatManager()
								.getHasSeatId());
		User user = seat.getUser();
		long money = user.getMoney();
		final String mtkey = UserInfo.getInstance().getMtkey();
		// A stored action is carried out without waiting for a press. For callAny and call, the
		// player calls needCall only if money is strictly greater; for example, money 500 and
		// needCall 500 send an all-in of 500 instead.
		if (preAction != null) {
			if (preAction.equals(callAny)) {
				if (money > needCall) {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestChipin(
								GameConfig.CHIPIN_CALL, needCall, mtkey);
						ChipinButton.setLabelRow(0);
						seat.setHasFocus(false);
						showTips = false;
						flag = false;
					}
				} else {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestChipin(
								GameConfig.CHIPIN_ALL_IN, money, mtkey);
						ChipinButton.setLabelRow(0);
						seat.setHasFocus(false);
						showTips = false;
						flag = false;
					}
				}
			} else if (preAction.equals(checkOrFold)) {
				if (needCall == 0) {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestChipin(
								GameConfig.CHIPIN_CHECK, 0, mtkey);
						ChipinButton.setLabelRow(0);
						seat.setHasFocus(false);
						showTips = false;
						flag = false;
					}
				} else {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestChipin(
								GameConfig.CHIPIN_FOLD, 0, mtkey);
						ChipinButton.setLabelRow(0);
						seat.setHasFocus(false);
						showTips = false;
						flag = false;
					}
				}
			} else if (preAction.equals(autoCheck)) {
					if (needCall == 0) {
						if (CmdSender.getInstance() != null) {
							CmdSender.getInstance().RequestChipin(
									GameConfig.CHIPIN_CHECK, 0, mtkey);
							ChipinButton.setLabelRow(0);
							seat.setHasFocus(false);
							showTips = false;
							flag = false;
						}
					} else {
						for (int i = 0; i < chipinButtons.length; i++) {
							chipinButtons[i].setState(ChipinButton.ACTION);
						}
						if (needCall >= user.getMoney()) {
							ChipinButton.setLabelRow(2);
						} else {
							// Example: needCall 100, money 1000, needRaise 2000 selects row 4, and
							// the tip becomes the call label with 100 followed by the all-in label
							// with 1000.
							if (needRaise > user.getMoney()) {
								ChipinButton.setLabelRow(4);
							} else {
								ChipinButton.setLabelRow(1);
							}
						}
						flag = true;
						this.needCall = needCall;
						this.needRaise = needRaise;
						this.needMaxRaise = needMaxRaise;
						showTips = true;
						if (needCall < user.getMoney()) {
							tipStr.append(call + "："+ needCall);
							if (user.getMoney() < needRaise) {
								tipStr.append(";" + allIn + "："
										+ user.getMoney());
							}
						} else {
							tipStr.append(allIn + ":" + user.getMoney());
						}
						preAction = null;
						return;
					}
			} else if (preAction.equals(call)) {
				if (money > needCall) {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestChipin(
								GameConfig.CHIPIN_CALL, needCall, mtkey);
						ChipinButton.setLabelRow(0);
						seat.setHasFocus(false);
						showTips = false;
						flag = false;
					}
				} else {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestChipin(
								GameConfig.CHIPIN_ALL_IN, money, mtkey);
						ChipinButton.setLabelRow(0);
						seat.setHasFocus(false);
						showTips = false;
						flag = false;
					}
				}
			} else {
				if (CmdSender.getInstance() != null) {
					CmdSender.getInstance().RequestChipin(
							GameConfig.CHIPIN_FOLD, 0, mtkey);
					ChipinButton.setLabelRow(0);
					seat.setHasFocus(false);
					showTips = false;
					flag = false;
				}
			}
			// After an automatic send, the pre-selection is used up and all buttons go back to
			// PREPARE for the next turn.
			preAction = null;
			for (int i = 0; i < chipinButtons.length; i++) {
				chipinButtons[i].setState(ChipinButton.PREPARE);
			}
		} else {
			// With no stored action, setLabelRow picks the layout: 3 or 5 when nothing is owed (by
			// whether a raise is affordable), 1 or 4 when the call is affordable, and 2 when
			// calling would take the whole stack.
			if (needCall == 0) {
				if (user.getMoney() >= needRaise) {
					ChipinButton.setLabelRow(3);
				} else {
					ChipinButton.setLabelRow(5);
				}
			} else if (needCall < user.getMoney()) {
				if (user.getMoney() >= needRaise) {
					ChipinButton.setLabelRow(1);
				} else {
					ChipinButton.setLabelRow(4);
				}
			} else if (needCall >= user.getMoney()) {
				ChipinButton.setLabelRow(2);
			}
			for (int i = 0; i < chipinButtons.length; i++) {
				chipinButtons[i].setState(ChipinButton.ACTION);
			}
			flag = true;
			// A tip appears only when something is owed. In row 2, the whole stack is shown as the
			// call amount: needCall 800 with money 600 gives the call label with 600.
			if (needCall != 0) {
				showTips = true;
				int state = ChipinButton.getLabelRow();
				switch (state) {
					case 1 :
						tipStr.append(call + ":" + needCall);
						break;
					case 2 :
						tipStr.append(call + ":" + user.getMoney());
						break;
					case 4 :
						tipStr.append(call + ":" + needCall);
						tipStr.append(";" + allIn + ":"
								+ user.getMoney());
						break;
					case 5 :
						tipStr.append(allIn + ":" + user.getMoney());
						break;
				}
			}
		}

	}

	public void onClick(MotionEvent event,Object... objects) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SeatManager seatManager = RoomManager.getInstance(null)
					.getSeatManager();
			Seat seat = seatManager.getSeat(seatManager.getHasSeatId());
			User user = null;
			if (seat!=null) {
				user = seat.getUser();
			}
			// Clicks count only while seated, holding a user, and in play. User states 6, 2, 0
			// and 21 are ignored.
			if (seat != null && user != null
					&& UserInfo.getInstance().isPlay()) {
				// 如果在观战状态或者还没有坐下来不能点
				if (user.getState() != UserState.ALLIN
						&& user.getState() != UserState.GIVEUP
						&& user.getState() != UserState.WAITINGNEXT
						&& user.getState() != UserState.OUT) {
					// objects[0] is the EventManager region index, 13 to 15, so subtracting 13
					// gives button index 0 to 2.
					process((Integer) objects[0] - 13);
				}
			}
		}

	}

	public void drawSelf(Canvas canvas) {
		if (RoomManager.getInstance(null) != null) {
			SeatManager seatManager = RoomManager.getInstance(null)
					.getSeatManager();
			Seat seat = seatManager.getSeat(seatManager.getHasSeatId());
			User user = null;
			if (seat != null) {
				user = seat.getUser();
			}
			if (seat != null && user != null
					&& UserInfo.getInstance().isPlay()) {
				// 如果在观战状态或者还没有坐下来不绘制
				if (user.getState() != UserState.ALLIN
						&& user.getState() != UserState.GIVEUP
						&& user.getState() != UserState.WAITINGNEXT
						&& user.getState() != UserState.OUT) {
					for (int i = 0; i < 3; i++) {
						if (chipinButtons[i] != null) {
							chipinButtons[i].drawSelf(canvas);
						}
					}
					if (showTips && tipStr != null) {
						canvas.drawBitmap(tipStrBg,
								GameConfig.tipStrBgStartX,
								GameConfig.tipStrBgStartY, null);
						// Centres the text within a 317-pixel span starting at tipStrBgStartX; for
						// example, a text 117 pixels wide starts 100 pixels to the right of
						// tipStrBgStartX.
						int x = (317 - (int) paint.measureText(tipStr
								.toString()))
								/ 2;
						canvas.drawText(tipStr.toString(),
								x + GameConfig.tipStrBgStartX,
								GameConfig.tipStrBgStartY + 30, paint);
					}
				}
			}
		}
	}

	/**
	 * With flag true, the pressed label is sent as a request right away. With flag false, it only
	 * toggles the pre-selection that the next processStartChipin carries out.
	 */
	private void process(int no) {
		String action = chipinButtons[no].get();
		if (flag) {
			final String mtkey = UserInfo.getInstance().getMtkey();
			if (check.equals(action)) {
				if (CmdSender.getInstance() != null) {
					CmdSender.getInstance().RequestChipin(GameConfig.CHIPIN_CHECK,
							0, mtkey);
					ChipinButton.setLabelRow(0);
					for (int i = 0; i < chipinButtons.length; i++) {
						chipinButtons[i].setState(ChipinButton.PREPARE);
					}
					flag = false;
					showTips = false;
					seat.setHasFocus(false);
					return;
				}
			} else if (call.equals(action)) {
				if (CmdSender.getInstance() != null) {
					CmdSender.getInstance().RequestChipin(GameConfig.CHIPIN_CALL,
							needCall, mtkey);
					ChipinButton.setLabelRow(0);
					for (int i = 0; i < chipinButtons.length; i++) {
						chipinButtons[i].setState(ChipinButton.PREPARE);
					}
					flag = false;
					showTips = false;
					seat.setHasFocus(false);
					return;
				}

			} else if (fold.equals(action)) {
				if (CmdSender.getInstance() != null) {
					CmdSender.getInstance().RequestChipin(GameConfig.CHIPIN_FOLD, 0,
							mtkey);
					ChipinButton.setLabelRow(0);
					for (int i = 0; i < chipinButtons.length; i++) {
						chipinButtons[i].setState(ChipinButton.PREPARE);
					}
					flag = false;
					showTips = false;
					seat.setHasFocus(false);
					return;
				}
			} else if (raise.equals(action)) {
				// Nothing is sent until the dialog is submitted, with needRaise and needMaxRaise
				// as its bounds and the chosen amount passed as a Long in objects[0]. Until then,
				// flag stays true and the buttons stay active; mtkey is final so the callback can
				// capture it.
				ShowDialog
						.builder()
						.setSubmitClickListener(new DialogClickListener() {
							public void onClick(Object... objects) {
								if (CmdSender.getInstance() != null) {
									CmdSender.getInstance().RequestChipin(
											GameConfig.CHIPIN_RAISE, (Long) objects[0],
											mtkey);
									ChipinButton.setLabelRow(0);
									for (int i = 0; i < chipinButtons.length; i++) {
										chipinButtons[i].setState(ChipinButton.PREPARE);
									}
									flag = false;
									showTips = false;
									seat.setHasFocus(false);
									return;
								}
							}
						}).show(GameRoomActivity.getInstance(),
								DialogType.addChipinDialog,needRaise,needMaxRaise);
			} else if (allIn.equals(action)) {
				// The all-in amount is the seat's money read at press time, not a value saved by
				// processStartChipin.
				SeatManager seatManager = RoomManager.getInstance(null)
						.getSeatManager();
				long money = seatManager.getSeat(seatManager.getHasSeatId())
						.getUser().getMoney();
				if (CmdSender.getInstance() != null) {
					CmdSender.getInstance().RequestChipin(GameConfig.CHIPIN_ALL_IN,
							money, mtkey);
					ChipinButton.setLabelRow(0);
					for (int i = 0; i < chipinButtons.length; i++) {
						chipinButtons[i].setState(ChipinButton.PREPARE);
					}
					flag = false;
					showTips = false;
					seat.setHasFocus(false);
				}
			}
		} else {
			// Pressing the stored label again clears it; pressing another one replaces it. For
			// example, pressing button 2 marks it PREPARED and sets buttons 0 and 1 back to
			// PREPARE.
			if (action.equals(preAction)) {
				preAction = null;
				for (int i = 0; i < chipinButtons.length; i++) {
					chipinButtons[i].setState(ChipinButton.PREPARE);
				}
			} else {
				preAction = action;
				for (int i = 0; i < chipinButtons.length; i++) {
					if (no == i) {
						chipinButtons[i].setState(ChipinButton.PREPARED);
					} else {
						chipinButtons[i].setState(ChipinButton.PREPARE);
					}
				}
			}
		}
	}

	public ChipinButton[] getChipinButtons() {
		return chipinButtons;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Seat getSeat() {
		return seat;
	}

	public void setShowTips(boolean showTips) {
		this.showTips = showTips;
	}
}
