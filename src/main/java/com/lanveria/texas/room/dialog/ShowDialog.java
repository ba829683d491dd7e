/*
 * Single entry point that opens room dialogs by type code. builder() returns one lazily created
 * instance, setSubmitClickListener stores a listener on it and returns it for chaining, and show()
 * builds the matching dialog, attaches that listener where the dialog type takes one, and displays
 * it. Chat and the network-failure alert have their own methods.
 */
package com.lanveria.texas.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.room.chat.ChatPopupWindow;
import com.lanveria.texas.room.view.Room;

/**
 * dialog的显示控制类
 */
public class ShowDialog {

	/**
	 * Created on the first builder() call and reused for every later one.
	 */
	private static ShowDialog showDialog;
	private DialogClickListener submitClickListener;

	private ShowDialog() {
		
	}

	public static ShowDialog builder() {
		if (showDialog == null) {
			showDialog = new ShowDialog();
		}
		return showDialog;
	}

	/**
	 * The listener stays on the shared instance, so it is also attached to later dialogs of
	 * listener-taking types until it is replaced.
	 */
	public ShowDialog setSubmitClickListener(DialogClickListener submitClickListener) {
		this.submitClickListener = submitClickListener;
		return showDialog;
	}

	/**
	 * 对调用者传入的dialogType进行显示对应的dialog
	 * 
	 * @param context
	 * @param dialogType
	 * @param owner
	 */
	public void show(Context context, int dialogType, Object... owner) {
		switch (dialogType) {
		// 坐下买入
		case DialogType.sitDownBuy:
			SitDownBuyDialog buyInDialog = new SitDownBuyDialog(context);
			if (submitClickListener != null) {
				buyInDialog.setSubmitClickListener(submitClickListener);
			}
			buyInDialog.show();
			break;
		// 追加买入
		case DialogType.addChipinDialog:
			// owner must hold at least two elements, each a Long, or the cast or index fails
			// before the dialog is built.
			AddChipinDialog addDialog = new AddChipinDialog(context, (Long) owner[0], (Long) owner[1]);
			if (submitClickListener != null) {
				addDialog.setSubmitClickListener(submitClickListener);
			}
			addDialog.show();
			break;
		// 比赛坐下
		case DialogType.matchRoomSitDownBuy:
			MatchRoomSitDownDialog sitDownDialog = new MatchRoomSitDownDialog(context);
			if (submitClickListener != null) {
				sitDownDialog.setSubmitClickListener(submitClickListener);
			}
			sitDownDialog.show();
			break;
		// 比赛站起
		case DialogType.matchRoomSitOutTip:
			MatchRoomStandOutDialog outDialog = new MatchRoomStandOutDialog(context);
			if (submitClickListener != null) {
				outDialog.setSubmitClickListener(submitClickListener);
			}
			outDialog.show();
			break;
		// 比赛失败提示
		case DialogType.matchRoomLoseTip:
			// Lose-tip and result dialogs are built without the stored listener.
			MatchRoomLoseTipDialog loseTipDialog = new MatchRoomLoseTipDialog(context);
			loseTipDialog.show();
			break;
		// 比赛结算
		case DialogType.matchRoomResultTip:
			MatchRoomResultDialog resultDialog = new MatchRoomResultDialog(context);
			resultDialog.show();
			break;
		// Unknown type codes are ignored and nothing is shown.
		default:
			break;
		}
	}

	/**
	 * 显示聊天dialog
	 * 
	 * @param context
	 * @param room
	 */
	public void showChat(Context context, Room room) {
		ChatPopupWindow window = ChatPopupWindow.getInstance(context);
		window.show(room);
	}

	/**
	 * 通信错误提示dialog
	 */
	public void showNetTips() {
		// The alert is attached to GameActivity.getInstance() rather than the passed context; the
		// positive button's handler does nothing, so pressing it only closes the alert.
		new AlertDialog.Builder(GameActivity.getInstance())
		.setTitle("网络故障")
		.setMessage("网络中断，请刷新网络！")
		.setPositiveButton("刷新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
