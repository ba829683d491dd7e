/*
 * Main-menu screen controller. onCreate binds the inflated view, fills it from the shared UserInfo
 * instance and wires the buttons. Most buttons, and the back key, change nothing locally: each
 * posts a Message with a screen code to GameActivity's handler, which performs the switch. The
 * faststart button instead calls Hall.quickStart directly. The handler returned by getHandler lets
 * other code ask for setPic to run again once avatar data has arrived, so onCreate must have run
 * first or the views that setPic touches are still null.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBUtil;

/**
 * 功能界面（主菜单）：显示玩家资料，各按钮通知 GameActivity 切换界面。
 */
public class Function {
	private GameActivity mActivity;
	private View mView;
	private ImageView usericon;
	private ImageView vip;
	private TextView username;
	private TextView userId;
	private TextView usermoney;
	private TextView cash;
	private TextView userstate;

	// 头像在后台加载完后（AsynPHPCMDSender.youSit 发 1025）刷新头像
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1025:
				setPic();
				break;
			}
		}
	};

	public Function(GameActivity activity) {
		this.mActivity = activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public void onCreate(View view) {
		mView = view;
		findViews();
		showUserInfo();
		// This runs right after showUserInfo, so the cash text is written twice. setPic's write is
		// the one repeated whenever the 1025 message arrives.
		setPic();
		setListeners();
	}

	private void findViews() {
		usericon = (ImageView) mView.findViewById(R.id.usericon);
		vip = (ImageView) mView.findViewById(R.id.vip);
		username = (TextView) mView.findViewById(R.id.username);
		userId = (TextView) mView.findViewById(R.id.userId);
		usermoney = (TextView) mView.findViewById(R.id.usermoney);
		cash = (TextView) mView.findViewById(R.id.lanveriaCashTip);
		userstate = (TextView) mView.findViewById(R.id.userstate);
	}

	/** 昵称、ID、游戏币、VIP、点券和最近战况 */
	private void showUserInfo() {
		UserInfo info = UserInfo.getInstance();
		username.setText(mActivity.getResources().getString(R.string.userinfo_name) + info.getMnick());
		userId.setText("ID:" + info.getMid());
		usermoney.setText(mActivity.getResources().getString(R.string.userinfo_property) + info.getMmoney());
		// Any positive VIP value shows the badge. Zero or a negative value uses GONE, so the badge
		// takes no layout space.
		vip.setVisibility(info.getMvip() > 0 ? View.VISIBLE : View.GONE);
		cash.setText(" x " + info.getgFanCash());
		userstate.setText(info.getNewState());
	}

	/** 显示头像，没有头像时按性别显示默认头像；点券与头像由同一个查询线程取回，也在这里刷新 */
	public void setPic() {
		cash.setText(" x " + UserInfo.getInstance().getgFanCash());
		Bitmap pic = UserInfo.getInstance().getPic();
		if (pic == null) {
			// The literal is on the left, so a null sex ID is safe. Only exactly "0" gets the male
			// default head; any other value, including null, gets the female one.
			if ("0".equals(UserInfo.getInstance().getSexID())) {
				usericon.setImageResource(R.drawable.men_head);
			} else {
				usericon.setImageResource(R.drawable.women_head);
			}
		} else {
			usericon.setImageBitmap(pic);
		}
	}

	private void setListeners() {
		// 各按钮对应 GameActivity 的界面消息
		View.OnClickListener screens = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh Message is built for every click because a Message must not be reused
				// once it has been sent.
				Message msg = new Message();
				switch (v.getId()) {
				case R.id.switch_login:// 切换账号
					msg.what = 0;
					break;
				case R.id.setting:
					msg.what = 2;
					break;
				case R.id.help:// 帮助目录
					msg.what = 4;
					break;
				case R.id.start:// 大厅
					msg.what = 5;
					break;
				case R.id.market:
					msg.what = 6;
					break;
				case R.id.setimage:// 设置头像
					msg.what = 8;
					break;
				case R.id.back:// 退出
					msg.what = 10;
					break;
				}
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		};
		// One listener is shared by all seven buttons. Adding a button means adding its id here
		// and a matching case in the switch above.
		int[] ids = { R.id.switch_login, R.id.setting, R.id.help, R.id.start,
				R.id.market, R.id.setimage, R.id.back };
		for (int id : ids) {
			((Button) mView.findViewById(id)).setOnClickListener(screens);
		}

		// 快速开始，与大厅的快速开始相同
		Button faststart = (Button) mView.findViewById(R.id.faststart);
		faststart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 找座时按桌子查服务器：大厅已给数据库 context，这里没进过大厅也要给
				DBUtil.getInstance(mActivity);
				Hall.quickStart(mActivity);
			}
		});
	}

	/** 功能界面按返回键退出程序 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK is consumed (returns true) and posts code 10, the same as the back button. Any
		// other key returns false so the caller can handle it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 10;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			return true;
		}
		return false;
	}
}
