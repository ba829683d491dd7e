/*
 * Implements the popup panel that shows a seated player's avatar, name, money, title and level,
 * and offers "add friend" and "send chips" buttons. The expected call order is: setRoom, then
 * setInfoTarget to load the bitmaps, then startAnimation, which fills the display fields via
 * initDatas and scales the view in. After that, onDraw paints the panel on whichever half of the
 * screen is opposite the player's seat. Drawing records the side in isLeft and the button origin
 * in addFriendStartX/Y. onTouchEvent reads those same fields, so touch hit zones always follow the
 * most recent draw.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.utils.BitmapUtil;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.PaintUtils;
import com.lanveria.texas.room.utils.SeatConstants;
import com.lanveria.texas.room.view.Room;

/**
 * Custom view for one player's info panel; the latest instance is also exposed through the static
 * field self, which the touch handler uses to hide and recycle the panel.
 */
public class UserInfoBox extends View
{

	private Bitmap bg;
	// application data
	User target;
	private String name;
	private Bitmap head;
	private String money;
	private String level;
	private String title;
	private Room room;
	// paint object
	private Paint paint;
	private String nameLabel, moneyLabel;
	/**
	 * 1 draws the panel at GameConfig.userInfoBgLeft, for a seat on the left half; 2 shifts every
	 * coordinate left by userInfoBgLeft so the panel starts at x = 0, for a seat on the right
	 * half.
	 */
	private int direction;
	private int headXStart, headYStart, headWidth, headHeight;
	private int title_start;
	private int levelStartX;
	/**
	 * Set during drawing to match direction and read by onTouchEvent to decide which side counts
	 * as outside the panel.
	 */
	private boolean isLeft;
	private Bitmap levelBg;
	private Bitmap sendchip;
	private Bitmap addFriend;
	private UserInfo userInfoSelf = UserInfo.getInstance();
	/**
	 * Refreshed on every drawSendChip call and read by onTouchEvent, so the cooldown check uses
	 * the state as of the last frame.
	 */
	private boolean canSendChip;
	/**
	 * Left edge of the add-friend button, recomputed in drawAddFriend; the send-chip button sits
	 * 200 to 290 pixels to its right.
	 */
	private int addFriendStartX;
	public static UserInfoBox self;
	private int addFriendStartY;

	public User getUser()
	{
		return target;
	}

	/**
	 * Finds the seat the local player occupies through the room's SeatManager and returns that
	 * seat's user; room must have been set through setRoom beforehand.
	 */
	public User getSelf()
	{
		room = getRoom();

		RoomManager roomManager = room.getRoomManager();
		SeatManager seatManager = roomManager.getSeatManager();
		int seatId = seatManager.getHasSeatId();
		Seat seat = seatManager.getSeat(seatId);
		return seat.getUser();
	}

	public UserInfoBox(GameRoomActivity context)
	{
		super(context);
		self = this;
		this.nameLabel = GameRoomActivity.getInstance().getResources()
				.getString(R.string.userinfo_name);
		this.moneyLabel = GameRoomActivity.getInstance().getResources()
				.getString(R.string.userinfo_property);

		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Picks the text size by screen class; a flag outside 0 to 3 keeps Paint's default size.
		switch (GameConfig.screenFlag)
		{
			case 0:
				paint.setTextSize(16);
				break;
			case 1:
				paint.setTextSize(16);
				break;
			case 2:
				paint.setTextSize(18);
				break;
			case 3:
				paint.setTextSize(18);
				break;
		}

	}

	public Room getRoom()
	{
		return room;
	}

	public void setRoom(Room room)
	{
		this.room = room;
	}

	/**
	 * Stores the player and loads the four bitmaps the panel draws; it returns this so
	 * startAnimation can be chained.
	 */
	public UserInfoBox setInfoTarget(User target)
	{
		this.target = target;

		bg = BitmapUtil.getBitmap(R.drawable.userinfobox_bg);
		levelBg = BitmapUtil.getBitmap(R.drawable.level_bg);
		sendchip = BitmapUtil.getBitmap(R.drawable.sendchip);
		addFriend = BitmapUtil.getBitmap(R.drawable.addfriend);
		return this;
	}

	public void onDraw(Canvas canvas)
	{
		drawSelf(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isLeft) {//userinfobox在右边
				// On the right-side layout the panel begins at userInfoBgLeft, so a press left of
				// it closes the panel.
				if (x < GameConfig.userInfoBgLeft) {
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						self.setVisibility(GONE);
						RoomManager.isBoxShow = false;
						self.recycle();
						break;
				}
				}

			}
			else {
				// On the left-side layout the panel starts at x = 0, so a press beyond the
				// background width closes the panel.
				if (x > bg.getWidth()) {
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						self.setVisibility(GONE);
						RoomManager.isBoxShow = false;
						self.recycle();
						break;
				}
				}
			}

			User u = target;
			// Add-friend hit zone is 90 by 35 pixels from addFriendStartX/Y; the request is only
			// sent when the local player is seated, otherwise a centered toast is shown.
			if (x >= addFriendStartX && x <= addFriendStartX + 90 && y >= addFriendStartY
					&& y <= addFriendStartY + 35) {
				if(userInfoSelf.isSeat()){
				int id = u.getUserId();
				System.out.println("add friend" + id);
				AsynPHPCMDSender.getInstance().addFriend(id,
						GameRoomActivity.getInstance().getMyHandler());}
				else{
					Toast toast = Toast.makeText(GameRoomActivity.getInstance(),
							"添加好友必须要坐下", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		
		
			//发送筹码
			if (x >= addFriendStartX + 200 && x <= addFriendStartX + 290 && y >= addFriendStartY
					&& y <= addFriendStartY + 35) {
				
				// Both the cooldown and being seated are required; when both fail, the cooldown
				// message wins because it is tested first.
				if(canSendChip&&userInfoSelf.isSeat()){
				
				User user = getSelf();
				int  tableId = userInfoSelf.getTid();
				int destSeatId = u.getSeatId();
				System.out.println("target seatid="+destSeatId);
				System.out.println("uself seatid="+user.getSeatId());
				System.out.println("table type" + UserInfo.getInstance().getTableType());
				
				long money = 0;
				// Gift is the sender's money minus two small blinds, clamped to the range 0 to
				// 1000. With a small blind of 50: 500 money gives 400, 80 gives -20 and so 0, and
				// 1200 gives 1100 and so 1000.
				if (user.getMoney() - 2 * userInfoSelf.getSmallBlind() > 0&&user.getMoney() -2 * userInfoSelf.getSmallBlind()<1000)
				{
					money = user.getMoney() - 2 * userInfoSelf.getSmallBlind();
				}
				else if(user.getMoney() -2 * userInfoSelf.getSmallBlind()<=0){
					money=0;
				}				
				else
				{
					money = 1000;
				}
			   int moneyint = (int) money;
				
				
			if (CmdSender.getInstance() != null)
			{
				
				CmdSender.getInstance().RequestFromToChips(tableId,
						destSeatId, -1, moneyint , 1, "", 0);
				// Records the send time so the next canSendChip check, made in drawSendChip,
				// starts the cooldown from now.
				userInfoSelf.setChipSendTime(System.currentTimeMillis());
			}
				
		}
			else if(!canSendChip ){
				Toast toast = Toast.makeText(GameRoomActivity.getInstance(),
						"赠送筹码间隔5分钟", Toast.LENGTH_SHORT);
				System.out.println("赠送筹码间隔5分钟");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
			else if(! userInfoSelf.isSeat()){
				Toast toast = Toast.makeText(GameRoomActivity.getInstance(),
						"赠送筹码必须要坐下", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			}

			// Any press consumes the event, whether or not it hit a button; other actions return
			// false.
			return true;
		}

		

		return false;
	}

	// draw something in this method
	private void drawSelf(Canvas canvas)
	{
		// recycle may have freed these bitmaps after an earlier close, so they are reloaded before
		// drawing.
		if (bg == null || bg.isRecycled())
		{
			bg = BitmapUtil.getBitmap(R.drawable.userinfobox_bg);
		}

		if (levelBg == null || levelBg.isRecycled())
		{
			levelBg = BitmapUtil.getBitmap(R.drawable.level_bg);
		}
		if (direction == 1)
		{
			canvas.drawBitmap(bg, GameConfig.userInfoBgLeft, GameConfig.userInfoBgTop,
					paint);
			// Head is drawn into a rectangle of the size worked out by reSetShowHeadSize and
			// offset by headXStart/headYStart to center it in the head slot.
			canvas.drawBitmap(head, null,
					new Rect(GameConfig.headLeft + headXStart, GameConfig.headTop
							+ headYStart, GameConfig.headLeft + headXStart + headWidth,
							GameConfig.headTop + headYStart + headHeight), null);
			canvas.drawBitmap(levelBg, null, new Rect(GameConfig.levelBgLeft,
					GameConfig.levelBgTop, GameConfig.levelBgRight, GameConfig.levelBgBottom),
					null);
			paint.setColor(Color.YELLOW);
			canvas.drawText(title, title_start, GameConfig.title_startY, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(nameLabel + "  " + name, GameConfig.nameX, GameConfig.nameY,
					paint);
			canvas.drawText(moneyLabel + "  $" + money, GameConfig.moneyX,
					GameConfig.moneyY, paint);
			paint.setColor(Color.rgb(153, 102, 102));
			canvas.drawText(level, levelStartX, GameConfig.levelStartY, paint);
			isLeft = false;
			drawSendChip(canvas);
			drawAddFriend(canvas);
		}
		else if (direction == 2)
		{
			// The x works out to 0: every coordinate in this branch subtracts userInfoBgLeft to
			// move the whole layout to the screen's left edge.
			canvas.drawBitmap(bg, GameConfig.userInfoBgLeft - GameConfig.userInfoBgLeft,
					GameConfig.userInfoBgTop, paint);
			canvas.drawBitmap(head, null, new Rect(GameConfig.headLeft
					- GameConfig.userInfoBgLeft + headXStart, GameConfig.headTop
					+ headYStart, GameConfig.headLeft - GameConfig.userInfoBgLeft
					+ headXStart + headWidth, GameConfig.headTop + headYStart + headHeight),
					null);
			canvas.drawBitmap(levelBg, null, new Rect(GameConfig.levelBgLeft
					- GameConfig.userInfoBgLeft, GameConfig.levelBgTop,
					GameConfig.levelBgRight - GameConfig.userInfoBgLeft,
					GameConfig.levelBgBottom), null);
			paint.setColor(Color.YELLOW);
			canvas.drawText(title, title_start, GameConfig.title_startY, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(nameLabel + "  " + name, GameConfig.nameX
					- GameConfig.userInfoBgLeft, GameConfig.nameY, paint);
			canvas.drawText(moneyLabel + "  $" + money, GameConfig.moneyX
					- GameConfig.userInfoBgLeft, GameConfig.moneyY, paint);
			paint.setColor(Color.rgb(153, 102, 102));
			canvas.drawText(level, levelStartX, GameConfig.levelStartY, paint);
			isLeft = true;
			drawSendChip(canvas);
			drawAddFriend(canvas);
		}
	}

	/**
	 * The send-chip rectangle uses addFriendStartX/Y as last set by drawAddFriend, which drawSelf
	 * calls after this method.
	 */
	private void drawSendChip(Canvas canvas)
	{
		canSendChip = userInfoSelf.canSendChip(userInfoSelf.getChipSendTime(),
				System.currentTimeMillis());
		Rect sendMoneyRect = new Rect(addFriendStartX + 200, addFriendStartY, addFriendStartX
				+ 290, addFriendStartY + 35);
		if (canSendChip&&userInfoSelf.isSeat())
		{
			canvas.drawBitmap(sendchip, null, sendMoneyRect, null);
		}
		else
		{
			canvas.drawBitmap(sendchip, null, sendMoneyRect, null);
		}

	}

	private void drawAddFriend(Canvas canvas)
	{
		if (!isLeft)
		{
			addFriendStartX = GameConfig.levelBgLeft - 192;
		}
		else
		{
			addFriendStartX = GameConfig.levelBgLeft - GameConfig.userInfoBgLeft - 192;
		}
		// Places the buttons two text-line gaps below the money line and 5 pixels higher; with
		// nameY 100 and moneyY 130 this gives 60 + 130 - 5 = 185.
		addFriendStartY = (GameConfig.moneyY - GameConfig.nameY) * 2 + GameConfig.moneyY - 5;
		Rect sendMoneyRect = new Rect(addFriendStartX, addFriendStartY, addFriendStartX + 90,
				addFriendStartY + 35);
		canvas.drawBitmap(addFriend, null, sendMoneyRect, null);
	}

	/**
	 * Scales from zero to full size over 150 ms, pivoting on the target's on-screen seat position,
	 * so the panel appears to grow out of the seat.
	 */
	public void startAnimation()
	{
		User user = target;

		initDatas();

		int left = SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(
				user.getSeatId()));
		int top = SeatConstants.getPositionY(UserInfo.getInstance().getMoveResult(
				user.getSeatId()));

		Animation mAnimationScale;
		mAnimationScale = new ScaleAnimation(0f, 1, 0f, 1, Animation.ABSOLUTE, left,
				Animation.ABSOLUTE, top);
		mAnimationScale.setDuration(150);
		startAnimation(mAnimationScale);
	}

	/**
	 * Resolves the avatar by falling back from the big picture to the small picture, then to the
	 * default bitmap for the sex, where "1" selects the woman image. It also null-proofs the text
	 * fields and chooses direction from which half of the screen the seat lies in.
	 */
	private void initDatas()
	{
		if (target != null)
		{
			User user = target;
			head = user.getBigPic();
			if (head == null)
			{
				head = user.getPic();

				if (head == null)
				{
					if ("1".equals(user.getSex()))
					{
						head = User.getDefaultWomanBitmap();
					}
					else
					{
						head = User.getDefaultManBitmap();
					}
				}
			}
			name = user.getUserName();
			money = String.valueOf(user.getUserMoney());
			level = user.getLevel();
			title = user.getTitle();
			if (name == null)
			{
				name = "";
			}
			else
			{
				// Names wider than GameConfig.nameWidth are cut to the characters breakText fits
				// in that width, and "..." is then appended.
				int nameWidth = (int) (paint.measureText(name) + 0.5f);// 实际文本宽度
				if (nameWidth > GameConfig.nameWidth)
				{
					int position = paint.breakText(name, true, GameConfig.nameWidth, null);
					name = name.substring(0, position) + "...";
				}
			}
			if (money == null)
			{
				money = "";
			}
			if (level == null)
			{
				level = "";
			}
			if (title == null)
			{
				title = "";
			}
			if (SeatConstants.getPositionX(UserInfo.getInstance().getMoveResult(
					user.getSeatId())) < GameConfig.screenWidth / 2)
			{
				direction = 1;
				// Title is centered between the panel's left edge and the screen's right edge; the
				// level is centered within the level badge bounds.
				title_start = PaintUtils.getPaintTextCenterStart(GameConfig.userInfoBgLeft,
						GameConfig.screenWidth, title, paint);
				levelStartX = PaintUtils.getPaintTextCenterStart(GameConfig.levelBgLeft,
						GameConfig.levelBgRight, level, paint);
			}
			else
			{
				direction = 2;
				title_start = PaintUtils.getPaintTextCenterStart(GameConfig.userInfoBgLeft
						- GameConfig.userInfoBgLeft, GameConfig.screenWidth
						- GameConfig.userInfoBgLeft, title, paint);
				levelStartX = PaintUtils.getPaintTextCenterStart(GameConfig.levelBgLeft
						- GameConfig.userInfoBgLeft, GameConfig.levelBgRight
						- GameConfig.userInfoBgLeft, level, paint);
			}

			if (head != null)
			{
				headWidth = head.getWidth();
				headHeight = head.getHeight();
				reSetShowHeadSize();
			}
		}
	}

	/**
	 * Scales the head so its longer side matches the show width or height, keeping the aspect
	 * ratio and rounding to the nearest pixel. With a 60 by 60 slot, a 120 by 80 image gets ratio
	 * 0.5, becomes 60 by 40, and is offset by 0 horizontally and 10 vertically.
	 */
	private void reSetShowHeadSize()
	{
		float ratio = 0;
		if (headWidth >= headHeight)
		{
			ratio = (float) GameConfig.headShowWidth / headWidth;
		}
		else
		{
			ratio = (float) GameConfig.headShowHeight / headHeight;
		}
		headWidth = (int) (headWidth * ratio + 0.5f);
		headHeight = (int) (headHeight * ratio + 0.5f);

		headXStart = (GameConfig.headShowWidth - headWidth) / 2;
		headYStart = (GameConfig.headShowHeight - headHeight) / 2;
	}

	/**
	 * Frees only the background and level bitmaps; the head, send-chip and add-friend bitmaps are
	 * left as they are.
	 */
	public void recycle()
	{
		if (bg != null && !bg.isRecycled())
		{
			bg.recycle();
		}

		if (levelBg != null && !levelBg.isRecycled())
		{
			levelBg.recycle();
		}
	}
}
