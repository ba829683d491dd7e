/*
 * Draws yellow tip text over a shared background bitmap in match rooms. While table type is 1 and
 * game state is 0, it counts occupied seats 1 to 9 and shows how many more players are needed.
 * After setShowBlindChange(true) it shows the new blinds for 160 draw passes. The background is
 * recycled whenever the waiting tip is not shown and is reloaded on demand.
 */
package com.lanveria.texas.room.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.utils.BitmapUtil;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;

/***
 * 比赛房间 开局游戏前，或游戏过程中（升级盲注时）的提示管理类
 * 
 */
public class MatchRoomTipsManager {
	private  Bitmap tipBig;
	private Paint paint;
	private StringBuffer tipBuffer;
	private Context mContext;
	private boolean isShowBlindChange;
	private int blindShowTime;

	public  MatchRoomTipsManager(Context context){
		tipBig  = BitmapUtil.getBitmap(R.drawable.room_tip_bg);
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setTextSize(20.0f);
		mContext = context;
	}
	
	public void drawSelf(Canvas canvas) {
		// 只针对于比赛房间，游戏未开始时，画出提示 “还需要X人，才能开始游戏”
		if (UserInfo.getInstance().getTableType() == 1 && MatchRoomInfos.getInstance().getGameState()==0) {
			tipBuffer = new StringBuffer();
			int usedSeatCount = 0;
			// With a null context getInstance only returns the existing room singleton and never
			// creates one, so RoomManager must already have been built.
			RoomManager gRoomManager = RoomManager.getInstance(null);
			SeatManager gSeatManager = gRoomManager.getSeatManager();
			for (int i = 1; i <= 9; i++) {
				Seat seat = gSeatManager.getSeat(i);
				// getSeat returns a seat for every id from 1 to 9, so no null check on the seat is
				// needed here.
				if (seat.getUser()!= null) {
					usedSeatCount++;
				}
			}
			
			// A full table of nine users draws no waiting tip.
			if(usedSeatCount >= 0 && usedSeatCount < 9){
				if (tipBig == null || tipBig.isRecycled()) {
					tipBig = BitmapUtil.getBitmap(R.drawable.room_tip_bg);
				}
				canvas.drawBitmap(tipBig, GameConfig.matchTableWaitTipStartX, GameConfig.matchTableWaitTipStartY, null);
				tipBuffer.append(mContext.getResources().getString(R.string.need_players_1));
				// For example, with six users seated, 3 is inserted between the two resource
				// strings.
				tipBuffer.append(9-usedSeatCount);
				tipBuffer.append(mContext.getResources().getString(R.string.need_players_2));
				// Centres the text in a 317-pixel-wide area starting at tipStrBgStartX. Text 117
				// px wide starts 100 px in, since (317 - 117) / 2 = 100.
				int tipStartX = GameConfig.tipStrBgStartX + (317 - (int) paint.measureText(tipBuffer.toString())) / 2;
				canvas.drawText(tipBuffer.toString(), tipStartX, GameConfig.tipStrBgStartY + 30, paint);
			}
			tipBuffer = null;
		} else {
			recycle();
		}
		
		if(isShowBlindChange)
			drawBlindChange(canvas);
		
	}
	
	private void drawBlindChange(Canvas canvas){
		// Counts draw passes, not time. After 160 passes it clears the flag and frees the bitmap.
		if(blindShowTime<160){
			tipBuffer = new StringBuffer();
			int smallBlind = MatchRoomInfos.getInstance().getSmallBlind();
			if (tipBig == null || tipBig.isRecycled()) {
				tipBig = BitmapUtil.getBitmap(R.drawable.room_tip_bg);
			}
			
			canvas.drawBitmap(tipBig, GameConfig.matchTableWaitTipStartX, GameConfig.matchTableWaitTipStartY, null);
			
			String raiseBlindTip = mContext.getResources().getString(R.string.raise_blind);
			tipBuffer.append(raiseBlindTip);
			// The big blind is shown as twice the small blind, so 50 gives "50/100".
			tipBuffer.append(smallBlind+"/"+(smallBlind*2));
			int tipStartX = GameConfig.tipStrBgStartX + (317 - (int) paint.measureText(tipBuffer.toString())) / 2;
			canvas.drawText(tipBuffer.toString(), tipStartX, GameConfig.tipStrBgStartY + 30, paint);
			blindShowTime++;
		}else{
			isShowBlindChange = false;
			recycle();
		}
	}
	
	/**
	 * Also rewinds the pass counter, so calling it while a tip is showing restarts the 160-pass
	 * run.
	 */
	public void setShowBlindChange(boolean isShowBlindChange){
		this.isShowBlindChange = isShowBlindChange;
		this.blindShowTime = 0;
	}
	
	/**
	 * Nulling the reference makes both draw methods reload the bitmap the next time they need it.
	 */
	private void recycle(){
		if (tipBig != null && !tipBig.isRecycled()) {
			tipBig.recycle();
			tipBig = null;
		}
	}
}
