/*
 * Turns room events into dialogs and toasts. Events that end the stay at the table go through
 * showExitDialog, which keeps a single non-cancelable dialog. Its button posts TO_LOGIN or TO_HALL
 * to GameActivity's handler and finishes the room activity. Lesser problems get the short
 * InfoTipsDialog. The raise, buy-in and match dialogs send socket commands through CmdSender when
 * confirmed.
 */
package com.lanveria.texas.room.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.app.other.InfoTipsDialog;
import com.lanveria.texas.room.animation.AddFriendMoveThread;
import com.lanveria.texas.room.dialog.DialogClickListener;
import com.lanveria.texas.room.dialog.DialogType;
import com.lanveria.texas.room.dialog.ShowDialog;
import com.lanveria.texas.room.entity.ChipinButton;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.manager.ChipinButtonManager;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.view.Room;

/**
 * 牌桌Activity的Handler消息处理：连接错误、登录失败、站起、找座失败、比赛结果等。
 */
public class ProcessRoomHandlerMessage {
	/** GameActivity的界面消息：登录界面 */
	private static final int TO_LOGIN = 0;
	/** GameActivity的界面消息：大厅 */
	private static final int TO_HALL = 5;

	/**
	 * Used as the context for every dialog, and finished once an exit dialog is confirmed.
	 */
	private GameRoomActivity activity;
	// 正在显示的退出提示，同一错误连续到达时只弹一次
	private AlertDialog exitDialog;

	public ProcessRoomHandlerMessage(GameRoomActivity activity) {
		this.activity = activity;
	}

	/**
	 * 12 连接中断：提示后回到大厅
	 */
	public void processInternetInterrupt() {
		showExitDialog(activity.getString(R.string.net_connect_fail), R.string.reload, TO_HALL);
	}

	/**
	 * 13 初始化（取服务器地址）失败：提示后回到大厅
	 */
	public void processInitError() {
		showExitDialog(activity.getString(R.string.init_fail), R.string.reload, TO_HALL);
	}

	/**
	 * 15 下注出错
	 */
	public void processBetError() {
		showTips(activity.getString(R.string.chipin_fail));
	}

	/**
	 * 16 输入加注金额：在最小加注(大盲)和自己的筹码之间选择，确定后加注
	 */
	public void processShowAddChipinDialog(Room room) {
		final RoomManager roomManager = room.getRoomManager();
		SeatManager seatManager = roomManager.getSeatManager();
		// The player's own seat, found by the seat id the seat manager holds for the player.
		final Seat seat = seatManager.getSeat(seatManager.getHasSeatId());
		// The minimum raise is two small blinds, worked out in long arithmetic; the maximum is the
		// whole stack. For example, a small blind of 50 with a stack of 2000 allows 100..2000.
		long min = UserInfo.getInstance().getSmallBlind() * 2L;
		long max = seat.getUser().getMoney();
		ShowDialog.builder().setSubmitClickListener(new DialogClickListener() {
			@Override
			public void onClick(Object... params) {
				// Without a socket sender, nothing is sent and the buttons are left as they are.
				if (CmdSender.getInstance() != null) {
					// params[0] is the amount picked in the dialog, boxed as a Long.
					CmdSender.getInstance().RequestChipin(GameConfig.CHIPIN_RAISE, (Long) params[0],
							UserInfo.getInstance().getMtkey());
					// 和操作按钮加注后一样收起按钮
					ChipinButtonManager chipinButtonManager = roomManager.getChipinButtonManager();
					// Resets the label row, sets every button to PREPARE, and clears the flag, the
					// tips and the seat focus. This returns the action bar to its idle state, just
					// as pressing raise on the bar does.
					ChipinButton.setLabelRow(0);
					for (ChipinButton chipinButton : chipinButtonManager.getChipinButtons()) {
						chipinButton.setState(ChipinButton.PREPARE);
					}
					chipinButtonManager.setFlag(false);
					chipinButtonManager.setShowTips(false);
					seat.setHasFocus(false);
				}
			}
		}).show(activity, DialogType.addChipinDialog, min, max);
	}

	/**
	 * 18 35秒内没有进入牌桌：提示后回到大厅
	 */
	public void processConnectTimeout() {
		showExitDialog(activity.getString(R.string.net_timeout), R.string.reload, TO_HALL);
	}

	/**
	 * 19 游戏异常（绘制出错）：强制退出到大厅
	 */
	public void processGameError() {
		showExitDialog(activity.getString(R.string.exception), R.string.submit, TO_HALL);
	}

	/**
	 * 21 帐号在别处登录被踢下：提示后回到登录界面重新登录
	 */
	public void processLoginAgain() {
		showExitDialog(activity.getString(R.string.net_conflict), R.string.submit, TO_LOGIN);
	}

	/**
	 * 22 服务器拒绝登录牌桌，obj是服务器给出的原因（未知原因时为null）
	 */
	public void processLoginError(Message msg) {
		// Uses the generic login-failure text when the server gave no reason.
		String reason = msg.obj != null ? msg.obj.toString() : activity.getString(R.string.login_fail);
		showExitDialog(reason, R.string.reload, TO_HALL);
	}

	/**
	 * 23 系统赠送自己筹码：提示并重新取用户资料（钱数）
	 */
	public void processUserLost(Handler handler) {
		showTips(activity.getString(R.string.sys_to_user_chip));
		// Requests the user data again, and the result comes back through the given handler.
		AsynPHPCMDSender.getInstance().systemInit(handler);
	}

	/**
	 * 24 筹码输光的系统消息
	 */
	public void processUserLostAll() {
		showTips(activity.getString(R.string.sys_to_user_other) + activity.getString(R.string.game_loss));
	}

	/**
	 * 25 被服务器站起（筹码输光）：提示重新买入，买入时选一个空座位坐下
	 */
	public void processUserStand(final Room room) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tip)
				.setMessage(R.string.game_loss)
				.setPositiveButton(R.string.buy_chips_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SeatManager seatManager = room.getRoomManager().getSeatManager();
						// Seats 1 to 9 are scanned in order and the first empty one is used. If
						// none is empty, the dialog just closes.
						for (int i = 1; i <= 9; i++) {
							Seat seat = seatManager.getSeat(i);
							if (seat.isEmpty()) {
								// 空座位的点击：弹出坐下买入框
								seat.onClick(1);
								break;
							}
						}
					}
				})
				.setNegativeButton(R.string.buy_chips_cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 26 坐下被拒 / 1020 快速游戏找座失败。
	 * 牌桌还没显示（找座失败，没有牌桌可进）时确定后回到大厅，已在牌桌上只提示。
	 */
	public void processFindseatError() {
		// A room that is missing or not shown means the player has no table to stay at, so the
		// dialog leads back to the hall.
		if (Room.roomSelf == null || !Room.roomSelf.isShown()) {
			showExitDialog(activity.getString(R.string.findseat_fail), R.string.submit, TO_HALL);
		} else {
			showTips(activity.getString(R.string.findseat_fail));
		}
	}

	/**
	 * 27 比赛中被淘汰：显示名次
	 */
	public void processSngUserStandInfo() {
		ShowDialog.builder().show(activity, DialogType.matchRoomLoseTip);
	}

	/**
	 * 28 比赛结束：显示前三名结算
	 */
	public void processSngShowResult() {
		ShowDialog.builder().show(activity, DialogType.matchRoomResultTip);
	}

	/**
	 * 30 比赛桌找到空座位：显示比赛坐下框，确定后坐到该座位
	 */
	public void processSngShowBuyMoney(final int seatId) {
		ShowDialog.builder().setSubmitClickListener(new DialogClickListener() {
			@Override
			public void onClick(Object... params) {
				// params[0] is the buy-in chosen in the dialog, and seatId is the free seat
				// captured from the message.
				CmdSender.getInstance().SendSitRequset(seatId, (Long) params[0]);
			}
		}).show(activity, DialogType.matchRoomSitDownBuy);
	}

	/**
	 * 1032/1033 加好友结果："ok"为成功，播放送信动画；否则是失败提示
	 */
	public void processAddFriend(String message) {
		// Checking the constant first means a null message takes the toast branch instead of
		// throwing.
		if ("ok".equals(message)) {
			RoomManager.getInstance(null).getAnimationManager().addAnimation(new AddFriendMoveThread());
		} else {
			Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 短暂提示，2秒后自动关闭
	 */
	private void showTips(String info) {
		InfoTipsDialog dialog = new InfoTipsDialog(activity);
		dialog.setShortInfo(info);
		dialog.show();
	}

	/**
	 * 不能继续留在牌桌的提示：按钮按下后离开牌桌，通知GameActivity显示what对应的界面
	 */
	private void showExitDialog(String message, int buttonId, final int what) {
		// While an exit dialog is still open, further exit messages are dropped, so only the first
		// reason is shown. Once it is dismissed, a new one can open.
		if (exitDialog != null && exitDialog.isShowing()) {
			return;
		}
		// Not cancelable, so the back key cannot dismiss it and leave the player on a table that
		// can no longer be used.
		exitDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.tip)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// what is 0 for the login screen or 5 for the hall, as GameActivity's
						// handler reads it.
						Message msg = new Message();
						msg.what = what;
						GameActivity.getInstance().getHandler().sendMessage(msg);
						// The screen switch is posted before the activity finishes, so
						// GameActivity still gets it after the room closes.
						activity.finish();
					}
				}).create();
		exitDialog.show();
	}
}
