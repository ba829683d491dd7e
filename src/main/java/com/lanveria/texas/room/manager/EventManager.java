/*
 * Routes each touch on the game room to the right manager by hit-testing fixed rectangles. Regions
 * 1–9 are the seat areas, built from SeatConstants positions plus GameConfig.WIDTH and HEIGHT.
 * Regions 10–12 are the stand, chat and back areas from GameConfig. Regions 13–15 are the three
 * betting buttons, with coordinates chosen by GameConfig.screenFlag. dispather passes the matching
 * region index to SeatManager, the button manager or ChipinButtonManager.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.SeatConstants;

/**
 * 桌子事件控制器
 */
public class EventManager {
	/** 触摸区域 **/
	private static Rect[] Rects = new Rect[16];
	static {
		// Index 0 is a placeholder so that array indexes match region numbers; dispather starts at
		// 1 and never tests it.
		Rects[0] = new Rect(-1, -1, -1, -1);
		// 1号人
		Rects[1] = new Rect(SeatConstants.getPositionX(1),
				SeatConstants.getPositionY(1), SeatConstants.getPositionX(1)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(1) + GameConfig.HEIGHT);
		// 2号人
		Rects[2] = new Rect(SeatConstants.getPositionX(2),
				SeatConstants.getPositionY(2), SeatConstants.getPositionX(2)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(2) + GameConfig.HEIGHT);
		// 3号人
		Rects[3] = new Rect(SeatConstants.getPositionX(3),
				SeatConstants.getPositionY(3), SeatConstants.getPositionX(3)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(3) + GameConfig.HEIGHT);
		// 4号人
		Rects[4] = new Rect(SeatConstants.getPositionX(4),
				SeatConstants.getPositionY(4), SeatConstants.getPositionX(4)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(4) + GameConfig.HEIGHT);
		// 5号人
		Rects[5] = new Rect(SeatConstants.getPositionX(5),
				SeatConstants.getPositionY(5), SeatConstants.getPositionX(5)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(5) + GameConfig.HEIGHT);
		// 6号人
		Rects[6] = new Rect(SeatConstants.getPositionX(6),
				SeatConstants.getPositionY(6), SeatConstants.getPositionX(6)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(6) + GameConfig.HEIGHT);
		// 7号人
		Rects[7] = new Rect(SeatConstants.getPositionX(7),
				SeatConstants.getPositionY(7), SeatConstants.getPositionX(7)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(7) + GameConfig.HEIGHT);
		// 8号人
		Rects[8] = new Rect(SeatConstants.getPositionX(8),
				SeatConstants.getPositionY(8), SeatConstants.getPositionX(8)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(8) + GameConfig.HEIGHT);
		// 9号人
		Rects[9] = new Rect(SeatConstants.getPositionX(9),
				SeatConstants.getPositionY(9), SeatConstants.getPositionX(9)
						+ GameConfig.WIDTH, SeatConstants.getPositionY(9) + GameConfig.HEIGHT);
		// 站起坐下区域
		Rects[10] = new Rect(GameConfig.standStartLeft, GameConfig.standStartTop, GameConfig.standStartRight,
				GameConfig.standStartBottom);
		// 聊天区域
		Rects[11] = new Rect(GameConfig.chatStartLeft, GameConfig.chatStartTop, GameConfig.chatStartRight,
				GameConfig.chatStartBottom);
		// 返回区域
		Rects[12] = new Rect(GameConfig.backStartLeft, GameConfig.backStartTop, GameConfig.backStartRight,
				GameConfig.backStartBottom);
		// Rect.contains includes the left and top edges but not the right and bottom ones. So for
		// screenFlag 0, x 390 falls only in region 15, and x from 290 up to 299 falls between the
		// buttons.
		switch (GameConfig.screenFlag) {
			case 0 :
				Rects[13] = new Rect(200, 295, 290, 320);
				Rects[14] = new Rect(300, 295, 390, 320);
				Rects[15] = new Rect(390, 295, 480, 320);
				break;
			case 1 :
				Rects[13] = new Rect(200, 295, 290, 320);
				Rects[14] = new Rect(300, 295, 390, 320);
				Rects[15] = new Rect(390, 295, 480, 320);
				break;
			case 2 :
				Rects[13] = new Rect(352, 436, 496,
						476);
				Rects[14] = new Rect(500, 436, 644,
						476);
				Rects[15] = new Rect(648, 436, 792,
						476);
				break;
			case 3 :
				Rects[13] = new Rect(379, 436, 523,
						476);
				Rects[14] = new Rect(527, 436, 671,
						476);
				Rects[15] = new Rect(675, 436, 819,
						476);
				break;
			case 4:
				Rects[13] = new Rect(379, 436, 523,
									476);
				Rects[14] = new Rect(527, 436, 671,
						476);
				Rects[15] = new Rect(675, 436, 819,
						476);
				break;
		}
	}

	/**
	 * 根据触摸位置让管理器响应
	 * 
	 * @param event
	 *            MotionEvent
	 */
	public static void dispather(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Regions are tested in index order and the first match handles the event, so any overlap
		// is resolved in favour of the lower index.
		for (int j = 1; j < Rects.length; j++) {
			if (Rects[j].contains(x, y)) {
				// Seats receive every action type, while regions 10–15 react only to ACTION_DOWN;
				// every region consumes the event through its return. The region index j goes to
				// the manager unchanged.
				switch (j) {
					case 1 :
					case 2 :
					case 3 :
					case 4 :
					case 5 :
					case 6 :
					case 7 :
					case 8 :
					case 9 :
						// 1-9号位可以点座
						RoomManager.getInstance(null).getSeatManager()
								.onClick(event, j);
						return;
					case 10 :
					case 11 :
					case 12 :
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// 站起、聊天、退出在PUSHDOWN才触发
							RoomManager.getInstance(null).getButtonManager()
									.onClick(event, j);
						}
						return;
					// Example for screenFlag 2: a touch at (560, 450) lies in region 14, which
					// ChipinButtonManager turns into button 1 by subtracting 13.
					case 13 :
					case 14 :
					case 15 :
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// 出牌选项在PUSHDOWN时触发
							RoomManager.getInstance(null)
									.getChipinButtonManager().onClick(event, j);
						}
						return;
				}
			}
		}
	}
}
