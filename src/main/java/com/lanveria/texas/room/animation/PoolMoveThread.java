/*
 * Moves a pot's winnings to a winner's seat, then credits them. The first 35 calls only count
 * down. The next call reads the pool's position and the seat's target point, sets the pool's
 * moving amount and plays the chip sound. Over 20 calls the pool's move position slides to the
 * seat, then 30 more calls hold it there. On the 86th call the animation unregisters, adds
 * moveMoney to the seat and its user, and returns the pool to its fixed position with a zero
 * moving amount.
 */
package com.lanveria.texas.room.animation;

import android.graphics.Canvas;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.Pool;
import com.lanveria.texas.room.entity.Seat;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.PoolConstants;
import com.lanveria.texas.room.utils.SeatConstants;

public class PoolMoveThread implements Animation {

	int step =0;
	Pool pool = null;
	int positionX = 0;
	int positionY = 0;
	/** 移动到用户的X坐标 */
	int x = 0;
	/** 移动到用户的Y坐标 */
	int y = 0;
	/** X轴移动长度 */
	float lengthX = 0;
	/** Y轴移动长度 */
	float lengthY = 0;
	/** 初始化标识 */
	boolean init = true;
	/** 筹码总共移动步骤 */
	private int count = 20;
	/** 开始等待 */
	private int startDelay = 0;
	/** 结束等待 */
	private int endDelay =0;
	/** 开始等待动画帧 */
	private int startDelayCount = 35;
	/** 结束等待动画帧	 */
	private int endDelayCount = 30;
	/** 奖池ID */
	private int poolId;
	/** 用户座位ID */
	private int seatId;
	/** 赢筹码 */
	private long moveMoney;
	public PoolMoveThread(int poolId, int seatId, long moveMoney)
	{
		this.poolId = poolId;
		this.seatId = seatId;
		this.moveMoney = moveMoney;
	}
	@Override
	public void exec(Canvas canvas) {
		// The counter increments before init, so nothing is resolved or drawn during the opening
		// pause.
		if(startDelay<startDelayCount)
		{
			startDelay++;
			return;
		}
		/**
		 * 初始化
		 */
		if (init) 
		{
			// A Pool must already exist for poolId; its current position is the start point.
			pool = RoomManager.getInstance(null).getPoolManager().getPool(poolId);
			positionX = pool.getPositionX();
			positionY = pool.getPositionY();
			// The chips aim 35 px right of and below the seat's position.
			x = SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(seatId))+35;
			y = SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(seatId))+35;
			/*
			 * 奖池中每个筹码和用户移动距离
			 */
			lengthX = x - positionX;
			lengthY = y - positionY;
			// The moving amount stays set for the whole slide and hold, and is reset to 0 when the
			// animation ends.
			pool.setMoveMoney(moveMoney);
			init = false;
			SoundManager.play("ydcm");
		}
		/**
		 * 动画结束
		 */
		if (step >= count) 
		{
			// Holds the chips at the seat for 30 calls before any money changes hands.
			if(endDelay<endDelayCount)
			{
				endDelay++;
			}
			else
			{
				RoomManager.getInstance(null).getAnimationManager().setCurrentAnimation(null);
				Seat seat = RoomManager.getInstance(null).getSeat(seatId);
				if(seat!=null)
				{
					// Both the seat and its user are credited, and a seat that has since emptied
					// is skipped.
					seat.setMoney(seat.getMoney()+moveMoney);
					User user = seat.getUser();
					if(user!=null)
					{
						user.setMoney(user.getMoney()+moveMoney);
					}
				}
				pool.setMoveMoney(0);
				// The move position goes back to the pool's fixed constant point, ready for the
				// next pot move.
				pool.setMovePositionX(PoolConstants.getPositionX(poolId));
				pool.setMovePositionY(PoolConstants.getPositionY(poolId));
			}

		} 
		else 
		{
			if (step >= 0 && step < count) 
			{
				/*
				 * 移动筹码
				 */
				if(step==count-1)
				{
					// The last step snaps to the exact target, because interpolation at step 19
					// covers only 19/20 of the distance.
					pool.setMovePositionX(x);
					pool.setMovePositionY(y);
				}
				else
				{
					// Float interpolation, e.g. positionX 200 and x 400 at step 10 give 200 +
					// 200*10/20 = 300.
					pool.setMovePositionX(positionX + lengthX * step / count);
					pool.setMovePositionY(positionY + lengthY * step / count);
				}
				step++;
			}
		}
	}

}
