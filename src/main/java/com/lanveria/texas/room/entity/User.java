/*
 * Holds one player's profile and table data and draws the avatar, chip count, state text and name
 * relative to a seat origin given by the caller. The setters for money, name and state work out
 * display strings and horizontal start offsets once, using this user's paint, so the draw methods
 * only add the seat origin. Each of these setters checks whether seatId equals the local player's
 * seat id from the seat manager and lays text out differently for that seat, so seatId must be set
 * first, as the full constructor does. Two users are equal when their userId matches.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.RoomBitmapIds;
import com.lanveria.texas.room.utils.UserConstants;
import com.lanveria.texas.room.utils.UserState;

public class User {

	/**
	 * Used both to draw and to measure text, so its text size decides every cached width and
	 * offset below.
	 */
	private Paint paint = new Paint();

	private String icon;
	// 头像
	private String bigIcon;
	// 等级
	private String level;
	/**
	 * Only stored and returned here.
	 */
	private Bitmap bigPic;
	// 头衔
	private String title;

	private String userName;
	// 账户金币数
	private long userMoney;

	// 座位号
	private int seatId;
	/**
	 * Formatted chip text built by setMoney and drawn by drawMoney and drawMoneySelf.
	 */
	private String moneyStr;
	// 桌内金币
	private long money;
	// 用户ID
	private int userId;
	// 当前筹码数
	private long chipinMoney;
	// 头像
	private Bitmap pic;
	/**
	 * Only stored and returned here.
	 */
	private int sup;

	// 用户状态
	private int state;
	/**
	 * Horizontal offset of the money text from the seat origin, set by setMoney.
	 */
	private int moneyStart;
	/**
	 * Horizontal offset of the state text, set by setState whenever the state is not -1.
	 */
	private int stateStart;
	/**
	 * Name offset from setUserName, computed only for seats other than the local player's.
	 */
	private int nameStart;
	/**
	 * Shortened state text for the local player's seat, set by setState and preferred by
	 * drawStateSelf.
	 */
	private String tempStste;

	private int isPlay;

	private int chipintype;

	private String sex;
	// 是否属于小盲注
	private boolean smallBlindFirstChipin;
	/**
	 * Fallback avatars loaded once when the class loads and used when pic is null.
	 */
	public static Bitmap defaultBitmapMan;
	public static Bitmap defaultBitmapWoman;
	
	private boolean isWin;
	static{
		defaultBitmapMan=RoomBitmapIds.getBitmap("men_head");
		defaultBitmapWoman=RoomBitmapIds.getBitmap("women_head");
	}
	// 是否属于大盲注
	private boolean bigBlindFirstChipin;
	/**
	 * Name shortened to fit, or null when the full name fits or no layout was done.
	 */
	private String littleName;
	
	public Bitmap getBigPic() {
		return bigPic;
	}

	public void setBigPic(Bitmap bigPic) {
		this.bigPic = bigPic;
	}

	public boolean isWin() {
		return isWin;
	}

	public void setWin(boolean isWin) {
		this.isWin = isWin;
	}

	public int getSup() {
		return sup;
	}

	public void setSup(int sup) {
		this.sup = sup;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSmallBlindFirstChipin() {
		return smallBlindFirstChipin;
	}

	public void setSmallBlindFirstChipin(boolean smallBlindFirstChipin) {
		this.smallBlindFirstChipin = smallBlindFirstChipin;
	}

	public boolean isBigBlindFirstChipin() {
		return bigBlindFirstChipin;
	}

	public void setBigBlindFirstChipin(boolean bigBlindFirstChipin) {
		this.bigBlindFirstChipin = bigBlindFirstChipin;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * The int field is widened to long on return.
	 */
	public long getChipintype() {
		return chipintype;
	}

	public void setChipintype(int chipintype) {
		this.chipintype = chipintype;
	}

	
	public User() {
		super();
		
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		paint.setStrokeWidth(3);
		// Flags 0 and 1 get text size 10 and flags 2 to 4 get 16; other flags keep the default.
		switch (GameConfig.screenFlag) {
		case 0:
			paint.setTextSize(10);
			break;
		case 1:
			paint.setTextSize(10);
			break;
		case 2:
			paint.setTextSize(16);
			break;
		case 3:
			paint.setTextSize(16);
			break;
		case 4:
			paint.setTextSize(16);
			break;
		}
		// -1 means no state, so neither drawState nor drawStateSelf draws any text.
		state = -1;
		smallBlindFirstChipin=false;
	    this.isWin=false;
	   this.bigBlindFirstChipin=false;
	}

	
	
	public User(String userName, long userMoney, int seatId, int userId,
			long money, long chipinMoney,String icon,String bigIcon,  String level, String title,
			int isPlay, int chipintype,String sex) {
		super();
		
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		paint.setStrokeWidth(3);
		switch (GameConfig.screenFlag) {
		case 0:
			paint.setTextSize(10);
			break;
		case 1:
			paint.setTextSize(10);
			break;
		case 2:
			paint.setTextSize(16);
			break;
		case 3:
			paint.setTextSize(16);
			break;
		case 4:
			paint.setTextSize(16);
			break;
		}
		state = -1;
		smallBlindFirstChipin=false;
	    this.isWin=false;
	   this.bigBlindFirstChipin=false;
		// Assigned before setUserName and setMoney because both compare seatId with the local
		// player's seat.
		this.seatId = seatId;
		this.setUserName(userName);
		this.userMoney = userMoney;
		this.userId = userId;
		this.setMoney(money);
		this.chipinMoney = chipinMoney;
		this.icon=icon;
		this.bigIcon=bigIcon;
		this.level=level;
		this.title=title;
		this.isPlay=isPlay;
		this.chipintype=chipintype;
		this.sex = sex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// A state of -1 skips layout and leaves the old stateStart, which is harmless because
		// nothing is drawn for -1.
		if (state != -1) {
			String tmp;
			// isWin picks which text table is used, so setWin must come before setState for the
			// cached width to match what is drawn.
			if(this.isWin){
			    tmp = UserState.getWinState(state);
			}else{
				tmp = UserState.getState(state);
			}
			
			 if (this.seatId == RoomManager.getInstance(null).getSeatManager()
						.getHasSeatId()) {
				// Width rounded to the nearest pixel before comparing with the available width.
				int stateWidth = (int) (this.paint.measureText(tmp) + 0.5f);
				if (stateWidth > GameConfig.stateWidth) {
					// breakText counts the characters that fit in stateWidth minus 6 px, and ".."
					// is appended to them.
					int index = this.paint.breakText(tmp, true,
							GameConfig.stateWidth - 6, null);
					tempStste = tmp.substring(0, index) + "..";
				} else {
					tempStste = tmp;
				}
				// Centres the text inside stateWidth starting at selfStateStart; with stateWidth
				// 60 and text 40 px wide, the offset is selfStateStart plus 10.
				this.stateStart = GameConfig.selfStateStart
						+ (GameConfig.stateWidth - (int) this.paint
								.measureText(tempStste)) / 2;
			} else {

				// Other seats centre the full text in a span otherStateStart wide, and tempStste
				// is not touched because only drawStateSelf reads it.
				this.stateStart = (GameConfig.otherStateStart - (int) this.paint
						.measureText(tmp)) / 2;
			}
		}

	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		// Cleared first so a shorter new name never shows an old shortened one.
		littleName = null;
		// Only other players' names are laid out, because drawName is never called for the local
		// player's seat; null or empty names are skipped.
		if (this.seatId != RoomManager.getInstance(null).getSeatManager()
				.getHasSeatId()&& (userName != null && !"".equals(userName))) {
			int nameWidth = (int) (this.paint.measureText(userName) + 0.5f);
			// A name wider than otherNameWidth is cut where breakText stops, gets "..." and is
			// measured again so the centring uses the shortened width.
			if (nameWidth > GameConfig.otherNameWidth ) {		
				int index = this.paint.breakText(userName,
						true, GameConfig.otherNameWidth , null);
				littleName = userName.substring(0, index) + "...";
				 nameWidth = (int) (this.paint.measureText(littleName) + 0.5f);
			}
			// Centres the name in a 91 px box for flags 0 and 1 and a 129 px box for flags 2 to 4.
			switch (GameConfig.screenFlag) {
			case 0:
				this.nameStart = (91 - nameWidth) / 2;
				break;
			case 1:
				this.nameStart = (91 - nameWidth) / 2;
				break;
			case 2:
				this.nameStart = (129 - nameWidth) / 2;
				break;
			case 3:
				this.nameStart = (129 - nameWidth) / 2;
				break;
			case 4:
				this.nameStart = (129 - nameWidth) / 2;
				break;

			}	
		}

	}

	public long getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(long userMoney) {
		this.userMoney = userMoney;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {

		this.seatId = seatId;
	}

	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}

	public long getMoney() {
		return money;
	}
    public static Bitmap getDefaultManBitmap(){
    	return defaultBitmapMan;
    }
    public static Bitmap getDefaultWomanBitmap(){
    	return defaultBitmapWoman;
    }

	/**
	 * 格式化金币数
	 * 
	 * @param money
	 */
	public void setMoney(long money) {
		this.money = money;

		long thousands = 0;
		// Amounts of 100000 or more are shown in thousands with a "k": 250000 becomes 250 before
		// the moneyRegex replacement, while 99999 is formatted whole.
		if (money >= 100000) {
			thousands = money / 1000;
		}
		if (thousands > 0) {
			String temp = ("" + thousands).trim();
			temp = temp.replaceAll(UserConstants.moneyRegex, "$1,");
			this.moneyStr = temp + "k";
		} else {
			String temp = ("" + money).trim();
			temp = temp.replaceAll(UserConstants.moneyRegex, "$1,");
			this.moneyStr = temp;
		}

		// The local player's seat centres the text in 68 px starting at 79, or 96 px starting at
		// 133; a 30 px string on flag 0 gives (68-30)/2+79 = 98.
		if (this.seatId == RoomManager.getInstance(null).getSeatManager().getHasSeatId()) {
			switch (GameConfig.screenFlag) {
			case 0:
				this.moneyStart = (68 - (int) this.paint
						.measureText(this.moneyStr)) / 2 + 79;
				break;
			case 1:
				this.moneyStart = (68 - (int) this.paint
						.measureText(this.moneyStr)) / 2 + 79;
				break;
			case 2:
				this.moneyStart = (96 - (int) this.paint
						.measureText(this.moneyStr)) / 2 + 133;
				break;
			case 3:
				this.moneyStart = (96 - (int) this.paint
						.measureText(this.moneyStr)) / 2 + 133;
				break;	
			case 4:
				this.moneyStart = (96 - (int) this.paint
						.measureText(this.moneyStr)) / 2 + 133;
				break;	
			}
		
		}else {
			// Other seats centre in 41 px starting at 50 for flags 0 and 1, or 40 px starting at
			// 72 for flags 2 to 4.
			switch (GameConfig.screenFlag) {
			case 0:
				this.moneyStart = (41 - (int) this.paint.measureText(moneyStr)) / 2 + 50;
				break;
			case 1:
				this.moneyStart = (41 - (int) this.paint.measureText(moneyStr)) / 2 + 50;
				break;
			case 2:
				this.moneyStart = (40 - (int) this.paint.measureText(moneyStr)) / 2 + 72;
				break;
			case 3:
				this.moneyStart = (40 - (int) this.paint.measureText(moneyStr)) / 2 + 72;
				break;
			case 4:
				this.moneyStart = (40 - (int) this.paint.measureText(moneyStr)) / 2 + 72;
				break;
			}
		
		}
	}

	public long getChipinMoney() {
		return chipinMoney;
	}

	public void setChipinMoney(long chipinMoney) {
		this.chipinMoney = chipinMoney;
	}

	

	/**
	 * The local player's seat draws avatar, money and state with no name; other seats add the
	 * name. Money is hidden for users in the OUT state.
	 */
	public void drawSelf(Canvas canvas, int positionx, int positionY,
			boolean isSelf) {

		if (isSelf) {
			drawImageSelf(canvas, positionx, positionY);
			if (this.state != UserState.OUT) {
				drawMoneySelf(canvas, positionx, positionY);
			}
			drawStateSelf(canvas, positionx, positionY);

		} else {
			drawImage(canvas, positionx, positionY);
			if (this.state != UserState.OUT) {
				drawMoney(canvas, positionx, positionY);
			}
			drawState(canvas, positionx, positionY);
			drawName(canvas, positionx, positionY);
		}

	}

	/**
	 * 画玩家名称
	 * 
	 * @param canvas
	 * @param initX
	 * @param initY
	 */
	private void drawName(Canvas canvas, int initX, int initY) {
		int x = initX + this.nameStart;
		int y = initY + GameConfig.nameStartY;
		
		// The shortened name wins over the full one when setUserName made it.
		if (littleName != null) {
			canvas.drawText(littleName, x, y, paint);
		} else {
			if (userName != null) {
				canvas.drawText(userName, x, y, paint);
			}
		}
	
	}

	/**
	 * 画玩家 头像
	 * 
	 * @param canvas
	 * @param initX
	 * @param initY
	 */
	private void drawImage(Canvas canvas, int initX, int initY) {

		// The avatar, whatever its size, is scaled into the fixed rectangle given by GameConfig.
		int left = initX + GameConfig.imageLeft;
		int top = initY + GameConfig.imageTop;
		int right = initX + GameConfig.imageRight;
		int bottom = initY + GameConfig.imageBottom;
		Bitmap picture;
		if (pic != null) {
			picture = pic;
		} else {
			// Without a loaded picture, sex "1" gets the female default and any other value, null
			// included, gets the male one.
			if ("1".equals(sex)) {
				picture = defaultBitmapWoman;
			} else
				picture = defaultBitmapMan;
		}
		
		
		canvas.drawBitmap(picture, null, new Rect(left, top, right, bottom),
				paint);
	}

	private void drawImageSelf(Canvas canvas, int initX, int initY) {

		int left = initX + GameConfig.imageLeftSelf;
		int top = initY + GameConfig.imageTopSelf;
		int right = initX + GameConfig.imageRightSelf;
		int bottom = initY + GameConfig.imageBottomSelf;
		Bitmap picture;
		if (pic != null) {
			picture = pic;

		} 
		else {
			if ("1".equals(sex)) {
				picture = defaultBitmapWoman;
			} else
				picture = defaultBitmapMan;
		}
		canvas.drawBitmap(picture, null, new Rect(left, top, right, bottom),
				paint);
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * 画玩家 金币数 默认居中
	 * 
	 * @param canvas
	 * @param initX
	 * @param initY
	 */
	private void drawMoney(Canvas canvas, int initX, int initY) {

		int x = initX + this.moneyStart;
		int y = initY + GameConfig.moneyStartY;
		canvas.drawText(moneyStr, x, y, paint);

	}

	private void drawMoneySelf(Canvas canvas, int initX, int initY) {

		int x = initX + this.moneyStart;
		int y = initY + GameConfig.moneyStartYSelf;

		canvas.drawText(moneyStr, x, y, paint);

	}

	/**
	 * 画玩家 状态 默认居中
	 * 
	 * @param canvas
	 * @param initX
	 * @param initY
	 */
	private void drawState(Canvas canvas, int initX, int initY) {
		// The text is looked up again on each draw, so a change of isWin shows at once, though
		// stateStart stays as setState left it.
		if (this.state != -1) {
			int x = initX + this.stateStart;
			int y = initY + GameConfig.stateStartY;
			String tmp;
			if(this.isWin){
			    tmp = UserState.getWinState(state);
			}else{
				tmp = UserState.getState(state);
			}
			canvas.drawText(tmp, x,
					y, paint);
		}

	}

	private void drawStateSelf(Canvas canvas, int initX, int initY) {
		if (this.state != -1) {
			int x = initX +this.stateStart;
			int y = initY + GameConfig.stateStartYSelf;
			
			String tmp;
			if(this.isWin){
			    tmp = UserState.getWinState(state);
			}else{
				tmp = UserState.getState(state);
			}
			
			// Uses the shortened text when setState made one, otherwise the full state text.
			canvas.drawText(tempStste != null ? tempStste : tmp, x,
					y, paint);
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (o instanceof User) {

			// Only userId is compared, so two objects for the same player with different seats or
			// money are equal.
			b = ((User) o).userId == userId;
		}

		return b;
	}

}
