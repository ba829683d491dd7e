/*
 * Builds and shows a popup with a match's final standings: avatar, name, chips, win points and
 * total points for each of the top three, plus a highlighted rank-and-award line when the local
 * player's seat is among the winners. The constructor inflates the layout, sizes the popup by
 * GameConfig.screenFlag and fills every view from MatchRoomInfos. show() registers the popup with
 * the room's dialog manager before centring it on Room.roomSelf. Any touch on the content
 * dismisses it after clearing the local seat flags, the cards, the user on seats 1 to 9 and
 * setting the match table state to 1, so closing the results also resets the table.
 */
package com.lanveria.texas.room.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.view.Room;

import java.util.HashMap;

public class MatchRoomResultDialog {

	private Context mContext;
	private PopupWindow dialog;
	/**
	 * user_head, head_bg, win and user_textView are switched to VISIBLE only by showUserWin, and
	 * only when the local seat is found among the winners.
	 */
	private ImageView user_head;
	private ImageView head_1;
	private ImageView head_2;
	private ImageView head_3;
	private ImageView win;
	private ImageView head_bg;// 遮罩显示
	private TextView user_textView;// 玩家获奖信息描述
	private TextView textView1_1;// 第一名玩家信息描述字段
	private TextView textView1_2;
	private TextView textView1_3;
	private TextView textView1_4;
	private TextView textView2_1;// 第二名玩家信息描述字段
	private TextView textView2_2;
	private TextView textView2_3;
	private TextView textView2_4;
	private TextView textView3_1;// 第三名玩家信息描述字段
	private TextView textView3_2;
	private TextView textView3_3;
	private TextView textView3_4;

	/**
	 * All views are filled during construction, so the dialog shows the MatchRoomInfos values as
	 * they were when it was built, not when show() is called.
	 */
	public MatchRoomResultDialog(Context context) {
		mContext = context;
		createDialog();
	}

	private void createDialog() {
		findViews();
		// findViews must run first because setValues writes into the views it looks up and sizes.
		setValues();
	}

	/**
	 * 根据系统分辨率获取自适应后的控件
	 */
	private void findViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.match_result_window, null);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 只要是触屏事件都关闭对话框
				SeatManager seatManager = RoomManager.getInstance(null).getSeatManager();
				int seatId = seatManager.getHasSeatId();
				// -1 means the local player holds no seat; only a seated player has their UserInfo
				// flags reset, and the seat id goes back to -1 so later checks treat them as
				// standing.
				if (-1 != seatId) {
					UserInfo.getInstance().setSeat(false);
					UserInfo.getInstance().setPlay(false);
					UserInfo.getInstance().setSeatMove(0);
					seatManager.setHasSeatId(-1);
				}
				final RoomManager rManager = RoomManager.getInstance(null);
				rManager.getCardManager().clearCard();
				// Seats 1 to 9 are walked; a null Seat is skipped and every other seat loses its
				// user, leaving no player shown at the table.
				for (int i = 1; i <= 9; i++) {
					Seat seat = RoomManager.getInstance(null).getSeat(i);
					if (null != seat) {
						seat.setUser(null);
					}
				}
				MatchRoomInfos.getInstance().setTableState(1);
				close();
				// Returning true consumes the touch, so it is not handled further once the popup
				// has been dismissed.
				return true;
			}
		});
		user_head = (ImageView) view.findViewById(R.id.head_user);
		head_1 = (ImageView) view.findViewById(R.id.head_1);
		head_2 = (ImageView) view.findViewById(R.id.head_2);
		head_3 = (ImageView) view.findViewById(R.id.head_3);
		win = (ImageView) view.findViewById(R.id.win);
		head_bg = (ImageView) view.findViewById(R.id.head_bg);
		user_textView = (TextView) view.findViewById(R.id.textview_user);
		textView1_1 = (TextView) view.findViewById(R.id.textview_1_1);
		textView1_2 = (TextView) view.findViewById(R.id.textview_1_2);
		textView1_3 = (TextView) view.findViewById(R.id.textview_1_3);
		textView1_4 = (TextView) view.findViewById(R.id.textview_1_4);
		textView2_1 = (TextView) view.findViewById(R.id.textview_2_1);
		textView2_2 = (TextView) view.findViewById(R.id.textview_2_2);
		textView2_3 = (TextView) view.findViewById(R.id.textview_2_3);
		textView2_4 = (TextView) view.findViewById(R.id.textview_2_4);
		textView3_1 = (TextView) view.findViewById(R.id.textview_3_1);
		textView3_2 = (TextView) view.findViewById(R.id.textview_3_2);
		textView3_3 = (TextView) view.findViewById(R.id.textview_3_3);
		textView3_4 = (TextView) view.findViewById(R.id.textview_3_4);
		// Flags 0 and 1 give 480x320, 2 and 4 give 800x480, and 3 gives 854x480; any other value
		// leaves dialog null.
		switch (GameConfig.screenFlag) {// 系统自适应处理
		case 0:
			dialog = new PopupWindow(view, 480, 320);
			break;
		case 1:
			dialog = new PopupWindow(view, 480, 320);
			break;
		case 2:// 800*480
			dialog = new PopupWindow(view, 800, 480);
			break;
		case 3:// 854*480
			dialog = new PopupWindow(view, 854, 480);
			break;
		case 4:// 800*480
			dialog = new PopupWindow(view, 800, 480);
			break;
		}
	}

	/**
	 * 描述本界面上的各个字段的信息
	 */
	private void setValues() {
		MatchRoomInfos matchRoomInfos = MatchRoomInfos.getInstance();
		// The map is keyed by rank, 1 for first place through 3 for third.
		HashMap<Integer, User> wins = matchRoomInfos.getMatchWins();
		// showUserWin has to run before the rank lookups here, because this method empties wins at
		// its end.
		showUserWin(matchRoomInfos, wins);

		String chips = mContext.getResources().getString(R.string.chips);
		String win_point = mContext.getResources().getString(R.string.win_point);
		String total_point = mContext.getResources().getString(R.string.total_point);

		Bitmap bitmap;
		// 第一名
		User user = wins.get(1);
		// With no picture, sex "1" picks the default woman avatar and any other value, null
		// included, the default man avatar.
		if (user.getPic() == null) {
			if ("1".equals(user.getSex())) {
				bitmap = User.getDefaultWomanBitmap();
			} else {
				bitmap = User.getDefaultManBitmap();
			}
		} else {
			bitmap = user.getPic();
		}
		head_1.setImageBitmap(bitmap);
		textView1_1.setText(user.getUserName());
		// Each label is the resource text followed by the number, e.g. the chips string then 500
		// for a first-place prize of 500.
		textView1_2.setText(chips + matchRoomInfos.getnFirstMoney());
		textView1_3.setText(win_point + matchRoomInfos.getnFirstSub());
		textView1_4.setText(total_point + user.getSup());
		// 第二名
		user = wins.get(2);
		if (user.getPic() == null) {
			if ("1".equals(user.getSex())) {
				bitmap = User.getDefaultWomanBitmap();
			} else {
				bitmap = User.getDefaultManBitmap();
			}
		} else {
			bitmap = user.getPic();
		}
		head_2.setImageBitmap(bitmap);
		textView2_1.setText(user.getUserName());
		textView2_2.setText(chips + matchRoomInfos.getnSecondMoney());
		textView2_3.setText(win_point + matchRoomInfos.getnSecondSub());
		textView2_4.setText(total_point + user.getSup());
		// 第三名
		user = wins.get(3);
		if (user.getPic() == null) {
			if ("1".equals(user.getSex())) {
				bitmap = User.getDefaultWomanBitmap();
			} else {
				bitmap = User.getDefaultManBitmap();
			}
		} else {
			bitmap = user.getPic();
		}
		head_3.setImageBitmap(bitmap);
		textView3_1.setText(user.getUserName());
		textView3_2.setText(chips + matchRoomInfos.getnThirdMoney());
		textView3_3.setText(win_point + matchRoomInfos.getnThirdSub());
		textView3_4.setText(total_point + user.getSup());
		// Emptying the map comes last, after showUserWin and all three rank lookups have read it.
		wins.clear();
	}

	/**
	 * 判断赢的用户是否自己,是的话显示相关信息
	 * 
	 * @param matchRoomInfos
	 * @param wins
	 */
	private void showUserWin(MatchRoomInfos matchRoomInfos, HashMap<Integer, User> wins) {
		// Keys are visited from 1 up to the map size, so ranks must be numbered contiguously from
		// 1 for each winner to be reached.
		int size = wins.size();
		for (int i = 1; i <= size; i++) {
			User user = wins.get(i);
			// Both seat ids are compared as strings; the first winner whose seat equals the local
			// seat is shown and the break below stops the search.
			if (!String.valueOf(user.getSeatId()).equals(String.valueOf(RoomManager.getInstance(null).getSeatManager().getHasSeatId()))) {
				continue;// 如果不是本座位用户,继续
			}
			int rank = 0;
			int award = 0;
			StringBuffer awardInfos = new StringBuffer();
			// A matching rank above 3 falls through every case, leaving rank and award at 0.
			switch (i) {
			case 1:
				rank = 1;
				award = matchRoomInfos.getnFirstMoney();
				break;
			case 2:
				rank = 2;
				award = matchRoomInfos.getnSecondMoney();
				break;
			case 3:
				rank = 3;
				award = matchRoomInfos.getnThirdMoney();
				break;
			}
			user_head.setVisibility(View.VISIBLE);
			head_bg.setVisibility(View.VISIBLE);
			win.setVisibility(View.VISIBLE);
			user_textView.setVisibility(View.VISIBLE);
			// The line reads win_1, rank, win_2, win_3, award, win_4; for rank 2 with a 300 prize
			// that is win_1 + "2" + win_2 + win_3 + "300" + win_4.
			awardInfos.append(mContext.getResources().getString(
					R.string.match_result_win_1)).append(rank).append(mContext.getResources().getString(
							R.string.match_result_win_2));
			awardInfos.append(mContext.getResources().getString(
					R.string.match_result_win_3)).append(award).append(mContext.getResources().getString(
							R.string.match_result_win_4));
			// With no picture, the default avatar by sex, as in setValues.
			user_head.setImageBitmap(user.getPic() != null ? user.getPic()
					: "1".equals(user.getSex()) ? User.getDefaultWomanBitmap() : User.getDefaultManBitmap());
			user_textView.setText(awardInfos.toString());
			break;
		}
	}

	/**
	 * 先将dialog压入到Dialog管理的资源库中并把它显示出来
	 */
	public void show() {
		// The popup is added to the dialog manager before it is displayed.
		RoomManager.getInstance(null).getDialogManager().add(dialog);
		dialog.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);
	}

	/**
	 * 关闭dialog
	 */
	private void close() {
		// The null check covers a screenFlag outside 0 to 4, where findViews creates no popup.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
