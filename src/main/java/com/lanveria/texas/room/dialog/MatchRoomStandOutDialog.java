/*
 * Asks the player to confirm leaving a match, showing a tip text followed by the sum of entry fee
 * and service charge. The popup has a fixed 450x300 size and a drawable background; confirm calls
 * the listener's no-argument onClick and cancel only closes, and both dismiss the popup. show()
 * registers it with the room's dialog manager and centres it on Room.roomSelf.
 */
package com.lanveria.texas.room.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.view.Room;

/**
 * 比赛站起提示对话框
 */
public class MatchRoomStandOutDialog {

	private Context mContext;
	private PopupWindow dialog;
	private TextView infoTextView;
	private Button cancelButton;
	private Button submitButton;
	private DialogClickListener submit;

	public void setSubmitClickListener(DialogClickListener submit) {
		this.submit = submit;
	}

	public MatchRoomStandOutDialog(Context context) {
		mContext = context;
		createDialog();
	}

	private void createDialog() {
		findViews();
		setValues();
		setListens();
	}

	/**
	 * 获取控件并创建dialog
	 */
	private void findViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.match_stand_tips, null);
		infoTextView = (TextView) view.findViewById(R.id.match_tips_info);
		cancelButton = (Button) view.findViewById(R.id.cancle);
		submitButton = (Button) view.findViewById(R.id.confirm);
		// Unlike the other match dialogs here, the size does not depend on GameConfig.screenFlag.
		dialog = new PopupWindow(view, 450, 300);
		Drawable dw = mContext.getResources().getDrawable(R.drawable.rounded_corners_pop);
		dialog.setBackgroundDrawable(dw);
	}

	/**
	 * 描述本界面上的各个字段的信息
	 */
	private void setValues() {
		String tips = mContext.getResources().getString(R.string.match_quit_tournament);
		MatchRoomInfos matchRoomInfos = MatchRoomInfos.getInstance();
		// The parentheses add the two amounts first; without them 1000 and 100 would be appended
		// as text, giving "1000100" instead of "1100".
		infoTextView.setText(tips + (matchRoomInfos.getnTableMoney() + matchRoomInfos.getnServiceCharges()));
	}

	/**
	 * 描述dialog界面关闭或提交相关事件的处理
	 */
	private void setListens() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No money check is made here: confirm always notifies any listener and then
				// dismisses.
				if (submit != null) {
					submit.onClick();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	public void show() {
		RoomManager.getInstance(null).getDialogManager().add(dialog);
		dialog.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);
	}
}
