/*
 * Animates a chip gift from one seat to another, with the gifted amount drawn under the chip. The
 * constructor stores the two seat ids, both players' resulting balances and the gift amount. The
 * first exec applies the new balances at once and computes start and end points. The next 35 calls
 * draw the chip and label at interpolated positions, and the call after that clears the current
 * animation.
 */
package com.lanveria.texas.room.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.BitmapUtil;
import com.lanveria.texas.room.utils.SeatConstants;

public class ChipGiftMoveThread implements Animation {

	int step = 0;
	int count = 35;
	int xFrom;
	int yFrom;
	int xTo;
	int yTo;
	private int fSid;
	private long tChips;
	private long fChips;
	private int tSid;
	boolean init = true;
	private long giftChips;
	private Paint paint;
	/**
	 * fChips and tChips are final balances, not deltas; they are written to the users on the first
	 * frame, before the chip reaches its target.
	 */
	public  ChipGiftMoveThread(int fSid,int tSid,long fChips,long tChips,long giftChips)
	{
		this.fChips=fChips;
		this.tChips=tChips;
		this.fSid=fSid;
		this.tSid=tSid;
		this.giftChips=giftChips;		
	}
	@Override
	public void exec(Canvas canvas) {
		if (init) 
		{
			// Both seats are expected to hold a user here; the balances are set before any
			// movement is drawn.
			User fromUser=RoomManager.getInstance(null).getSeat(fSid).getUser();
			User toUser=RoomManager.getInstance(null).getSeat(tSid).getUser();
			fromUser.setMoney(fChips);
			toUser.setMoney(tChips);
			int fromSeatId=fromUser.getSeatId();
			int toSeatId=toUser.getSeatId();
			System.out.println("selfSeatId"+fromSeatId+"userSeatId"+toSeatId);
						
			// The +16 and +10 offsets apply to both endpoints, so the path only moves with the
			// seats.
			xFrom=SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(fromSeatId))+16;
			yFrom=SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(fromSeatId))+10;

			xTo=SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(toSeatId))+16;
			yTo =SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(toSeatId))+10;
			paint=new Paint();
			init = false;
			
		} 
		// Equality suffices because step only grows by one from 0; the 36th call unregisters
		// without drawing.
		if (step == count) 
		{
			RoomManager.getInstance(null).getAnimationManager()
					.setCurrentAnimation(null);
			
		} 
		else 
		{
			if (step >= 0 && step < count) 
			{
				
				int tempX = xFrom + (xTo - xFrom)* step / count;
				int tempY = yFrom + (yTo - yFrom)* step / count;

				canvas.drawBitmap(BitmapUtil.getBitmap(R.drawable.texas_chip02),
						tempX, tempY, null);
				paint.setColor(Color.CYAN);
				// The amount is drawn 7 px right of and 37 px below the chip's top-left corner, so
				// the label travels with the chip.
				canvas.drawText(giftChips+"", tempX+7, tempY+37, paint);
				step++;
				System.out.println("canvas draw");
			}
		}

	}

}
