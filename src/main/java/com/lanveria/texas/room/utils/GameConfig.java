/*
 * Keeps the room screen's layout as public static pixel fields, plus fixed codes for login replies
 * and bet actions. setScreenWidthHeight stores the screen size, maps the width to a layout flag
 * from 0 to 4, and then calls initCoordinates, which writes that flag's values into the shared
 * fields. The static blocks of CardConstants, ChipinConstants and DealerConstants read the flag
 * only once, so the size must be set before those classes are first touched. Until the setter runs
 * every coordinate reads 0, and flag 0 writes nothing.
 */
package com.lanveria.texas.room.utils;

public class GameConfig {
	
	/**
	 * Stays 0 until setScreenWidthHeight runs, and the other constants classes treat 0 as a layout
	 * of their own.
	 */
	public static int screenFlag = 0;
	/**屏幕宽度*/
	public static int screenWidth;
	/**屏幕高度*/
	public static int screenHeight;
	
	/**
	 * 头像左边框左下角坐标X
	 */
	public static int headLeft;
	
	/**
	 * 头像上边框左下角坐标Y
	 */
	public static int headTop;
	
	/**
	 * 等级底框左上角坐标X
	 */
	public static int levelBgLeft;
	
	/**
	 * 等级底框左上角坐标Y
	 */
	public static int levelBgTop;
	/**
	 * 等级底框右下角坐标x
	 */
	public static int levelBgRight;
	/**
	 * 等级底框右下角坐标y
	 */
	public static int levelBgBottom;
	
	/**
	 * 用户信息背路左上角坐标X
	 */
	public static int userInfoBgLeft;
	
	/**
	 * 用户信息背路左上角坐标Y
	 */
	public static int userInfoBgTop;
	
	/**
	 * 头像显示范围高度
	 */
	public static int headShowHeight;
	
	/**
	 * 头像显示范围宽度
	 */
	public static int headShowWidth;
	
	/**
	 * 系统消息X
	 */
	public static int messageStartX;
	
	/**
	 * 系统消息Y1
	 */
	public static int messageStartY1;
	
	/**
	 * 消息y2
	 */
	public static int messageStartY2;
	
	/**
	 * 系统消息Y
	 */
	public static int messageStartY;
	/**
	 * 消息条（无消息显示时候的bg）
	 */
	public static int messageBarStartY;
	
	/**
	 * 系统消息最大宽度
	 */
	public static int messageWidth;
	/**
	 * title字体显示Y
	 */
	public static int title_startY;
	/**title级别字体显示Y*/
	public static int levelStartY;
	
	/**TEXAS 和 LOGO xy*/
	public static int logoStartX;
	public static int logoStartY;
	
	/**
	 * 昵称显示x
	 */
	public static int nameX;
	
	/**
	 * 昵称显示Y
	 */
	public static int nameY;
	
	/**
	 * 昵称最大宽度
	 */
	public static int nameWidth;
	
	/**
	 * 金币显示X
	 */
	public static int moneyX;
	
	/**
	 * 金币显示Y
	 */
	public static int moneyY;
	
	/**桌子头像的背景图显示的高*/
	public static int HEIGHT ;
    /**桌子头像的背景图显示的宽*/
	public static int WIDTH ;
	/** 典型玩家头像参数 */
    public static int focusX;
    
    /**典型玩家头像参数*/
    public static int focusY;
	
	/**操作框dx*/
	public static int chipinStrMarginX;
	/**操作框dy*/
	public static int chipinStrMarginY;
	/**底池框dx*/
	public static int poolStrMarginX;
	/**底池框dy*/
	public static int poolStrMarginY;
	/**动态牌初始X*轴坐标*/
    public static int animationStartCardX;
    /**动态牌初始y*轴坐标*/
    public static int animationStartCardY;
	/**站起按钮left*/
	public static int standStartLeft;
	/**站起按钮top*/
	public static int standStartTop;
	/**站起按钮right*/
	public static int standStartRight;
	/**站起按钮bottom*/
	public static int standStartBottom;
	/**返回按钮left*/
	public static int backStartLeft;
	/**返回按钮top*/
	public static int backStartTop;
	/**返回按钮right*/
	public static int backStartRight;
	/**返回按钮bottom*/
	public static int backStartBottom;
	/**聊天按钮left*/
	public static int chatStartLeft;
	/**聊天按钮top*/
	public static int chatStartTop;
	/**聊天按钮right*/
	public static int chatStartRight;
	/**聊天按钮bottom*/
	public static int chatStartBottom;
	
	/**兑换按钮left*/
	public static int startLeft;
	/**兑换按钮top*/
	public static int startTop;
	/**兑换按钮right*/
	public static int startRight;
	/**兑换按钮bottom*/
	public static int startBottom;
	
	/**退出桌按钮xy*/
	public static int standStrStartX;
	public static int standStrStartY;
	
	/**退出游戏按钮xy*/
	public static int backStrStartX;
	public static int backStrStartY;
	
	/**坐下x*/
	public static int sitdownX;
	
	/**坐下y*/
	public static int sitdownY;
	
	/**坐下、准备字体x*/
	public static int sitStrX;
	
	/**字体y*/
	public static int sitStrY;
	
	/**头像状态字体xy*/
	public static int stateStartY;
	/**头像状态字体xy*/
	public static int moneyStartY;
	/**用户名状态字体xy*/
	public static int nameStartY;
	/**头像状态字体宽度*/
	public static int stateWidth;
	/**头像状态字体left*/
	public static int selfStateStart;
	/**头像状态字体left*/
	public static int otherStateStart;
	/**
	 * Name width limit for other seats: 70 pixels on layout 1 and 80 on the larger layouts.
	 */
	public static int otherNameWidth;
	
	/**圆圈left*/
	public static int timerStartX;
	/**圆圈top*/
	public static int timerStartY; 
    
	 /** 圆圈宽度 */
    public static int timerStartWidth;
    /** 圆圈bottom */
    public static int timerStartBottom;
    
    /**
     * Timer box for the player's own seat, kept apart from the timerStart fields used for other
     * seats; on layout 1 it starts at 78, 22 instead of 3, 4.
     */
    public static int timerStartXSelf;
    public static int timerStartYSelf;
    public static int timerStartWidthSelf;
    public static int timerStartBottomSelf;
    
    /**
     * Own-seat versions of stateStartY and moneyStartY, for example 64 and 37 instead of 75 and 56
     * on layout 1.
     */
    public static int stateStartYSelf;
    public static int moneyStartYSelf;
    
    /** image left */
    public static int imageLeft;
    /** image right */
    public static int imageRight;
    /** image top */
    public static int imageTop;
    /** image bottom */
    public static int imageBottom;
    
    /**
     * Own-seat image box; on layout 1 it spans 60 by 63 (70 - 10, 81 - 18), where other seats get
     * 41 by 41.
     */
    public static int imageLeftSelf;
    public static int imageRightSelf;
    public static int imageTopSelf;
    public static int imageBottomSelf;
    
    // 显示牌
    public static int showCardWidth; 

    public static int showCardHeight;
    
    // 自己牌
    public static int selfCardWidth;
    public static int selfCardHeight;
    /**
     * Spacing for the player's own two cards: 12 on layout 1 and 18 on the larger layouts.
     */
    public static int selfTwoCardMargin;
    
    /**
     * Every layout case sets this point equal to tipStrBgStart.
     */
    public static int matchTableWaitTipStartX;
    
    public static int matchTableWaitTipStartY;
    
    public static int tipStrBgStartX;
    
    public static int tipStrBgStartY;
    
    // 操作按钮
    public static int[] positionX;
    /**
     * Top of the action button row; strStartMarginY is derived from it.
     */
    public static int positionY;
    /**
     * Label x offset used with the button row: 24 on layout 1 and 44 on the larger layouts.
     */
    public static int strStartX;
    /**
     * Computed as positionY plus 15 or 25, so 295 + 15 = 310 on layout 1.
     */
    public static int strStartMarginY;
	
	//手机屏幕和各个图片尺寸适配，最多支持5种屏幕，0为原图，1为宽480~799，2为宽800~853，3为宽854~1023，4为宽1024及以上
	public static void setScreenWidthHeight(int width,int height){
		
		screenWidth = width;
		screenHeight = height;
		
		// The ranges are half-open: a width of exactly 800 gives flag 2, 854 gives 3, 1023 still
		// gives 3 and 1024 gives 4.
		if (screenWidth >= 480 && screenWidth < 800) {
			
			screenFlag = 1;
			
		}else if(screenWidth >= 800 && screenWidth < 854){
			
			screenFlag = 2;
			
		}else if(screenWidth >= 854 && screenWidth < 1024){
			
			screenFlag = 3;
			
		}else if(screenWidth >= 1024){
			
			screenFlag = 4;
			
		}else{
			
			// Widths under 480, including zero or negative ones, land here. initCoordinates has no
			// case 0, so the coordinates keep whatever values they had before.
			screenFlag = 0;
			
		}
		// Must follow the flag choice because it switches on the new flag. The height is only
		// stored and plays no part in choosing a layout.
		initCoordinates();
	}
	
	/**
	 * Writes one fixed set of pixel values per flag. Cases 3 and 4 are identical, and they differ
	 * from case 2 mostly by x values moved 27 or 54 pixels right. A flag with no case, 0 included,
	 * changes nothing.
	 */
	private static void initCoordinates(){
		switch (screenFlag) {
		case 1:
			messageStartX = 40;
			// Written as base minus 100, giving 305, 316 and 310; the larger layouts add an offset
			// to the base instead.
			messageStartY1 = 405-100;
			messageStartY2 = 416-100;
			messageStartY = 410-100;
			messageWidth = 150;
			userInfoBgLeft = 250;
			userInfoBgTop = 0;
			headShowHeight = 109;
			headShowWidth = 109;
			title_startY = 50;
			levelStartY = 178;
			headLeft = 311;
			headTop = 66;
			
			levelBgLeft = 394;
			levelBgTop = 164;
			levelBgRight = 428;
			levelBgBottom = 184;
			nameX = 290;
			nameY = 205;
			nameWidth = 120;
			moneyX = 290;
			moneyY = 227;
			// Negative offsets, so anything placed with them starts 3 pixels left of and above its
			// anchor.
			focusX = -3;
			focusY = -3;
			WIDTH = 91;
			HEIGHT = 78;
			stateWidth = 68;
			selfStateStart = 80;
			otherStateStart = 91;
			otherNameWidth = 70;
			sitdownX = 18;
			sitdownY = 13;
			sitStrX = 35;
			sitStrY = 44;
			
			timerStartX = 3;
			timerStartY = 4;
			timerStartWidth = 76;
			timerStartBottom = 18;
			
			timerStartXSelf = 78;
			timerStartYSelf = 22;
			timerStartWidthSelf = 68;
			timerStartBottomSelf = 44;
			
			imageLeft = 2;
			imageRight = 43;
			imageTop = 18;
			imageBottom = 59;
			
			imageLeftSelf = 10;
			imageRightSelf = 70;
			imageTopSelf = 18;
			imageBottomSelf = 81;
			
			stateStartY = 75;
			moneyStartY = 56;
			nameStartY = 13;
			stateStartYSelf = 64;
			moneyStartYSelf = 37;
			
			selfCardWidth = 36;
			selfCardHeight = 50;
			selfTwoCardMargin = 12;
			showCardWidth = 20;
			showCardHeight = 26;
			
			chipinStrMarginX = 3;
			chipinStrMarginY = 26;
			
			// The three left edges are exactly buttonWidth apart, for example 210 + 90 = 300, so
			// the buttons meet with no gap.
			positionX = new int[]{210,300,390};
			positionY =  295;
			
			buttonWidth = 90;
			
			strStartX = 24;
			// Reads the positionY assigned just above, so the two lines must stay in this order.
			strStartMarginY = positionY+15;
			
			poolStrMarginX = 3;
			poolStrMarginY = 26;
			
			animationStartCardX = 0;
			animationStartCardY = 285;
			
			// The stand box is 48 by 28 pixels (475 - 427, 30 - 2); the back box below has the
			// same size, 5 pixels to its left.
			standStartLeft = 427;
			standStartTop = 2;
			standStartRight = 475;
			standStartBottom = 30;
			
			backStartLeft = 374;
			backStartTop = 2;
			backStartRight = 422;
			backStartBottom = 30;
			
			chatStartLeft = 0;
			chatStartTop = 293;
			chatStartRight = 40;
			chatStartBottom = 320;
			
			standStrStartX = 435;
			standStrStartY = 20;
			
			backStrStartX = 384;
			backStrStartY = 20;
			
			tipStrBgStartX =  81;
			tipStrBgStartY = 126;
			
			matchTableWaitTipStartX = 81;
			matchTableWaitTipStartY = 126;
			
			// A box 280 wide and 100 tall: 380 - 100 and 200 - 100.
			startTop = 100;
			startLeft = 100;
			startBottom = 200;
			startRight = 380;
			logoStartX = 127;
			logoStartY = 115;
			messageBarStartY = 291;
			
			break;
			
		case 2:
			messageStartX = 80;
			// Base plus offset: 405 + 47 = 452, 416 + 58 = 474 and 410 + 52 = 462.
			messageStartY1 = 405+47;
			messageStartY2 = 416+58;
			messageStartY = 410+52;
			messageWidth = 220;
			userInfoBgLeft = 454;
			userInfoBgTop = 0;
			headShowHeight = 164;
			headShowWidth = 164;
			title_startY = 50;
			levelStartY = 242;
			headLeft = 545;
			headTop = 73;
			
			levelBgLeft = 669;
			levelBgTop = 223;
			levelBgRight = 722;
			levelBgBottom = 254;
			nameX = 502;
			nameY = 275;
			nameWidth = 200;
			moneyX = 502;
			moneyY = 310;
			
			WIDTH = 129;
			HEIGHT = 112;
			focusX = -7;
			focusY = -6;
			
			
			stateWidth = 96;
			selfStateStart = 131;
			otherStateStart = 129;
			otherNameWidth = 80;
			sitdownX = 27;
			sitdownY = 17;
			sitStrX = 48;
			sitStrY = 60;
			
			timerStartX = 3;
			timerStartY = 4;
			timerStartWidth = 109;
			timerStartBottom = 23;
			
			timerStartXSelf = 132;
			timerStartYSelf = 34;
			timerStartWidthSelf = 96;
			timerStartBottomSelf = 67;
			
			imageLeft = 3;
			imageRight = 69;
			imageTop = 26;
			imageBottom = 89;
			
			imageLeftSelf = 15;
			imageRightSelf = 120;
			imageTopSelf = 20;
			imageBottomSelf = 125;
			
			stateStartY = 108;
			moneyStartY = 82;
			nameStartY = 20;
			stateStartYSelf = 103;
			moneyStartYSelf = 59;
			
			selfCardWidth = 61;
			selfCardHeight = 82;
			selfTwoCardMargin = 18;
			showCardWidth = 26;
			showCardHeight = 38;

			chipinStrMarginX = 10;
			chipinStrMarginY = 40;

			// The edges are 148 apart while buttonWidth is 144, which leaves a 4 pixel gap between
			// buttons; 352 + 148 = 500.
			positionX = new int[]{352,500,648};
			positionY =  436;
			

			buttonWidth = 144;

			strStartX = 44;
			// 436 + 25 = 461, using the positionY set two statements earlier.
			strStartMarginY = positionY+25;

			poolStrMarginX = 10;
			poolStrMarginY = 40;

			animationStartCardX = 0;
			animationStartCardY = 445;

			// The stand and back buttons share left and right edges and stack vertically, from 7
			// to 42 and then from 50 to 85.
			standStartLeft = 726;
			standStartTop = 7;
			standStartRight = 791;
			standStartBottom = 42;
			
			backStartLeft = 726;
			backStartTop = 50;
			backStartRight = 791;
			backStartBottom = 85;

			chatStartLeft = 6;
			chatStartTop = 436;
			chatStartRight = 58;
			chatStartBottom = 476;
			
			standStrStartX = 740;
			standStrStartY = 29;
			
			backStrStartX = 740;
			backStrStartY = 72;
			
			tipStrBgStartX =  244;
			tipStrBgStartY = 189;
			
			matchTableWaitTipStartX = 244;
			matchTableWaitTipStartY = 189;
			
			startTop = 200;
			startLeft = 260;
			startBottom = 300;
			startRight = 540;
			
			logoStartX = 254;
			logoStartY = 170;
			messageBarStartY = 431;
			break;
			
		case 3:
			messageStartX = 80;
			messageStartY1 = 405+47;
			messageStartY2 = 416+58;
			messageStartY = 410+52;
			messageWidth = 220;
			// The user info block moves 54 pixels right of layout 2 (454 to 508), and headLeft,
			// the level box and the name and money x values move by the same 54.
			userInfoBgLeft = 508;
			userInfoBgTop = 0;
			headShowHeight = 164;
			headShowWidth = 164;
			title_startY = 50;
			levelStartY = 242;
			headLeft = 599;
			headTop = 73;
			
			levelBgLeft = 723;
			levelBgTop = 223;
			levelBgRight = 776;
			levelBgBottom = 254;
			nameX = 556;
			nameY = 275;
			nameWidth = 200;
			moneyX = 556;
			moneyY = 310;
			
			WIDTH = 129;
			HEIGHT = 112;
			focusX = -7;
			focusY = -6;
			
			
			stateWidth = 96;
			selfStateStart = 131;
			otherStateStart = 129;
			otherNameWidth = 80;
			sitdownX = 27;
			sitdownY = 17;
			sitStrX = 48;
			sitStrY = 60;
			
			timerStartX = 3;
			timerStartY = 4;
			timerStartWidth = 109;
			timerStartBottom = 23;
			
			timerStartXSelf = 132;
			timerStartYSelf = 34;
			timerStartWidthSelf = 96;
			timerStartBottomSelf = 67;
			
			imageLeft = 3;
			imageRight = 69;
			imageTop = 26;
			imageBottom = 89;
			
			imageLeftSelf = 15;
			imageRightSelf = 120;
			imageTopSelf = 20;
			imageBottomSelf = 125;
			
			stateStartY = 108;
			moneyStartY = 82;
			nameStartY = 20;
			stateStartYSelf = 103;
			moneyStartYSelf = 59;
			
			selfCardWidth = 61;
			selfCardHeight = 82;
			selfTwoCardMargin = 18;
			showCardWidth = 26;
			showCardHeight = 38;

			chipinStrMarginX = 10;
			chipinStrMarginY = 40;

			// Each edge is 27 right of layout 2, for example 352 + 27 = 379, and the spacing stays
			// 148.
			positionX = new int[]{379,527,675};
			positionY =  436;
			

			buttonWidth = 144;

			strStartX = 44;
			strStartMarginY = positionY+25;
			
			// Reassigns the message fields set at the top of this case. Only messageStartX
			// changes, and the later 107, which is 27 right of layout 2's 80, is what remains.
			messageStartX = 107;
			messageStartY1 = 405+47;
			messageStartY2 = 416+58;
			messageStartY = 410+52;
			messageWidth = 220;

			poolStrMarginX = 10;
			poolStrMarginY = 40;

			animationStartCardX = 0;
			animationStartCardY = 445;

			// Layouts 3 and 4 move the stand, back and chat buttons 27 pixels right of layout 2,
			// both edges.
			standStartLeft = 753;
			standStartTop = 7;
			standStartRight = 818;
			standStartBottom = 42;
			
			backStartLeft = 753;
			backStartTop = 50;
			backStartRight = 818;
			backStartBottom = 85;

			chatStartLeft = 33;
			chatStartTop = 436;
			chatStartRight = 85;
			chatStartBottom = 476;
			
			standStrStartX = 765;
			standStrStartY = 29;
			
			backStrStartX = 765;
			backStrStartY = 72;
			
			// The tip, the centre box and the logo move 27 pixels right of layout 2, for example
			// 244 to 271 and 260 to 287.
			tipStrBgStartX =  271;
			tipStrBgStartY = 189;
			
			matchTableWaitTipStartX = 271;
			matchTableWaitTipStartY = 189;
			
			startTop = 200;
			startLeft = 287;
			startBottom = 300;
			startRight = 567;
			
			logoStartX = 281;
			logoStartY = 170;
			messageBarStartY = 431;
			
			break;
			
		case 4:
			// Same values as case 3 throughout, including the later override that leaves
			// messageStartX at 107.
			messageStartX = 80;
			messageStartY1 = 405+47;
			messageStartY2 = 416+58;
			messageStartY = 410+52;
			messageWidth = 220;
			userInfoBgLeft = 508;
			userInfoBgTop = 0;
			headShowHeight = 164;
			headShowWidth = 164;
			title_startY = 50;
			levelStartY = 242;
			headLeft = 599;
			headTop = 73;
			
			levelBgLeft = 723;
			levelBgTop = 223;
			levelBgRight = 776;
			levelBgBottom = 254;
			nameX = 556;
			nameY = 275;
			nameWidth = 200;
			moneyX = 556;
			moneyY = 310;
			
			WIDTH = 129;
			HEIGHT = 112;
			focusX = -7;
			focusY = -6;
			
			
			stateWidth = 96;
			selfStateStart = 131;
			otherStateStart = 129;
			otherNameWidth = 80;
			sitdownX = 27;
			sitdownY = 17;
			sitStrX = 48;
			sitStrY = 60;
			
			timerStartX = 3;
			timerStartY = 4;
			timerStartWidth = 109;
			timerStartBottom = 23;
			
			timerStartXSelf = 132;
			timerStartYSelf = 34;
			timerStartWidthSelf = 96;
			timerStartBottomSelf = 67;
			
			imageLeft = 3;
			imageRight = 69;
			imageTop = 26;
			imageBottom = 89;
			
			imageLeftSelf = 15;
			imageRightSelf = 120;
			imageTopSelf = 20;
			imageBottomSelf = 125;
			
			stateStartY = 108;
			moneyStartY = 82;
			nameStartY = 20;
			stateStartYSelf = 103;
			moneyStartYSelf = 59;
			
			selfCardWidth = 61;
			selfCardHeight = 82;
			selfTwoCardMargin = 18;
			showCardWidth = 26;
			showCardHeight = 38;

			chipinStrMarginX = 10;
			chipinStrMarginY = 40;

			positionX = new int[]{379,527,675};
			positionY =  436;
			

			buttonWidth = 144;

			strStartX = 44;
			strStartMarginY = positionY+25;
			
			messageStartX = 107;
			messageStartY1 = 405+47;
			messageStartY2 = 416+58;
			messageStartY = 410+52;
			messageWidth = 220;

			poolStrMarginX = 10;
			poolStrMarginY = 40;

			animationStartCardX = 0;
			animationStartCardY = 445;

			standStartLeft = 753;
			standStartTop = 7;
			standStartRight = 818;
			standStartBottom = 42;
			
			backStartLeft = 753;
			backStartTop = 50;
			backStartRight = 818;
			backStartBottom = 85;

			chatStartLeft = 33;
			chatStartTop = 436;
			chatStartRight = 85;
			chatStartBottom = 476;
			
			standStrStartX = 765;
			standStrStartY = 29;
			
			backStrStartX = 765;
			backStrStartY = 72;
			
			tipStrBgStartX =  271;
			tipStrBgStartY = 189;
			
			matchTableWaitTipStartX = 271;
			matchTableWaitTipStartY = 189;
			
			startTop = 200;
			startLeft = 287;
			startBottom = 300;
			startRight = 567;
			
			logoStartX = 281;
			logoStartY = 170;
			messageBarStartY = 431;
			
			break;

		// Reached for flag 0 or any unexpected value, and no field is written.
		default:
			break;
		}
	}
	
	/**
	 * Login reply codes run from 1 to 9, with 11 for a bad message version; BIND_SUCCESS takes 10,
	 * so together they cover 1 to 11 with no repeats.
	 */
	public static final int LOGIN_USERKEYERR = 1;			//Userkey错误
	public static final int LOGIN_MYSQLERR = 2;				//数据库错误
	public static final int LOGIN_TABLEERR = 3;				//登陆房间不存在
	public static final int LOGIN_USERLOGINTABLEERR = 4; 	//玩家不能重复登陆房间
	public static final int LOGIN_TABLEMAX = 5;				//房间人数已满
	public static final int LOGIN_VOTEKICK = 6;				//玩家被踢出房间中
	public static final int LOGIN_USERCLOSE = 7;			//玩家在房间自动托管
	public static final int LOGIN_USERADDR = 8;				//Userkey地址错误
	public static final int LOGIN_SUCCEED = 9;				//成功登陆房间
	public static final int ERROR_PACKETVERERR = 11;		//服务器发送给客户端的消息版本号错误
	public static final int BIND_SUCCESS = 10; 				// 绑定成功
	
	/**
	 * Bet action codes reuse the login numbers; for example, CHIPIN_SMALLBLIND and LOGIN_TABLEMAX
	 * are both 5, so compare a value only against its own group.
	 */
	public static final int CHIPIN_SMALLBLIND = 5;
	//操作框类型 1快速弃牌 2过牌 3跟注   4加注 5小盲注   6大盲注  7全下
	public static final int CHIPIN_FOLD = 1;  
	public static final int CHIPIN_CHECK = 2; 
	public static final int CHIPIN_CALL = 3;  
	public static final int CHIPIN_RAISE = 4; 
	
	public static final int CHIPIN_BIGBLIND = 6; 
	public static final int CHIPIN_ALL_IN = 7;
	
	/**
	 * Set by initCoordinates to 90 on layout 1 and 144 on the larger layouts, and it stays 0
	 * before the first call or when the flag is 0.
	 */
	public static  int buttonWidth;
}
