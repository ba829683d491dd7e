/*
 * Shows the terms for joining a match table: the prize and points for first to third place, the
 * penalty points, the entry fee, the service charge and the player's current money. The
 * constructor inflates the layout, sizes it by GameConfig.screenFlag, fills the texts from
 * MatchRoomInfos and wires the buttons; show() registers the popup with the room's dialog manager
 * and centres it on Room.roomSelf. Confirm hands the listener the buy-in, entry fee plus service
 * charge, only when the player's money covers it.
 */
package com.lanveria.texas.room.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.view.Room;

/**
 * 坐下对话框
 */
public class MatchRoomSitDownDialog {

	private Context mContext;
	private PopupWindow dialog;
	private TextView firstTextView;
	private TextView secondTextView;
	private TextView thirdTextView;
	private TextView punishTextView;
	private TextView joinTextView;
	private TextView serviceTextView;
	private TextView holdTextView;
	private TextView tipTextView;
	private Button cancelButton;
	private Button submitButton;
	/**
	 * May stay null; confirm then still dismisses when the money suffices but notifies no one.
	 */
	private DialogClickListener submit;

	public void setSubmitClickListener(DialogClickListener submit) {
		this.submit = submit;
	}

	public MatchRoomSitDownDialog(Context context) {
		mContext = context;
		createDialog();
	}

	private void createDialog() {
		findViews();
		setValues();
		// Listeners are wired last, after findViews has created the buttons and the popup they
		// dismiss.
		setListens();
	}

	/**
	 * 根据系统分辨率获取自适应后的控件
	 */
	private void findViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.match_buymoney_window, null);
		firstTextView = (TextView) view.findViewById(R.id.textview1);
		secondTextView = (TextView) view.findViewById(R.id.textview2);
		thirdTextView = (TextView) view.findViewById(R.id.textview3);
		punishTextView = (TextView) view.findViewById(R.id.textview4);
		joinTextView = (TextView) view.findViewById(R.id.textview6);
		serviceTextView = (TextView) view.findViewById(R.id.textview8);
		holdTextView = (TextView) view.findViewById(R.id.textview10);
		tipTextView = (TextView) view.findViewById(R.id.tips);
		cancelButton = (Button) view.findViewById(R.id.cancle);
		submitButton = (Button) view.findViewById(R.id.confirm);

		// Flags 0 and 1 give 445x258 and flags 2 to 4 give 793x459; any other value leaves dialog
		// null.
		switch (GameConfig.screenFlag) {// 系统自适应处理
		case 0:
			dialog = new PopupWindow(view, 445, 258);
			break;
		case 1:
			dialog = new PopupWindow(view, 445, 258);
			break;
		case 2:
			dialog = new PopupWindow(view, 793, 459);
			break;
		case 3:
			dialog = new PopupWindow(view, 793, 459);
			break;
		case 4:
			dialog = new PopupWindow(view, 793, 459);
			break;
		}
	}

	/**
	 * 描述本界面上的各个字段的信息
	 */
	private void setValues() {
		MatchRoomInfos matchRoomInfos = MatchRoomInfos.getInstance();
		String first = mContext.getResources().getString(R.string.match_sitdown_1);
		String preFirst = mContext.getResources().getString(R.string.match_sitdown_2);
		String sufFirst = mContext.getResources().getString(R.string.match_sitdown_3);
		String second = mContext.getResources().getString(R.string.match_sitdown_4);
		String third = mContext.getResources().getString(R.string.match_sitdown_5);
		String punished = mContext.getResources().getString(R.string.match_sitdown_6);
		// Each prize line is joined as label + money + preFirst + points + sufFirst, e.g. first +
		// 1000 + preFirst + 20 + sufFirst.
		firstTextView.setText(first + matchRoomInfos.getnFirstMoney() + preFirst + matchRoomInfos.getnFirstSub() + sufFirst);
		secondTextView.setText(second + matchRoomInfos.getnSecondMoney() + preFirst + matchRoomInfos.getnSecondSub() + sufFirst);
		thirdTextView.setText(third + matchRoomInfos.getnThirdMoney() + preFirst + matchRoomInfos.getnThirdSub() + sufFirst);
		punishTextView.setText(punished + matchRoomInfos.getnEndSub() + sufFirst);
		// Joining with "" turns the number into its decimal text before it is passed to setText.
		joinTextView.setText("" + matchRoomInfos.getnTableMoney());
		serviceTextView.setText("" + matchRoomInfos.getnServiceCharges());
		// With entry fee 1000 and service charge 100, money of 1050 is below 1100, so the tip is
		// shown and the money line hidden.
		if (matchRoomInfos.getMoney() < matchRoomInfos.getnTableMoney() + matchRoomInfos.getnServiceCharges()) {
			tipTextView.setVisibility(View.VISIBLE);
			holdTextView.setVisibility(View.GONE);
		} else {
			holdTextView.setText("" + matchRoomInfos.getMoney());
		}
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
				MatchRoomInfos matchRoomInfos = MatchRoomInfos.getInstance();
				// The buy-in is read again from MatchRoomInfos at click time, not taken from the
				// texts set at construction.
				long buyin = matchRoomInfos.getnTableMoney() + matchRoomInfos.getnServiceCharges();
				// When money is short the click does nothing and the popup stays open; only cancel
				// closes it then.
				if (matchRoomInfos.getMoney() >= buyin) {
					if (submit != null) {
						submit.onClick(buyin);
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	public void show() {
		RoomManager.getInstance(null).getDialogManager().add(dialog);
		dialog.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);
	}
}
