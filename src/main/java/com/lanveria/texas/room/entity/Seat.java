/*
 * Holds one table position: its seat number (1 to 9), the User sitting there, up to two hole
 * cards, a focus flag and a turn countdown, and draws and handles taps on them. drawSelf works out
 * the screen position on every call, decides whether the seat belongs to the local player by
 * comparing with the seat manager's seat id, then draws the background, the timer and focus frame
 * when focused, and the user and cards when occupied. setHasFocus restarts the countdown at 800
 * and each drawTimer call uses up one tick. A tap with action 0 opens the player info box; action
 * 1 on an empty seat opens a buy-in dialog whose submit sends a sit request for this seat.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.gfan.activity_800x480_cn.Setting;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.dialog.DialogClickListener;
import com.lanveria.texas.room.dialog.DialogType;
import com.lanveria.texas.room.dialog.ShowDialog;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.RoomBitmapIds;
import com.lanveria.texas.room.utils.SeatConstants;
import com.lanveria.texas.room.utils.UserState;

public class Seat {
	
	/**
	 * Valid range is 1 to 9; setSeatId ignores anything else, so a bad id passed to the
	 * constructor leaves 0.
	 */
	private int seatId;
	private User user;
	/**
	 * Slot 0 and slot 1 hold the two hole cards; the index is also passed to Card.drawSelf for
	 * placement.
	 */
	private Card userCard[] = new Card[2];
	/**
	 * Passed to each card's drawSelf when the hand is drawn.
	 */
	private boolean isShow = false;
	private boolean hasFocus = false;
	private Paint paint;
    /**
     * Countdown in draw ticks: set to 800 by setHasFocus, lowered by one in each drawTimer call,
     * and cleared by reset.
     */
    private int timeLast;
    /**
     * Recomputed at the start of every drawSelf, so the other draw helpers must only run after it.
     */
    private int positionx;
    private int positionY;
    /**
     * Only stored and returned; nothing in this class draws it.
     */
    private long money;
    private Bitmap otherTimer, selfTimer;
	private Bitmap null_background, background, backgroundFocus, sitdown;
	private Bitmap selfBackground, selfBackgroundFocus, seatshadow;
	/**
	 * Shared by every empty seat for both the background bitmap and the sit-down text, so the
	 * alpha of 150 also fades the text.
	 */
	private static Paint nullBackPaint = new Paint();
	private static String sitStr;
    private static Paint timerPaint;
    //声音振动数组
	private static long []pattern={800,50,400,30};
	static{

		
		nullBackPaint.setAntiAlias(true);
		nullBackPaint.setAlpha(150);
		nullBackPaint.setColor(Color.WHITE);
		// Flags 0 and 1 get size 12 and flags 2 to 4 get 18; any other flag keeps the Paint
		// default.
		switch (GameConfig.screenFlag) {
		case 0:
			nullBackPaint.setTextSize(12);
			break;
		case 1:
			nullBackPaint.setTextSize(12);
			break;
		case 2:
			nullBackPaint.setTextSize(18);
			break;
		case 3:
			nullBackPaint.setTextSize(18);
			break;
		case 4:
			nullBackPaint.setTextSize(18);
			break;
		
		}
		// Runs once at class load, so GameRoomActivity must already have an instance before the
		// first Seat is created.
		sitStr = GameRoomActivity.getInstance().getResources().getString(R.string.sitStr);
		
		timerPaint = new Paint();

	}
	
	public Seat(int seatId){
		setSeatId(seatId);
		paint = new Paint();
		otherTimer = RoomBitmapIds.getBitmap("othertimer");
		selfTimer = RoomBitmapIds.getBitmap("selftimer");
		null_background = RoomBitmapIds.getBitmap("nullseatbackground");
		background = RoomBitmapIds.getBitmap("seatbackround");
		backgroundFocus = RoomBitmapIds.getBitmap("seatfocusbackground");
		sitdown = RoomBitmapIds.getBitmap("sit_down");
		
		selfBackground = RoomBitmapIds.getBitmap("selfseat");
		selfBackgroundFocus = RoomBitmapIds.getBitmap("selfseatfocus");
		seatshadow = RoomBitmapIds.getBitmap("seatshadow");

	}
	
	public Paint getPaint(){
		return this.paint;
	}
	
	public long getMoney() {
		return money;
	}
	
	/**
	 * Drops the card references without recycling them, unlike removeCard.
	 */
	public void reset(){
		this.user = null;
		this.userCard[0] = null;
		this.userCard[1] = null;
		this.isShow = false;
		this.hasFocus = false;
        this.money = 0;
		timeLast = 0;
	}


	public void setMoney(long money) {
		this.money = money;
	}
	
	public boolean getHasFocus(){
		return this.hasFocus;
	}
	
	/**
	 * Any call, including one that clears focus, restarts the countdown at 800.
	 */
	public void setHasFocus(boolean hasFocus){
		this.hasFocus = hasFocus;
        this.timeLast = 800;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		if(seatId >= 1 && seatId <= 9)
		    this.seatId = seatId;
	}

	public User getUser() {
		return user;
	}

	
	public void setUser(User user) {
		this.user = user;
	    
	}
	
	public boolean isEmpty(){
		if(user == null){
			return true;
		}else{
			return false;
		}
	}
	

	
	public void drawSelf(Canvas canvas) {			
		
		// The seat id goes through getMoveResult before the position lookup, so the slot drawn on
		// screen can differ from seatId.
		positionx = SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(seatId));
		positionY = SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(seatId));

		boolean isSelf = false;
		
		// Treated as the local player's seat only when a RoomManager exists and its seat manager
		// reports this seat id.
		if(RoomManager.getInstance(null)!=null&&RoomManager.getInstance(null).getSeatManager().getHasSeatId() == seatId){
			isSelf = true;
		}			
		
		drawBackground(canvas, isSelf);

		if(user != null ){			
			if(hasFocus){
				drawTimer(canvas, isSelf);	
				
				// The local player's focus is shown by the focused self background in
				// drawBackground, so the extra frame is skipped.
				if(!isSelf){
					drawFocus(canvas);
				}
				
			}
			drawUser(canvas, isSelf);
			drawCard(canvas, isSelf);
		}
	}
	/**
	 * 画座位背景
	 * @param canvas
	 * @param isSelf
	 */
	private void drawBackground(Canvas canvas, boolean isSelf){
    
		// An empty seat gets the faded background, the sit-down icon and its label, all offset
		// from the seat origin.
		if(user == null){

			canvas.drawBitmap(null_background, positionx, positionY , nullBackPaint);		//画背景
			int xx=positionx + GameConfig.sitdownX;
			int yy=positionY + GameConfig.sitdownY;
			
			canvas.drawBitmap(sitdown, xx, yy , null);			//画坐下
			int sitStrX = positionx + GameConfig.sitStrX ;
			int sitStrY = positionY + GameConfig.sitStrY ;
			
			canvas.drawText(sitStr ,sitStrX ,sitStrY ,nullBackPaint);		//画坐下文字


		}else{
			
			if(isSelf){			
				// The local player's background is drawn 7 px lower than the seat origin.
				if(hasFocus)
					canvas.drawBitmap(selfBackgroundFocus, positionx, positionY + 7, paint);
				else{
					canvas.drawBitmap(selfBackground, positionx, positionY + 7, paint);
				}
			}else {
				// Other players get a shadow shifted 4 px left and 2 px up, drawn first so the
				// background covers it.
				canvas.drawBitmap(seatshadow, positionx - 4, positionY - 2, paint);		
				 
				canvas.drawBitmap(background, positionx, positionY, paint);	
				
			}	
		}
	}
	
	/**
	 * 画焦点框
	 * @param canvas
	 */
	private void drawFocus(Canvas canvas){

	
		int xx = positionx + GameConfig.focusX ;
		int yy = positionY + GameConfig.focusY ;
		canvas.drawBitmap(backgroundFocus, xx, yy, paint);
	}
	
	/**
	 * 画用户信息
	 * @param canvas
	 * @param isSelf
	 */
	private void drawUser(Canvas canvas, boolean isSelf){		
		if(user != null){
			user.drawSelf(canvas, positionx, positionY, isSelf);		
		}

	}
	/**
	 * 画牌
	 * @param canvas
	 */
	private void drawCard(Canvas canvas, boolean isSelf){
		
		if(userCard[0] != null ){
            // Cards of a folded player are dimmed to alpha 125; the check avoids setting the alpha
            // again every frame, and nothing here restores it.
            if((user.getState() == UserState.GIVEUP) && (userCard[0].getPaint().getAlpha()!=125)){
            	userCard[0].getPaint().setAlpha(125);
            }
			userCard[0].drawSelf(canvas, 0, isShow, positionx, positionY, isSelf);
		}
		if( userCard[1] != null ){
           if((user.getState() == UserState.GIVEUP) && (userCard[1].getPaint().getAlpha()!=125) ){
            	userCard[1].getPaint().setAlpha(125);
            }
			userCard[1].drawSelf(canvas, 1, isShow, positionx, positionY, isSelf);
		}
		
	}
	/**
	 * 画座位倒计时
	 * @param canvas
	 * @param isSelf
	 */
	private void drawTimer(Canvas canvas, boolean isSelf){
	    
		// Alerts play only on the local player's seat and only in the last half of the countdown.
		if(timeLast<=400 && isSelf){
			// At exactly 400 ticks the phone vibrates for 2000 ms when a vibrator exists and the
			// setting allows it; otherwise the sound is played instead.
			if(timeLast ==400){
			    if(GameRoomActivity.vibrator!=null && Setting.zd_init)
			    {
			    	GameRoomActivity.vibrator.vibrate(2000L);
			    }
			    else{
			    	//此处播放声音
					SoundManager.play("txwj");
					SoundManager.play("txwj");
			    }

			}else if(timeLast%40==0){

				//此处播放声音
				SoundManager.play("djs");
			}

		}	
		if(isSelf){
			float l=positionx + GameConfig.timerStartXSelf;
			float t=positionY + GameConfig.timerStartYSelf;
			// The bar shrinks with the remaining ticks, so at timeLast 400 it is half of
			// timerStartWidthSelf wide.
			float r=(float) (l+GameConfig.timerStartWidthSelf * timeLast/800.0);	
			float b=positionY + GameConfig.timerStartBottomSelf;
			canvas.drawBitmap(selfTimer, null, new RectF(l,t,r,b),timerPaint);
		}else{
			float l=positionx + GameConfig.timerStartX;
			float t=positionY + GameConfig.timerStartY;
			float r=(float) (l+GameConfig.timerStartWidth * timeLast/800.0);	
			float b=positionY + GameConfig.timerStartBottom;
			canvas.drawBitmap(otherTimer, null, new RectF(l,t,r,b),timerPaint);
		}
		
	    // Decremented after drawing, so the first frame after setHasFocus shows the full width of
	    // 800/800.
	    timeLast--;
	}
	

	
	/**
	 * 座位不做点击区域判断，始终返回false
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean contains(int x, int y){
		return false;
	}
	
	/**
	 * Action 0 opens the info box for an occupied seat; action 1 tries to sit down on an empty
	 * one.
	 */
	public void onClick(int action) {

		switch (action) {
		case 0:
			// Seats whose user is in the OUT state do not open the info box.
			if (!isEmpty()&&user.getState()!=UserState.OUT) {
				UserInfoBox self=UserInfoBox.self;
				self.setVisibility(android.view.View.VISIBLE);
				self.setInfoTarget(user);
				self.startAnimation();
				RoomManager.isBoxShow=true;
			}
			break;
		case 1:
			// Sitting is only offered when this seat is empty and the local player has no seat,
			// shown by -1.
			if (isEmpty() && RoomManager.getInstance(null).getSeatManager().getHasSeatId() == -1) {
				switch(UserInfo.getInstance().getTableType()){
				case 0:
					// For table type 0, when getTtype is 0 and getMmoney is above 5000, a toast is
					// shown instead of the buy-in dialog.
					if(UserInfo.getInstance().getTtype()==0 && UserInfo.getInstance().getMmoney()>5000){
						Toast.makeText(GameActivity.getInstance(), GameActivity.getInstance().getResources().getString(R.string.money_flow), Toast.LENGTH_SHORT).show();
					}
					else{
						sitDown(DialogType.sitDownBuy);							
					}
				    break;
				case 1:
					sitDown(DialogType.matchRoomSitDownBuy);
				    break;
				}
				
			}
		}
	}


	private void sitDown(final int type) {
		
		ShowDialog.builder().setSubmitClickListener(new DialogClickListener() {
			
			@Override
			public void onClick(Object... obj) {
				// The dialog's first argument is cast to Long and sent along with this seat's id.
				CmdSender.getInstance().SendSitRequset(seatId, (Long) obj[0]);
			}
		}).show(GameRoomActivity.getInstance(), type);
	}

	public boolean getShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	/**
	 * Indexes outside 0 and 1 are ignored; with no user, both slots are cleared whatever card is
	 * passed.
	 */
	public void addCard(Card mCard, int index) {
		if(user != null){
		    if(index >= 0 && index <= 1){
		        userCard[index] = mCard;
		    }
		}else{
			userCard[0] = null;
			userCard[1] = null;
		}
		
	}
	

	/**
	 * Also turns off isShow, so the next cards start face down until setShow is called.
	 */
	public void removeCard() {
		setShow(false);
		if(userCard[0] != null){
			userCard[0].recycle();
			userCard[0] = null;
		}

		if(userCard[1] != null){
			userCard[1].recycle();
			userCard[1] = null;
		}

	}

    /**
     * Returns the live array, so writes by the caller change this seat's cards.
     */
    public Card[] getUserCard() {
        return userCard;
    }
	


}
