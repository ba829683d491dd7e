/*
 * Checks whether an expression may be shown, then starts it on the shared ExpressionGIFView. The
 * local path checks that the player is seated, that a match table allows only M-VIP players, and
 * that the balance is at least two small blinds. It then charges non-VIP players one small blind,
 * places the view at the seat, starts playback and notifies the server. The remote path runs the
 * same balance check and charge for the sender's seat without any request. Both paths do nothing
 * while the view is still running. setRoomManager must be called before either path.
 */
package com.lanveria.texas.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.SeatConstants;

/**
 * 处理表情动画类
 *
 */
public class ExpressionManager {
	private ExpressionGIFView gifView;// 表情显示视图
	private Context mContext;

	public int Q_gifCost;

	public void setQ_gifCost(int q_gifCost) {
		Q_gifCost = q_gifCost;
	}

	public int getQ_gifCost() {
		return Q_gifCost;
	}

	public ExpressionManager(ExpressionGIFView gifView, Context mContext) {
		this.gifView = gifView;
		this.mContext = mContext;
		// Flags 0 and 1 give 60×60 with a text offset of 10; 2 and 3 give 100×100 with 30. Any
		// other value leaves the size at 0, which setShowDimension ignores.
		switch (GameConfig.screenFlag) {
		case 0:
			expressionShowWidth = 60;
			expressionShowHeight = 60;
			gifCostX = 10;
			break;
		case 1:
			expressionShowWidth = 60;
			expressionShowHeight = 60;
			gifCostX = 10;
			break;
		case 2:
			expressionShowWidth = 100;
			expressionShowHeight = 100;
			gifCostX = 30;
			break;
		case 3:
			expressionShowWidth = 100;
			expressionShowHeight = 100;
			gifCostX = 30;
			break;
		}
	}

	/**
	 * Static so onDraw can read it without a reference; the last manager constructed sets it.
	 */
	public static int gifCostX = 0;
	private int expressionShowWidth = 0;
	private int expressionShowHeight = 0;
	/**
	 * Cleared when an expression starts and set back to true by the draw thread when it stops.
	 */
	public static boolean isClickAbled = true;
	private RoomManager roomManager;

	public void setRoomManager(RoomManager rm) {
		this.roomManager = rm;
	}

	public void processLocalGifExpression(int gid) {
		SeatManager seatManager = roomManager.getSeatManager();
		boolean isSeat = UserInfo.getInstance().isSeat();
		if (!isSeat) {
			//没有坐下来，不让发表情，显示不让发
			String tips = mContext.getResources().getString(
					R.string.send_expression_error_1);
			showTips(tips);
			return;
		}
		// The player's own seat is both the request target and where the image is drawn.
		int nToid = seatManager.getHasSeatId();
		Seat seat = seatManager.getSeat(nToid);
		if (seat != null) {
			/*****记钱开始*****/
			User user = seat.getUser();
			if (UserInfo.getInstance().getTableType() == 1
					&& UserInfo.getInstance().getMvip() == 0) {   //比赛场只允许M列VIP玩家发表情
				//非M列VIP用户在比赛场通讯发表情，显示不让发
				String tips = mContext.getResources().getString(R.string.match_only_vip_expression);
				showTips(tips);
				return;
			}
			int smallBlind = UserInfo.getInstance().getSmallBlind();
			// For example, with small blind 50 a balance of 150 passes the check and drops to 100
			// after the charge; 99 is refused.
			if (user.getMoney() < (smallBlind * 2)) {
				//余额不足，还不起钱，显示不让发
				String tips = mContext.getResources().getString(
						R.string.send_expression_error_2);
				showTips(tips);
				return;
			}
			/*****记钱结束*****/
			if (!gifView.isRun) {  //上一个表情动画已经播放完毕
				if (isSeat) {
					//如果自己有钱就减掉一次小盲注,VIP用户不需要花钱
					if (UserInfo.getInstance().getMvip() == 0) {  //普通会员
						// Changes only the local balance; the server is told through the request
						// below.
						long money = user.getMoney() - smallBlind;
						user.setMoney(money);
					}
					int positionX = SeatConstants.getPositionX(UserInfo
							.getInstance().getMoveResult(nToid));
					int positionY = SeatConstants.getPositionY(UserInfo
							.getInstance().getMoveResult(nToid));
					// Set before setGifImage so the draw thread started from parseOk does not exit
					// at once.
					gifView.isRun = true;
					isClickAbled = false;
					gifView.setGifImageType(ExpressionGIFView.GifImageType.WAIT_FINISH);
					// The +30 and +10 offsets place the image relative to the seat position.
					gifView.setShowDimension(expressionShowWidth,
							expressionShowHeight, positionX + 30,
							positionY + 10);
					gifView.setMvip(UserInfo.getInstance().getMvip());
					gifView.setGifImage(gid);
					//转换成服务器使用的表情id，通知服务器发表情
					int gif_id = ExpressionConstants.changeLocalGifIdToServer(gid);
					int nTid = UserInfo.getInstance().getTid();

					CmdSender.getInstance().RequestFromToChips(nTid, nToid,
							gif_id, smallBlind, 3, "", 0);
				}
			}
		}
	}

	/**
	 * mvip is the sender's status. A missing user or a balance below two small blinds skips the
	 * expression silently.
	 */
	public void processRemoteGifExpression(int gid, int fSid, int mvip) {
		if (!gifView.isRun) {
			int x = SeatConstants.getPositionX(UserInfo.getInstance()
					.getMoveResult(fSid));
			int y = SeatConstants.getPositionY(UserInfo.getInstance()
					.getMoveResult(fSid));
			Seat seat = roomManager.getSeatManager().getSeat(fSid);
			int smallBlind = UserInfo.getInstance().getSmallBlind();
			/*****记钱开始*****/
			User user = seat != null ? seat.getUser() : null;
			if (user == null) {
				return;
			}
			if (user.getMoney() < (smallBlind * 2)) {
				return;
			}
			/*****记钱结束*****/
			if (seat != null && mvip == 0) {
				long money = user.getMoney() - smallBlind;
				user.setMoney(money);
			}
			gifView.isRun = true;
			isClickAbled = false;
			gifView.setGifImageType(ExpressionGIFView.GifImageType.WAIT_FINISH);
			gifView.setShowDimension(expressionShowWidth,
					expressionShowHeight, x + 30, y + 10);
			gifView.isRun = true;
			isClickAbled = false;
			//把服务器的表情id转换成本地资源id
			int gifId = ExpressionConstants.changeServerGifIdToLocal(gid);
			gifView.setMvip(mvip);
			gifView.setGifImage(gifId);
		}
	}

	private void showTips(String tips) {
		Toast toast = new Toast(mContext);
		// The toast uses a custom TextView so it gets the rounded background and white text.
		TextView tv = new TextView(mContext);
		tv.setText(tips);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.rounded_corners_pop);
		tv.setGravity(Gravity.CENTER);
		toast.setView(tv);
		toast.setDuration(1000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
