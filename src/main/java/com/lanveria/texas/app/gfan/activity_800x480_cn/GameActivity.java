/*
 * Shows a timed splash sequence, then hosts every lobby screen as a child of one ViewFlipper and
 * switches among them through numbered messages to a single Handler. A background thread posts
 * messages 31 and 32 after delays, and 32 runs init, which inflates nine layouts, adds them at
 * fixed indices 0 to 8 and queues message 0 to open login. Each screen message sets layer, creates
 * that screen's controller on first use, calls its onCreate with the inflated view and shows the
 * matching child; layer then decides which controller receives Back. Network, payment and avatar
 * results arrive as messages in the 1004 to 1039 range, which close the wait dialog and update the
 * login, hall or market controllers. The static self and getHandler let other classes reach this
 * activity and post to it.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.count.ICounter;
import com.lanveria.texas.app.net.php.count.RenRenServerCounter;
import com.lanveria.texas.app.other.InfoTipsDialog;
import com.lanveria.texas.app.other.ScreenFilter;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;
import com.lanveria.texas.app.other.WarningsDialogCreater;
import com.lanveria.texas.room.utils.GameConfig;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 
 * 此类代表游戏的入口 包括启动屏幕，登陆界面，功能界面，房间列表界面，帮助界面，设置界面，商城界面等。
 * 此类是各个界面的控制中心，负责调用各个类的产生和数据传递。
 * 
 */
public class GameActivity extends Activity {
	/**
	 * Null until message 32 runs init, so getFlipper returns null during the splash screens.
	 */
	private ViewFlipper flipper;
	private LayoutInflater mInflater;
	/** 登陆界面 */
	public Login mLogin;
	/**
	 * Controllers stay null until their screen is first shown by the handler, and are then reused
	 * on every later visit.
	 */
	private Function mFunction;
	private Setting mSetting;
	private Help mHelp;
	private HelpDirectory mHelpDirectory;
	/**
	 * 当前层级
	 */
	public int layer = 1;
	
	private Market mMarket;
	private MarketTip mMarketTip;
	
	private Hall mHall;
	
	/**
	 * Built in onCreate around a bare ProgressBar; showWait and hiddenWait check isShowing first,
	 * so repeated calls in either direction have no further effect.
	 */
	private Dialog waitDialog;
	
	private SetImage mSetImage;

	
	/**
	 * Each view is inflated once in init and handed again to its controller's onCreate every time
	 * its screen is shown.
	 */
	private View viewHelp;
	private View viewHelpDircetory;
	private View viewFunction;
	private View viewLogin;
	private View viewSetting;
	private View viewMarket;
	private View viewMarketTip;
	private View viewHall;
	
	private View viewSetImage;
	
	public Function getmFunction() {
		return mFunction;
	}

	// 初始化
	public static final int INIT = 333;
	// 超时
	private static final int TIMEOUT = 123;
	// 实例
	private static GameActivity self;

	/**
	 * Returns the instance last assigned in onCreate, or null before any onCreate has run.
	 */
	public static GameActivity getInstance() {
		return self;
	}

	public ViewFlipper getFlipper() {
		return flipper;
	}

	/**
	 * 方法描述：GameActivity的onCreate方法，设置全屏且不显示title栏，初始化等待对话框，
	 * 显示启动画面并通过线程切换到主界面，最后进行应用统计。
	 * 
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		
		// 设置内存空闲率
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
		// 不显示title栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window requests come before any setContentView call below; Android rejects
		// requestWindowFeature once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置游戏语言
		GameLanguageUtil.setLanguage(this);
		
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// Assigned before the splash thread starts, because the handler passes self to every
		// controller it creates.
		self = this;

		// 分辨率滤镜
		ScreenFilter.screenFilter(screenWidth, screenHeight);

		
		//保证宽度大于高度
		if (screenWidth < screenHeight) {
			// Swaps so width is the long side, for example 480x800 becomes 800x480; ScreenFilter
			// above still received the unswapped values, while GameConfig gets the swapped ones.
			int data = screenWidth;
			screenWidth = screenHeight;
			screenHeight = data;
		}
		// 获取等待对话框
		waitDialog = new Dialog(this, R.style.dialog);
		// 不显示title栏
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		waitDialog.setContentView(new ProgressBar(this));
		waitDialog.getWindow().setBackgroundDrawableResource(R.color.touming);
		
		// 设置屏幕宽高
		GameConfig.setScreenWidthHeight(screenWidth, screenHeight);
		
		
		//进入启动屏幕,定个过场时间
		setContentView(R.layout.welcome);
		// The thread only sleeps and posts messages; every view change happens in the handler on
		// the main thread. Timeline: at 2 s message 31 swaps the splash layout, at 3 s message 32
		// builds the main screens. An interrupt skips the remaining messages and leaves the splash
		// in place.
		new Thread(){
			public void run() {
				try {
					//2秒之后切换启动画面，再过1秒进入主界面
					Thread.sleep(2000);
					Message msg0 = handler.obtainMessage(31);
					handler.sendMessage(msg0);
					Thread.sleep(1000);
					Message msg = handler.obtainMessage(32);
					handler.sendMessage(msg);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
		

		/**
		 * 统计应用安装及启动次数
		 */
		ICounter counter = new RenRenServerCounter();
		// Both counts are requested on every onCreate, including when the activity is created
		// again.
		counter.countInstallInfo();
		counter.countStartInfo();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the analytics session covers only the time the
		// activity is in front.
		MobclickAgent.onResume(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is forwarded by layer to the current screen's controller and then always falls
		// through to return false, whatever the controller did; if the controller has not been
		// created yet, nothing is forwarded.
		switch (keyCode) {
		// 按返回键事件
		case KeyEvent.KEYCODE_BACK:
			// These layer values are the same numbers as the flipper child indices used by the
			// handler cases, so layer always names the visible screen.
			switch (layer) {
			case 0:
				if(mLogin != null) {
					mLogin.onKeyDown(keyCode, event);
				}
				break;
			case 1:
				if(mFunction != null) {
					mFunction.onKeyDown(keyCode, event);
				}
				break;
			case 2:
				if(mSetting != null) {
					mSetting.onKeyDown(keyCode, event);
				}
				break;
			case 3:
				if(mHelp != null) {
					mHelp.onKeyDown(keyCode, event);
				}
				break;
			case 4:
				if(mHelpDirectory != null) {
					mHelpDirectory.onKeyDown(keyCode, event);
				}
				break;
			case 5:
				if(mHall != null) {
					mHall.onKeyDown(keyCode, event);
				}
				break;
			case 6:
				if(mMarket != null) {
					mMarket.onKeyDown(keyCode, event);
				}
				break;
			case 7:
				if(mMarketTip != null) {
					mMarketTip.onKeyDown(keyCode, event);
				}
				break;
			case 8:
				if(mSetImage != null) {
					mSetImage.onKeyDown(keyCode, event);
				}
				break;
			}
			break;
			
		//监听音量键，调节媒体音量
		case KeyEvent.KEYCODE_VOLUME_UP: {
			// 事件处理
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Changes the music stream and shows the system volume panel; returning true stops the
			// key from reaching any other volume handling.
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,// 调高音量
					AudioManager.FLAG_SHOW_UI);
			return true;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			// 下降音量
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,// 调低音量
					AudioManager.FLAG_SHOW_UI);
			return true;
		}
		
		}
		// The volume keys are consumed above; every other key returns false, so the event is still
		// offered to the default handling after this method.
		return false;
	}
	
	
	//创建Handler
	private Handler handler = new Handler() {
		// Created as a field during construction on the main thread, so handleMessage runs on the
		// UI thread; worker code posts here through getHandler.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
				// 登陆界面
				case 0: {
					// Every screen case follows the same order: set layer so Back routes
					// correctly, create the controller if needed, bind the view, then flip to the
					// child.
					layer = 0;
					if (mLogin == null) {
						mLogin = new Login(self);
					}
					mLogin.onCreate(viewLogin);
					// Opening login clears the shared user record, so nothing from an earlier
					// session survives a return to this screen.
					UserInfo.getInstance().reset();
					flipper.setDisplayedChild(0);
					break;
				}
				// 功能界面
				case 1: {
					layer = 1;
					if (mFunction == null) {
						mFunction = new Function(self);
					}
					mFunction.onCreate(viewFunction);
					// Prints to standard output around the flip; nothing depends on these lines.
					System.out.println("before flipper.setDisplayedChild(GameConstants.FUNCTION_ACTIVITY)");
					flipper.setDisplayedChild(1);
					System.out.println("after flipper.setDisplayedChild(GameConstants.FUNCTION_ACTIVITY)");
					break;
				}
				// 设置界面
				case 2: {
					layer = 2;
					if (mSetting == null) {
						mSetting = new Setting(self);
					}
					mSetting.onCreate(viewSetting);
					flipper.setDisplayedChild(2);
					break;
				}
				// 帮助界面
				case 3: {
					layer = 3;
					if (mHelp == null) {
						// Help comes from its own getInstance rather than a constructor, unlike
						// the other screens.
						mHelp = Help.getInstance(GameActivity.this);
					}
					mHelp.onCreate(viewHelp);
					flipper.setDisplayedChild(3);
					break;
				}
				// 帮助目录界面
				case 4: {
					layer = 4;
					if (mHelpDirectory == null) {
						mHelpDirectory = new HelpDirectory(self);
					}
					mHelpDirectory.onCreate(viewHelpDircetory);
					flipper.setDisplayedChild(4);
					break;
				}
				// 大厅界面
				case 5: {
					layer = 5;
					if (mHall == null) {
						mHall = new Hall(self);
					}
					mHall.onCreate(viewHall);
					flipper.setDisplayedChild(5);
					break;
				}
				// 商城界面
				case 6: {
					layer = 6;
					if (mMarket == null) {
						mMarket = new Market(self);
					}
					mMarket.onCreate(viewMarket);
					flipper.setDisplayedChild(6);
					break;
				}
				// 道具提示界面
				case 7: {
					layer = 7;
					if (mMarketTip == null) {
						mMarketTip = new MarketTip(self);
					}
					// Message 7 must carry a Map in msg.obj; it is set before onCreate so the tip
					// screen is built from that data.
					mMarketTip.setData((Map) msg.obj);
					mMarketTip.onCreate(viewMarketTip);
					flipper.setDisplayedChild(7);
					break;
				}
				// 设置头像界面
				case 8: {
					layer = 8;
					if (mSetImage == null) {
						mSetImage = new SetImage(self);
					}
					mSetImage.onCreate(viewSetImage);
					flipper.setDisplayedChild(8);
					break;
				}
				// 进入游戏房间
				case 9: {
					// Stores logout state 3 before starting the room activity; this activity is
					// not finished, so it stays underneath.
					Intent intent = new Intent(GameActivity.this, GameRoomActivity.class);
					UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(self, 3);
					startActivity(intent);
					break;
				}
				// 退出程序
				case 10: {
					// The activity is finished and the process is then killed, so the break after
					// it is never reached.
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				}
				// 切换启动画面
				case 31: {
					setContentView(R.layout.jfan_welcome);
					break;
				}
				case 32: {
					//进入主界面,加入ViewFlipper
					init();
					break;
				}
				// The Toast is built by hand rather than with makeText so it can use a custom
				// centered background. Its duration is the short one.
				case TIMEOUT: {
					// Closes the wait dialog first, so a timeout never leaves the spinner covering
					// the message.
					hiddenWait();
					// 显示短暂信息
					Toast toast = new Toast(GameActivity.this);
					TextView tv = new TextView(GameActivity.this);
					tv.setText(getResources().getString(R.string.net_state_bad));
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.rounded_corners_pop);
					tv.setGravity(Gravity.CENTER);
					toast.setView(tv);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				//注册成功，随后登录
				case 1005: {
					// An InfoTipsDialog still pending on the login screen is reused to show
					// registration success and left open; any other pending dialog is dismissed.
					// Either way the field is cleared, and if msg.obj holds a Map, its uid and
					// mnick start an automatic login whose result comes back as another message.
					if(mLogin.dialog != null && mLogin.dialog instanceof InfoTipsDialog) {
						InfoTipsDialog infoTips = (InfoTipsDialog)mLogin.dialog;
						infoTips.setShortInfo(getResources().getString(R.string.regist_success));
						mLogin.dialog = null;
					}
					else if(mLogin.dialog != null) {
						mLogin.dialog.dismiss();
						mLogin.dialog = null;
					}
					if (msg.obj != null) {
						mLogin.fillLogin((Map) msg.obj, msg.arg1);
						showWait();
						AsynPHPCMDSender.getInstance().gfanLogin((String) ((Map) msg.obj).get("uid"),
								(String) ((Map) msg.obj).get("mnick"));
					}
					break;
				}
				//注册失败
				case 1004: {
					hiddenWait();
					mLogin.regist();
					// The cast relies on regist() having left an InfoTipsDialog in mLogin.dialog.
					InfoTipsDialog infoTips = (InfoTipsDialog)mLogin.dialog;
					infoTips.setShortInfo(getResources().getString(R.string.regist_fail));
					infoTips.show();
					mLogin.dialog = null;
					break;
				}
				//网络错误
				case 1006: {
					hiddenWait();
					// Only a dialog that is still showing is dismissed, and a new warning dialog
					// reports the network error either way.
					if(mLogin.dialog != null && mLogin.dialog.isShowing()) {
						mLogin.dialog.dismiss();
						mLogin.dialog = null;
					}
					WarningsDialogCreater wdc = new WarningsDialogCreater(GameActivity.this);
					wdc.setMessage(getResources().getString(R.string.net_error)).create().show();
					break;
				}
				//数据错误
				case 1007: {
					hiddenWait();
					// The data-error warning appears only when the pending dialog is a showing
					// InfoTipsDialog; any other showing dialog is closed without a message, and
					// with nothing showing this case only hides the wait dialog.
					if(mLogin.dialog != null && mLogin.dialog instanceof InfoTipsDialog && mLogin.dialog.isShowing()) {
						mLogin.dialog.dismiss();
						WarningsDialogCreater wdc = new WarningsDialogCreater(GameActivity.this);
						wdc.setMessage(getResources().getString(R.string.net_data_error)).create().show();
						mLogin.dialog = null;
					}
					else if(mLogin.dialog != null && mLogin.dialog.isShowing()) {
						mLogin.dialog.dismiss();
						mLogin.dialog = null;
					}
					break;
				}
				//登录失败
				case 1008: {
					hiddenWait();
					// A new dialog is built for each failure, falling back to the login_fail
					// string when msg.obj is null.
					InfoTipsDialog dialog = new InfoTipsDialog(GameActivity.this);
					// msg.obj 是账号服务给出的原因
					dialog.setShortInfo(msg.obj != null ? (String) msg.obj : getResources().getString(R.string.login_fail));
					dialog.show();
					break;
				}
				/**
				 * 升级提示，之后继续进入功能界面
				 */
				case 1041: {
					// There is no break here, so after the upgrade warning is shown control falls
					// into case 1009 and login completes as usual.
					WarningsDialogCreater wdc = new WarningsDialogCreater(GameActivity.this);
					wdc.setMessage(getResources().getString(R.string.server_upgrade)).create().show();
				}
				//最终登录成功
				case 1009: {
					hiddenWait();
					// The user type is set to 0 before the login controller moves on to the
					// function screen.
					UserInfo.getInstance().setTtype(0);
					mLogin.toFunctionActivity();
					break;
				}
				//更新体验场数据
				case 1014: {
					// Hall updates are dropped if the hall has never been opened in this activity.
					if (mHall  != null) {
						mHall.updateYouXiChangDatas();
					}
					break;
				}
				//列表加载失败
				case 1015: {
					if (mHall  != null) {
						mHall.updateFail();
					}
					break;
				}
				//加载体验场信息
				case 1021: {
					if (mHall  != null) {
						mHall.showRoomList();
					}
					break;
				}
				/**
				 * 显示等待界面
				 */
				case 1022: {
					showWait();
					break;
				}
				//网络未就绪
				case 1023: {
					// The network-not-ready text is followed by msg.arg1, so arg1 = 3 shows the
					// zstip_2 string with 3 appended.
					Toast.makeText(GameActivity.this, getResources().getString( R.string.zstip_2) + msg.arg1, Toast.LENGTH_SHORT).show();
					break;
				}
				//显示头像
				case 1025: {
					if(mFunction != null) {
						mFunction.setPic();
					}
					break;
				}
				//上传头像成功
				case 1027: {
					hiddenWait();
					Toast.makeText(GameActivity.this, "上传头像成功！", Toast.LENGTH_SHORT).show();
					break;
				}
				//上传头像失败
				case 1028: {
					hiddenWait();
					Toast.makeText(GameActivity.this, "上传头像失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				//发送点券失败
				case 1029: {
					hiddenWait();
					try {
						// msg.obj must be a Map holding pdealno and desc. If the stored failed
						// order is deleted, the market refreshes its order tip; any exception,
						// such as the market never having been opened, is printed and the desc
						// dialog below is still shown.
						if(UsernameAndPasswordSave.getUserInfos().deleteFaildOrderID(GameActivity.this, (String)(((Map)msg.obj).get("pdealno")))) {
							mMarket.ordersTip();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					new AlertDialog.Builder(GameActivity.this)
					.setTitle(getResources().getString(R.string.tip))
					.setMessage((String)((Map)msg.obj).get("desc"))
					.setPositiveButton(
							getResources().getString(R.string.submit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
					}).create().show();
					break;
				}
				//供应商返回买道具失败
				case 1030: {
					hiddenWait();
					// Without a reason from msg.obj a default purchase-failed text is used.
					if(msg.obj == null) msg.obj = "对不起，购买失败！";
					new AlertDialog.Builder(GameActivity.this)
					.setTitle(getResources().getString(R.string.tip))
					.setMessage((String)msg.obj)
					.setPositiveButton(
							getResources().getString(R.string.submit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
					}).create().show();
					break;
				}
				//获取头像失败
				case 1031: {
					hiddenWait();
					Toast.makeText(GameActivity.this, "获取头像失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				//对账失败
				case 1032: {
					hiddenWait();
					// Reconciliation results use the long Toast duration, unlike the avatar
					// results above.
					Toast.makeText(GameActivity.this, "对账失败", Toast.LENGTH_LONG).show();
					break;
				}
				//对账成功
				case 1033: {
					hiddenWait();
					Toast.makeText(GameActivity.this, "对账成功", Toast.LENGTH_LONG).show();
					break;
				}
				//加载列表
				case 1034: {
					hiddenWait();
					if(mMarket != null) {
						// The wait dialog is hidden even if the market controller does not exist,
						// so the list data is dropped without leaving the spinner up.
						mMarket.processGetCardList(msg.obj);
					}
					break;
				}
				//获取正使用的卡片列表
				case 1035: {
					hiddenWait();
					if(mMarket != null) {
						mMarket.getUsingCardList(msg.obj);
					}
					break;
				}
				//获取未使用的卡片列表
				case 1036: {
					hiddenWait();
					if(mMarket != null) {
						mMarket.getUnUsingCardList(msg.obj);
					}
					break;
				}
				/**
				 * 通用性错误
				 */
				case 1037: {
					hiddenWait();
					// msg.obj is shown as the dialog text, so senders of 1037 must pass a String.
					new AlertDialog.Builder(GameActivity.this)
					.setTitle(getResources().getString(R.string.tip))
					.setMessage((String)msg.obj)
					.setPositiveButton(
							getResources().getString(R.string.submit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
					}).create().show();
					break;
				}
				//更新比赛场数据
				case 1039: {
					if (mHall  != null) {
						mHall.updateBiSaiChangDatas();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Other classes post the screen and result messages above through this handler.
	 */
	public Handler getHandler() {
		return handler;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Message 0 is queued before the flipper is filled, which works because the handler runs it on
	 * this same thread only after init returns, when all nine children exist.
	 */
	private void init() {
		setContentView(R.layout.main);
		Message msg = new Message();
		msg.what = 0;  //发送登陆界面
		getHandler().sendMessage(msg);
		
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);
	// 为flipper 设置动画
		flipper.setInAnimation(this, R.anim.left_in);
		flipper.setOutAnimation(this, R.anim.left_out);

		// 获取布局填充器
		mInflater = LayoutInflater.from(this);

		this.viewLogin = mInflater.inflate(R.layout.login, null);

		this.viewFunction = mInflater.inflate(R.layout.function, null);

		this.viewHelp = mInflater.inflate(R.layout.gamehelp_activity, null);

		this.viewHelpDircetory = mInflater.inflate(R.layout.layout_help, null);

		this.viewSetting = mInflater.inflate(R.layout.gamesettingactivity, null);
		
		this.viewMarket = mInflater.inflate(R.layout.market, null);
		
		this.viewMarketTip = mInflater.inflate(R.layout.tool_tip, null);
		
		this.viewHall = mInflater.inflate(R.layout.hall, null);

		this.viewSetImage = mInflater.inflate(R.layout.setimage, null);
		// 添加到flipper中去
		flipper.addView(viewLogin, 0);

		flipper.addView(viewFunction, 1);

		flipper.addView(viewSetting, 2); // 设置界面

		flipper.addView(viewHelp, 3); // 帮助界面
		
		flipper.addView(viewHelpDircetory, 4);

		flipper.addView(viewHall, 5);
		
		flipper.addView(viewMarket, 6);
		
		flipper.addView(viewMarketTip, 7);
		
		flipper.addView(viewSetImage, 8);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Entered for any result of request 0, but for other requests only when the result is
		// RESULT_OK.
		if (resultCode == RESULT_OK || requestCode == 0) {
			// Request code 0 is the payment result; one other than RESULT_OK shows the buy-fail toast.
			if (requestCode == 0) {//支付返回
				if (RESULT_OK == resultCode) {
					// 支付成功，扣除本次使用的点券
					UserInfo.getInstance().setgFanCash(UserInfo.getInstance().getgFanCash() - UserInfo.getInstance().getCurrentUseGfanCash());
					final String orderId = data.getStringExtra("orderId");
					// Online, the order is passed to the tip screen for delivery; offline, the
					// order is stored as failed so it can be resent from the market's order
					// screen, and if storing throws, a simpler warning is shown instead.
					if(NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
						mMarketTip.payment(orderId);
					} else {
						hiddenWait();
						try {
							UsernameAndPasswordSave.getUserInfos().saveFaildOrderID(GameActivity.this, mMarketTip.getCurrentOrder(orderId));
							new AlertDialog.Builder(GameActivity.this)
							.setTitle(getResources().getString(R.string.tip))
							.setMessage("对不起，您当前的网络已中断，您有可能发货失败，请稍后在商城订单界面申请发货！申请发货前请不要清空应用数据！")
							.setPositiveButton(
									getResources().getString(R.string.submit),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
							}).create().show();
						} catch (Exception e) {
							e.printStackTrace();
							new AlertDialog.Builder(GameActivity.this)
							.setTitle(getResources().getString(R.string.tip))
							.setMessage("对不起，您当前的网络已中断，如果购买失败，请咨询客服热线！")
							.setPositiveButton(
									getResources().getString(R.string.submit),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
							}).create().show();
						}
					}
				} else {
					Toast.makeText(GameActivity.this, getResources().getString(R.string.tool_buy_fail), Toast.LENGTH_SHORT).show();
				}
			} else if(requestCode == 1) {//选择图片
				// Request 1 is an image pick: the chosen content is opened, decoded to a Bitmap
				// and its stream closed before the avatar screen gets both the uri and the bitmap.
				Uri uri = data.getData();
				
				ContentResolver cr = this.getContentResolver();
				try {
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mSetImage.setImageUrl(uri);
					mSetImage.setImage(bitmap);
				} catch (IOException e) {
					// The failure message 1031 is sent only while the avatar screen exists.
					if (mSetImage != null) {
						Message msg = new Message();
						msg.what = 1031;
						this.handler.sendMessage(msg);
					}
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 方法描述: 清除其他的页面的数据，只保留自己的数据
	 */
	private void clearOtherLayer(int layer) {
		switch (layer) {
		case 0:
			mFunction = null;
			mSetting= null;
			mHelpDirectory = null;
			mHelp = null;
			mMarket = null;
			mMarketTip = null;
			mHall = null;
			break;
		case 1:
			mLogin = null;
			mSetting = null;
			mHelpDirectory = null;
			mHelp = null;
			mMarket = null;
			mMarketTip = null;
			mHall = null;
			break;
		case 2:
			mLogin = null;
			mFunction = null;
			mHelpDirectory = null;
			mHelp = null;
			mMarket = null;
			mMarketTip = null;
			mHall = null;
			break;
		case 3:
			mLogin = null;
			mFunction = null;
			mSetting = null;
			mHelpDirectory = null;
			mMarket = null;
			mMarketTip = null;
			mHall = null;
			break;
		case 4:
			mLogin = null;
			mFunction = null;
			mSetting = null;
			mHelp = null;
			mMarket = null;
			mMarketTip = null;
			mHall = null;
			break;
		case 5:
			mLogin = null;
			mFunction = null;
			mSetting = null;
			mHelpDirectory = null;
			mHelp = null;
			mMarket = null;
			mMarketTip = null;
			break;
		case 6:
			mLogin = null;
			mFunction = null;
			mSetting = null;
			mHelpDirectory = null;
			mHelp = null;
			mHall = null;
			break;
		case 7:
			mLogin = null;
			mFunction = null;
			mSetting = null;
			mHelpDirectory = null;
			mHelp = null;
			mHall = null;
			break;
		case 9:
			mLogin = null;
			mFunction = null;
			mSetting= null;
			mHelpDirectory = null;
			mHelp = null;
			mMarket = null;
			mMarketTip = null;
			mHall = null;
			break;
		}
	}
	
	/**
	 * Shows the spinner only if it is not already up, so several requests in a row show it once.
	 */
	public void showWait() {
		if (waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	/**
	 * Only a dialog that is showing is dismissed, so result cases can call this even when no wait
	 * was started.
	 */
	public void hiddenWait() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
}
