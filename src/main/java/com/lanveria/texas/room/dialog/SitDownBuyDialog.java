/*
 * Popup for choosing a buy-in. The constructor reads the limits from UserInfo, fixes a step of one
 * tenth of the range and builds the view. Plus and minus move the amount by one step within [min,
 * max], and buy passes the amount as a Long to the listener before dismissing. show registers the
 * popup with the room's dialog manager and centres it on the room view. The listener can be set
 * after construction because it is only read on click.
 */
package com.lanveria.texas.room.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.view.Room;

/**
 * 坐下买入对话框：在最小买入和最大买入之间选择带入的筹码，不超过玩家的钱，
 * 确定后把金额(Long)交给监听器。
 */
public class SitDownBuyDialog {
	private DialogClickListener submit;
	private PopupWindow dialog;
	private TextView chipinTextView;

	private long min;
	// 可选的最大值：最大买入和玩家的钱取小
	private long max;
	// 每按一次加减的金额
	private long step;
	// 当前选择的买入
	private long amount;

	public void setSubmitClickListener(DialogClickListener submitClickListener) {
		submit = submitClickListener;
	}

	public SitDownBuyDialog(Context context) {
		UserInfo userInfo = UserInfo.getInstance();
		min = userInfo.getBuyMinChips();
		max = Math.min(userInfo.getBuyMaxChips(), userInfo.getMmoney());
		// 把可选区间分成10档
		step = Math.max((max - min) / 10, 1);
		amount = min;
		createDialog(context);
	}

	private void createDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.sitdown, null);
		TextView minTextView = (TextView) view.findViewById(R.id.minbuy);
		TextView maxTextView = (TextView) view.findViewById(R.id.maxbuy);
		chipinTextView = (TextView) view.findViewById(R.id.chipin);
		ImageButton add = (ImageButton) view.findViewById(R.id.add);
		ImageButton multi = (ImageButton) view.findViewById(R.id.multi);
		Button buy = (Button) view.findViewById(R.id.buy);
		Button cancel = (Button) view.findViewById(R.id.cancle);

		minTextView.setText(min + "");
		maxTextView.setText(max + "");
		chipinTextView.setText(amount + "");
		// 钱不够最小买入时不能坐下
		final boolean canSitDown = max >= min;
		buy.setEnabled(canSitDown);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSitDown) {
					// The result is clamped. For example, amount 19000 plus step 1900 would be
					// 20900, which is capped at max 20000.
					amount = Math.min(amount + step, max);
					chipinTextView.setText(amount + "");
				}
			}
		});
		multi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSitDown) {
					amount = Math.max(amount - step, min);
					chipinTextView.setText(amount + "");
				}
			}
		});
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submit != null) {
					submit.onClick(Long.valueOf(amount));
				}
				// The popup is dismissed whether or not a listener was set.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		RoomManager.getInstance(null).getDialogManager().add(dialog);
		dialog.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);
	}
}
