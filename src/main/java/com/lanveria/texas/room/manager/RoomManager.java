/*
 * Room-wide singleton that owns every per-room manager, draws the table in a fixed layer order and
 * routes touches. getInstance creates the instance only when given a non-null context; calls with
 * null just return the current one. delete drops it, so the next getInstance with a context
 * rebuilds all managers. reset(context) instead reuses the same managers and clears their state.
 */
package com.lanveria.texas.room.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lanveria.texas.room.chat.ExpressionManager;
import com.lanveria.texas.room.entity.MyMessageStack;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.RoomBitmapIds;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

public class RoomManager implements ManagerClickable, Drawable {

	private static RoomManager	instance;
	/***
	 * 是否有盒子显示的标志，true表示有 </br> 此时 RoomManager不处理 任何的点点击事件
	 */
	public static boolean        isBoxShow = false;

	private SeatManager			seatManager;	// 座位管理类

	/**
	 * The constructor does not create this one, so it stays null until setExpressionManager is
	 * called.
	 */
	private ExpressionManager	expressionManager;

	private MatchRoomTipsManager matchRoomTipsManager;

	public MatchRoomTipsManager getMatchRoomTipsManager() {
		return matchRoomTipsManager;
	}

	public void setExpressionManager(ExpressionManager expressionManager) {
		this.expressionManager = expressionManager;
	}

	public ExpressionManager getExpressionManager() {
		return expressionManager;
	}

	/**
	 * A null context never creates the instance, so the result may be null.
	 */
	public static RoomManager getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new RoomManager(context);
		}
		return instance;
	}
	
	/**
	 * 删除当前的Instance实例，下次获取时重新创建
	 */
	public static void delete(){
		instance = null;
	}

	private Context context;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Builds every manager except expressionManager. GameResultManager and MatchRoomTipsManager
	 * keep this first context for resources, even if setContext or reset later replace the field.
	 */
	private RoomManager(Context context) {
		this.context = context;
		
		seatManager = new SeatManager();
		buttonManager = new ButtonManager();
		chipinButtonManager = new ChipinButtonManager();
		myMessageStack = new MyMessageStack();
		chatManager = new ChatManager();
		cardManager = new CardManager();
		chipinManager = new ChipinManager();
		dealerFlagManager = new DealerFlagManager();
		poolManager = new PoolManager();
		dialogManager = new DialogManager();
		gameResultManager = new GameResultManager(context);
		animationManager = new AnimationManager();
		matchRoomTipsManager = new MatchRoomTipsManager(context);
	}

	/**
	 * Clears state in place rather than rebuilding, so references other code holds to these
	 * managers stay valid. The chat, expression, game-result and match-tip managers are not reset.
	 */
	public void reset(Context context) {
		this.context = context;
		
		seatManager.reset();
		buttonManager.reset();
		chipinButtonManager.reset();
		myMessageStack.reset();
		cardManager.reset();
		chipinManager.reset();
		dealerFlagManager.reset();
		poolManager.reset();
		dialogManager.reset();
		animationManager.reset();
	}
	
	/**胜利 失败标志贴图管理*/
	private GameResultManager	   gameResultManager;
	/**动画管理*/
	private AnimationManager	   animationManager;


	/***
	 * 筹码管理类
	 */
	private ChipinManager		   chipinManager;

	public AnimationManager getAnimationManager() {
		return animationManager;
	}
	/**
	 * Replacing a manager here changes which object drawSelf, reset and the getters use from then
	 * on.
	 */
	public void setAnimationManager(AnimationManager animationManager) {
		this.animationManager = animationManager;
	}
	public ChipinManager getChipinManager() {
		return chipinManager;
	}
	public void setChipinManager(ChipinManager chipinManager) {
		this.chipinManager = chipinManager;
	}

	private PoolManager    poolManager;
	public PoolManager getPoolManager() {
		return poolManager;
	}
	public void setPoolManager(PoolManager poolManager) {
		this.poolManager = poolManager;
	}

	/**
	 * Later calls paint over earlier ones. Drawing goes from the background and seats up through
	 * cards, pots, chips, buttons and messages, to animations, the win picture and finally the
	 * match tips. Moving a call changes what covers what.
	 */
	public void drawSelf(Canvas canvas) {
		
		//绘制背景
		drawBackground(canvas);
		
		// 绘制座位
		seatManager.drawSelf(canvas);
		
		//绘制牌
		cardManager.drawSelf(canvas);

		//绘制底池
		poolManager.drawSelf(canvas);
		
		//绘制筹码
		chipinManager.drawSelf(canvas);
		//绘制庄家标志
		dealerFlagManager.drawSelf(canvas);
		//绘制公共按钮和设置管理
		buttonManager.drawSelf(canvas);
		chipinButtonManager.drawSelf(canvas);
		//消息栈信息的绘制
		myMessageStack.drawSelf(canvas);

		animationManager.drawSelf(canvas);
		gameResultManager.drawSelf(canvas);
		matchRoomTipsManager.drawSelf(canvas);
		
	}
	
	/**
	 * 胜利 失败标志贴图管理
	 * @return 胜利 失败标志贴图管理类
	 */
	public GameResultManager getGameResultManager() {
		return gameResultManager;
	}
	
	public void setGameResultManager(GameResultManager gameResultManager) {
		this.gameResultManager = gameResultManager;
	}

	/***
	 * 点击事件的处理
	 * @param event 事件
	 * @param args  往座位上坐的参数
	 */
	public void onClick(MotionEvent event, Object ... args) {
		// Touch-down dismisses any open dialog even while a box is shown. Every action goes on to
		// EventManager only when no box is shown.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dialogManager.dismiss();    //  按下时关闭正在显示的Dialog
			break;
		}
		if (!isBoxShow) {
			EventManager.dispather(event);
		}
	}

	/***
	 * 绘制背景
	 * @param canvas 画布
	 */
	private void drawBackground(Canvas canvas) {
		// Bitmaps are looked up by name on every draw pass and drawn back to front: table, logo,
		// then message bar.
		Bitmap poolBackground = RoomBitmapIds.getBitmap("deskbackground");
		canvas.drawBitmap(poolBackground, 0, 0, null);
		Bitmap logoBitmap = RoomBitmapIds.getBitmap("room_logo");
		canvas.drawBitmap(logoBitmap, GameConfig.logoStartX, GameConfig.logoStartY, null);
		Bitmap messagebarBitmap = RoomBitmapIds.getBitmap("messagebar");
		canvas.drawBitmap(messagebarBitmap, 0,GameConfig.messageBarStartY, null);
	}

	// 庄家标志管理类
	private DealerFlagManager	dealerFlagManager;
	public DealerFlagManager getDealerFlagManager() {
		return dealerFlagManager;
	}
	public void setDealerFlagManager(DealerFlagManager dealerFlagManager) {
		this.dealerFlagManager = dealerFlagManager;
	}
	/***
	 * 通过座位号得到座位对象
	 * @param seatId 座位号 范围为[1 9]
	 * @return 对应的座位对象
	 */
	public Seat getSeat(int seatId) {
		// Seat ids are 1 to 9; anything else gives null.
		return seatManager.getSeat(seatId);
	}

	/***
	 * 根据用户id进行查找其对应的座位信息
	 * @param id 用户id 
	 * @return  对应的座位信息
	 */
	public Seat getSeatByUserId(int id) {
		// Returns null when no seated user has this id.
		return seatManager.getSeatByUserId(id);
	}
	
	/***
	 * 得到座位管理类
	 * @return  座位管理类
	 */
	public SeatManager getSeatManager() {
		return seatManager;
	}
	
	/***
	 * 设置座位管理
	 * @param seatManager 座位管理类
	 */
	public void setSeatManager(SeatManager seatManager) {
		this.seatManager = seatManager;
	}

	/**公共按钮管理控件*/
	private ButtonManager	buttonManager;
	/**私有筹码按钮管理类*/
	private ChipinButtonManager chipinButtonManager;
	public ButtonManager getButtonManager() {
		return buttonManager;
	}
	public void setButtonManager(ButtonManager buttonManager) {
		this.buttonManager = buttonManager;
	}


	/***
	 * 牌管理类
	 */
	private CardManager   cardManager;
	
	public CardManager getCardManager() {
		return cardManager;
	}
	public void setCardManager(CardManager cardManager) {
		this.cardManager = cardManager;
	}

	/***
	 * 游戏过程中，接受的消息
	 */
	private ChatManager	   chatManager;
	/***
	 * 消息管理类
	 * @return 聊天内容管理类
	 */
	public ChatManager getChatManager() {
		return chatManager;
	}
	public void setChatManager(ChatManager chatManager) {
		this.chatManager = chatManager;
	}
	
	/**结算时我的收入和支出的消息*/
	private MyMessageStack myMessageStack;
	public MyMessageStack getMyMessageStack() {
		return myMessageStack;
	}
	public void setMyMessageStack(MyMessageStack myMessageStack) {
		this.myMessageStack = myMessageStack;
	}
	
	/***
	 * 获取私有筹码按钮管理类
	 * @return  私有筹码按钮管理类
	 */
	public ChipinButtonManager getChipinButtonManager() {
		return chipinButtonManager;
	}

	/***
	 * 设置私有筹码按钮管理类
	 * @param chipinButtonManager 私有筹码按钮管理类
	 */
	public void setChipinButtonManager(ChipinButtonManager chipinButtonManager) {
		this.chipinButtonManager = chipinButtonManager;
	}
	
	/**
	 * Dismissed by onClick on every touch-down.
	 */
	private DialogManager dialogManager;

	/***
	 * 得到用于显示Dialog的对象
	 * @return 用于显示Dialog的对象
	 */
	public DialogManager getDialogManager() {
		return dialogManager;
	}
	/***
	 * 设置用于显示Dialog的对象
	 * @param dialogManager 用于显示Dialog的对象
	 */
	public void setDialogManager(DialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}
}
