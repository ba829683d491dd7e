/*
 * Hosts the poker table screen. onCreate applies window flags and saved sound settings, builds the
 * leave-room popup, and calls init, which shows a loading layout while assembling the table views
 * in a FrameLayout that appears only when message 11 arrives. Entry then takes one of two paths: a
 * quick-game seat search whose result returns to myHandler as 1019 and continues in
 * processFindSeat, or a direct background system init and socket login. myHandler dispatches
 * network and game events on the UI thread, mostly through ProcessRoomHandlerMessage. For
 * tournament tables a countdown thread posts a timeout if the table is not shown within 35
 * seconds.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.SynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBService;
import com.lanveria.texas.app.net.php.db.DBUtil;
import com.lanveria.texas.app.net.php.db.Server;
import com.lanveria.texas.app.net.php.db.Table;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.app.net.socket.ConstantUtils;
import com.lanveria.texas.app.other.GameSettingsSave;
import com.lanveria.texas.room.chat.ExpressionGIFView;
import com.lanveria.texas.room.dialog.DialogClickListener;
import com.lanveria.texas.room.dialog.ShowDialog;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.UserInfoBox;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.utils.ProcessRoomHandlerMessage;
import com.lanveria.texas.room.view.Room;
import com.mobclick.android.MobclickAgent;

/**
 * 牌桌房间Activity
 */
public class GameRoomActivity extends Activity {
	/**
	 * 牌桌界面是否已显示，用于结束倒计时
	 */
	private boolean gameStart = false;
	/**
	 * Static handle to the live activity, set in init and cleared in onDestroy; getInstance
	 * returns null before init or after destruction, and CountTimeThread stops once it is null.
	 */
	private static GameRoomActivity self;
	/**
	 * Shared across instances and fetched only once; onDestroy cancels any ongoing vibration but
	 * keeps the reference.
	 */
	public static Vibrator vibrator;
	private Room room;
	/**
	 * Seconds counted by CountTimeThread; nothing in this class resets it.
	 */
	private int countTime = 0;
	private CountTimeThread countTimeThread;
	private FrameLayout layout;
	/**
	 * Sized by GameConfig.screenFlag in onCreate, built again on Back if still null, and dismissed
	 * and dropped in onDestroy.
	 */
	private PopupWindow logoutWindow;
	private Button confirm_button;
	private Button cancle_button;
	/**
	 * Inflated leaveroom layout holding the confirm and cancel buttons, kept as a field so the
	 * Back key handler can wrap it in a new popup.
	 */
	View view;

	/**
	 * Carries out the UI side of most myHandler messages, such as error dialogs and tournament
	 * results.
	 */
	private ProcessRoomHandlerMessage processHandlerMessage;

	public static GameRoomActivity getInstance() {
		return self;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView call, and the first one happens later in init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		processHandlerMessage = new ProcessRoomHandlerMessage(this);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置屏幕常亮

		GameLanguageUtil.setLanguage(this);
		GameSettingsSave settingInstance = GameSettingsSave.getInstance();
		// The saved value from getYinxiaoValue goes to both SoundManager channels, so left and
		// right start equal.
		int yinxiao = settingInstance.getYinxiaoValue(this);
		SoundManager.leftVolume = yinxiao;
		SoundManager.rightVolume = yinxiao;
		// The saved vibration switch is read here too, so it holds even if settings were never opened.
		Setting.zd_init = settingInstance.getZdValue(this);
		view = getLayoutInflater().inflate(R.layout.leaveroom, null);

		confirm_button = (Button) view.findViewById(R.id.confirm);
		cancle_button = (Button) view.findViewById(R.id.cancle);

		confirm_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				logoutWindow.dismiss();
				final SeatManager seatManager = RoomManager
						.getInstance(null).getSeatManager();

				// A seated player in a running tournament (table type 1, game state 1) gets a
				// second confirmation dialog of type 4, and only its submit button stands up and
				// logs out; every other case acts at once.
				if (UserInfo.getInstance().getTableType() == 1
						&& MatchRoomInfos.getInstance().getGameState() == 1
						&& UserInfo.getInstance().isSeat()) {

					ShowDialog.builder().setSubmitClickListener(new DialogClickListener() {
						public void onClick(Object... args) {
							seatManager.setExitSelf(true);
							if (CmdSender.getInstance() != null) {
								CmdSender.getInstance().RequestUserStand();
								CmdSender.getInstance().SendLogOut();
							}
						}

					}).show(GameRoomActivity.getInstance(), 4);

				} else {

					// A seat id of -1 means no seat is held: a seated player first requests to
					// stand and then logs out, while an unseated one only logs out.
					if (seatManager.getHasSeatId() != -1) {
						seatManager.setExitSelf(true);
						if (CmdSender.getInstance() != null) {
							CmdSender.getInstance().RequestUserStand();
							CmdSender.getInstance().SendLogOut();
						}
					} else {
						if (CmdSender.getInstance() != null) {
							CmdSender.getInstance().SendLogOut();
							System.out.println("mira - send logout");
						}
					}
				}
			}
		});
		cancle_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				logoutWindow.dismiss();
			}
		});

		System.out.println("GameConfig.screenFlag:" + GameConfig.screenFlag);
		// screenFlag 0 and 1 get a 300 by 200 popup and 2 to 4 get 450 by 300; any other value
		// leaves logoutWindow null here, and the Back key handler checks for null and runs the
		// same switch.
		switch (GameConfig.screenFlag) {
		case 0:
			logoutWindow = new PopupWindow(view, 300, 200);
			break;
		case 1:
			logoutWindow = new PopupWindow(view, 300, 200);
			break;
		case 2:
			logoutWindow = new PopupWindow(view, 450, 300);
			break;
		case 3:
			logoutWindow = new PopupWindow(view, 450, 300);
			break;
		case 4:
			logoutWindow = new PopupWindow(view, 450, 300);
			break;
		default:
			break;
		}

		// init sets self and builds room and layout before any network request starts, so handler
		// messages find them in place.
		init();

		/*********************** 快速游戏进入牌桌时发送findseat **********/
		if (UserInfo.getInstance().isFindSeat()) {
			// Quick-game entry: the seat search runs asynchronously, and the handler treats 1019
			// with a Table as success and 1020 as failure; login then continues in
			// processFindSeat.
			switch (UserInfo.getInstance().getTableType()) {
			case 0:
				/**
				 * 普通牌桌findseat
				 */
				AsynPHPCMDSender.getInstance().findSeat(myHandler);
				break;
			case 1:
				/**
				 * 锦标赛findseat
				 */
				AsynPHPCMDSender.getInstance().findSngSeat(myHandler);
				break;
			default:
				break;
			}
		} else {

			/**
			 * 先请求init接口获取服务器地址，再发送login协议
			 */

			new Thread() {
				// Runs off the UI thread; if systemInit returns false the server override is
				// skipped and login is still attempted with the current address.
				public void run() {
					/**
					 * 获取服务器
					 */
					if (SynPHPCMDSender.getInstance().systemInit()) {
						// A login tid of "1024" becomes table 1024 and points ConstantUtils at
						// that table's server from the local database, while "0" keeps the
						// existing tid and address.
						if (!"".equals(UserInfo.getInstance().getLoginTid())) {
							int tableId = Integer.parseInt(UserInfo
									.getInstance().getLoginTid());
							if (tableId != 0) {
								UserInfo.getInstance().setTid(tableId);

								Server xmlServer = DBUtil.getInstance(
										GameRoomActivity.this)
										.getGameServerByTid(tableId,
												UserInfo.getInstance().getTableType());
								ConstantUtils.setIP(xmlServer.getSvip());
								ConstantUtils.setPORT(xmlServer.getSvport());
							}
						}
					}
					UserInfo userinfo = UserInfo.getInstance();
					// Without a CmdSender instance, message 12 goes to the handler; with one,
					// login also needs DBService, and if that is null no login is sent.
					if (CmdSender.getInstance() != null) {
						String levelTemp = userinfo.getLevel();
						String trueTitle = null;

						if (DBService.getInstance(GameRoomActivity.this) != null) {
							trueTitle = DBService.getInstance(
									GameRoomActivity.this)
									.getLevelFromLevelTable(levelTemp);

							String experienceTemp = userinfo
									.getExperience();
							// The title is looked up from the old level before the level is
							// replaced by the one derived from experience, so the order of these
							// two lookups matters.
							String trueLevel = DBService
									.getInstance(GameRoomActivity.this)
									.getLevelFromExpLevelTable(
											experienceTemp);

							userinfo.setLevel(trueLevel);
							userinfo.setTitle(trueTitle);

							// The member id is parsed as an int here, and the login carries the
							// recomputed level and an empty last argument.
							CmdSender
									.getInstance()
									.sendLogin(
											userinfo.getTid(),
											Integer.parseInt(userinfo
													.getMid()),
											userinfo.getMtkey(),
											userinfo.getMnick(),
											userinfo.getPicUri(),
											userinfo.getLevel(),
											UserInfo.getPlatform(), "");
						}
					} else {
						Message msg = myHandler.obtainMessage();
						msg.what = 12;// 连接失败
						msg.sendToTarget();
					}

				}
			}.start();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 锦标赛
		 */
		if (UserInfo.getInstance().getTableType() == 1) {
			// The entry countdown runs only for tournament tables; a restart keeps the thread
			// that is still counting instead of starting a second one.
			if (countTimeThread == null || !countTimeThread.isAlive()) {
				countTimeThread = new CountTimeThread();
				countTimeThread.start();
			}
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Only a connected socket leads to clearing the seat, standing and logging out;
		// RoomManager, room, self and the popup are cleared in every case.
		super.onDestroy();

		if (vibrator != null) {
			vibrator.cancel();
		}

		if (CmdSender.isConnect()) {
			SeatManager seatManager = null;
			if ((RoomManager.getInstance(null) != null)) {
				seatManager = RoomManager
						.getInstance(null).getSeatManager();
			}
			if (seatManager != null) {
				if (seatManager.getHasSeatId() != -1) {
					// The local seat is emptied and the seat id set to -1 without waiting for any
					// server reply.
					Seat seat = seatManager.getSeat(seatManager.getHasSeatId());
					if (seat != null) {
						seat.setUser(null);
						seat.removeCard();
					}

					seatManager.setHasSeatId(-1);
					seatManager.setExitSelf(true);
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().RequestUserStand();
						CmdSender.getInstance().SendLogOut();
					}
				} else {
					if (CmdSender.getInstance() != null) {
						CmdSender.getInstance().SendLogOut();
					}
				}
			} else {
				if (CmdSender.getInstance() != null) {
					CmdSender.getInstance().SendLogOut();
				}
			}
		}

		// Comes after the logout commands because the seat lookup above goes through RoomManager.
		RoomManager.delete();

		room = null;

		// Clearing self also ends a running CountTimeThread on its next check.
		self = null;

		if (logoutWindow != null) {
			logoutWindow.dismiss();
		}
		logoutWindow = null;
	}

	/**
	 * Shows roomloading2 at once and assembles the real table in layout, which stays off screen
	 * until message 11; the user info box starts hidden, and both overlays share the same Room.
	 * Any exception is printed and swallowed.
	 */
	private void init() {
		try {
			self = this;
			
			setContentView(R.layout.roomloading2);
			room = new Room(this);
			layout = new FrameLayout(this);
			layout.addView(room, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			ExpressionGIFView expressionGIF = new ExpressionGIFView(this);

			UserInfoBox userInfoBox = new UserInfoBox(this);
			userInfoBox.setVisibility(View.GONE);
			userInfoBox.setRoom(room);
			expressionGIF.setRoom(room);
			layout.addView(expressionGIF);
			layout.addView(userInfoBox);

			UserInfo.getInstance().setSeatMove(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Every key but Back returns true without calling super.onKeyDown, so volume and other
		// keys are consumed here; Back shows the popup and returns false.
		boolean returnValue = true;

		// 音量设置
		switch (keyCode) {
		/**
		 * 按键说明 返回按钮（keyCode = 4） Home按钮（keyCode = 3） 搜索按钮（keyCode = 84）
		 */
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioManager audio = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			// Volume keys adjust the music stream and show the system volume UI.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			AudioManager audio1 = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			audio1.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_BACK:

			returnValue = false;
			if (logoutWindow == null) {
				// 初始化退出弹窗
				switch (GameConfig.screenFlag) {
				case 0:
					logoutWindow = new PopupWindow(view, 300, 200);
					break;
				case 1:
					logoutWindow = new PopupWindow(view, 300, 200);
					break;
				case 2:
					logoutWindow = new PopupWindow(view, 450, 300);
					break;
				case 3:
					logoutWindow = new PopupWindow(view, 450, 300);
					break;
				case 4:
					logoutWindow = new PopupWindow(view, 450, 300);
					break;
				default:
					break;
				}
				logoutWindow.setFocusable(true);
				logoutWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rounded_corners_pop));
			}
			// Centered on Room.roomSelf, a static view reference held by Room.
			logoutWindow.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);

			break;

		default:

			break;
		}
		return returnValue;
	}

	/**
	 * Continues quick-game entry after a successful seat search. The buy-in limits come from the
	 * found Table and the server address from the local database for the current tid, then a
	 * background thread repeats the init and login sequence of onCreate. Unlike onCreate, a failed
	 * systemInit here posts message 13.
	 */
	public void processFindSeat(Table table) {
		// 快速游戏找到牌桌后，先请求init接口，再登录

		UserInfo userInfo = UserInfo.getInstance();

		userInfo.setBuyMaxChips(table.getTbuymax());
		userInfo.setBuyMinChips(table.getTbuymin());

		// Runs on the UI thread before the thread starts, so this address is in place even if
		// systemInit fails; a non-zero login tid can then replace it.
		Server xmlServer = DBUtil.getInstance(GameRoomActivity.this)
				.getGameServerByTid(userInfo.getTid(), UserInfo.getInstance().getTableType());

		ConstantUtils.setIP(xmlServer.getSvip());
		ConstantUtils.setPORT(xmlServer.getSvport());

		new Thread() {
			public void run() {
				/**
				 * 获取服务器
				 */
				if (SynPHPCMDSender.getInstance().systemInit()) {

					if (!"".equals(UserInfo.getInstance().getLoginTid())) {
						int tableId = Integer.parseInt(UserInfo.getInstance()
								.getLoginTid());
						if (tableId != 0) {
							UserInfo.getInstance().setTid(tableId);

							Server xmlServer = DBUtil.getInstance(
									GameRoomActivity.this)
									.getGameServerByTid(tableId,
											UserInfo.getInstance().getTableType());
							ConstantUtils.setIP(xmlServer.getSvip());
							ConstantUtils.setPORT(xmlServer.getSvport());
						}
					}
					UserInfo userinfo = UserInfo.getInstance();
					if (CmdSender.getInstance() != null) {
						if (DBService.getInstance(GameRoomActivity.this) != null) {
							String levelTemp = userinfo.getLevel();
							String trueTitle = DBService.getInstance(
									GameRoomActivity.this)
									.getLevelFromLevelTable(levelTemp);

							String experienceTemp = userinfo.getExperience();
							String trueLevel = DBService.getInstance(
									GameRoomActivity.this)
									.getLevelFromExpLevelTable(experienceTemp);

							userinfo.setLevel(trueLevel);
							userinfo.setTitle(trueTitle);

							CmdSender.getInstance().sendLogin(
									userinfo.getTid(),
									Integer.parseInt(userinfo.getMid()),
									userinfo.getMtkey(), userinfo.getMnick(),
									userinfo.getPicUri(), userinfo.getLevel(),
									UserInfo.getPlatform(), "");
						}
					} else {
						Message msg = myHandler.obtainMessage();
						msg.what = 12;// 连接失败
						msg.sendToTarget();
					}
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = 13;
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Created in a field initializer on the activity's thread, so every case runs on the UI thread
	 * and may touch views; background threads reach it through obtainMessage or getMyHandler.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// 界面创建完成，显示牌桌
				GameRoomActivity.this.setContentView(layout);
				// Setting gameStart lets CountTimeThread exit on its next check without posting
				// 18.
				gameStart = true;

				break;

			case 12:
				// 连接出现异常
				processHandlerMessage.processInternetInterrupt();
				break;

			case 13:
				// 连接房间失败
				processHandlerMessage.processInitError();
				break;

			case 15:
				// 下注出错
				processHandlerMessage.processBetError();
				break;

			case 16:
				// 输入金额
				processHandlerMessage.processShowAddChipinDialog(room);
				break;

			case 17:
				// 显示表情
				RoomManager
						.getInstance(null).getChatManager()
						.showChat(msg.arg1, msg.obj.toString(), GameRoomActivity.this);
				break;

			case 18:
				// 连接超时 35s内未进入牌桌
				processHandlerMessage.processConnectTimeout();

				break;
			case 19:
				// 游戏异常，强制退出
				processHandlerMessage.processGameError();

				break;

			case 20:
				// Message 20 sends code 5 to GameActivity's handler and then finishes this
				// activity.
				Message msg2 = new Message();
				msg2.what = 5;
				GameActivity.getInstance().getHandler().sendMessage(msg2);

				GameRoomActivity.this.finish();

				break;

			case 21:
				processHandlerMessage.processLoginAgain();
				break;

			case 22:
				processHandlerMessage.processLoginError(msg);
				break;

			case 23:
				processHandlerMessage.processUserLost(myHandler);
				break;

			case 24:
				processHandlerMessage.processUserLostAll();
				break;

			case 25:
				// 起立
				processHandlerMessage.processUserStand(room);
				
				break;

			case 26:
				processHandlerMessage.processFindseatError();
				break;

			case 27:
				processHandlerMessage.processSngUserStandInfo();
				break;

			case 28:
				processHandlerMessage.processSngShowResult();
				break;

			case 30:
				// Message 30 must carry an Integer seat id in obj; the cast unboxes it.
				int seatId = (Integer) msg.obj;
				processHandlerMessage.processSngShowBuyMoney(seatId);
				break;

			case 1019:
				// findseat成功
				if (msg.obj != null && msg.obj instanceof Table) {
					processFindSeat((Table) msg.obj);
				}
				break;

			case 1020:
				// findseat失败
				processHandlerMessage.processFindseatError();
				break;

			case 1032:
				// 添加好友成功
				processHandlerMessage.processAddFriend("ok");
				break;

			case 1033:
				processHandlerMessage.processAddFriend("添加好友失败");
				break;
			}
		}
	};

	/**
	 * Ticks once a second while the table is not shown and self is set. Starting from countTime 0,
	 * it sleeps 35 times, about 35 seconds, then sets gameStart and posts 18 for the connect
	 * timeout. An interrupt sets gameStart and ends it without a message, and a shown table or
	 * cleared self ends it the same way.
	 */
	private class CountTimeThread extends Thread {
		public void run() {
			while (true) {
				if (!gameStart && self != null) {
					try {
						if (countTime < 35) {
							countTime++;
							Thread.sleep(1000);
						} else {
							gameStart = true;
							// 连接超时 35s内未进入牌桌
							Message message = myHandler
									.obtainMessage(18);
							myHandler.sendMessage(message);
							break;
						}
					} catch (InterruptedException e) {
						gameStart = true;
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Exposes myHandler so other classes can post the message codes handled above.
	 */
	public Handler getMyHandler() {
		return myHandler;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only defers to the default; nothing in the room is rebuilt here.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// Paired with the MobclickAgent call in onPause, so each resume report has a matching
		// pause report.
		super.onResume();
		// 友盟数据统计
		MobclickAgent.onResume(GameRoomActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟数据统计
		MobclickAgent.onPause(GameRoomActivity.this);
	}

}
