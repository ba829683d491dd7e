/*
 * Draws a mail icon flying from the local player's seat to the other user shown in
 * UserInfoBox.self, one frame per exec call. The first call resolves both screen points. Each of
 * the next 35 calls draws one interpolated frame. The following call clears the room's current
 * animation.
 */
package com.lanveria.texas.room.animation;

import android.graphics.Canvas;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.entity.UserInfoBox;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.BitmapUtil;
import com.lanveria.texas.room.utils.SeatConstants;

public class AddFriendMoveThread implements Animation {

	int step = 0;
	int count = 35;
	int xFrom;
	int yFrom;
	int xTo;
	int yTo;
	boolean init = true;
	@Override
	public void exec(Canvas canvas) {
		if (init) 
		{
			UserInfoBox uib=UserInfoBox.self;
			User selfuser=uib.getSelf();
			User otheruser=uib.getUser();
			int selfSeatId=selfuser.getSeatId();
			int otherSeatId=otheruser.getSeatId();
			System.out.println("selfSeatId"+selfSeatId+"userSeatId"+otherSeatId);
						
			// Both endpoints use the same seat-to-position lookup plus a 6 pixel offset.
			xFrom=SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(selfSeatId))+6;
			yFrom=SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(selfSeatId))+6;

			xTo=SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(otherSeatId))+6;
			yTo =SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(otherSeatId))+6;
			init = false;
			
		} 
		// Runs on the 36th call: it draws nothing and unregisters this animation.
		if (step == count) 
		{
			RoomManager.getInstance(null).getAnimationManager()
					.setCurrentAnimation(null);
			
		} 
		else 
		{
			if (step >= 0 && step < count) 
			{
				
				// Integer interpolation that multiplies before dividing, e.g. xFrom 100, xTo 450,
				// step 10 gives 100 + 350*10/35 = 200. The last drawn frame is step 34, so the
				// icon stops 1/35 short of the target.
				int tempX = xFrom + (xTo - xFrom)* step / count;
				int tempY = yFrom + (yTo - yFrom)* step / count;

				canvas.drawBitmap(BitmapUtil.getBitmap(R.drawable.mail),
						tempX, tempY, null);
				step++;
				System.out.println("canvas draw");
			}
		}

	}

}
