/*
 * Draws the room's stand-up, chat and back buttons and runs their actions. The constructor builds
 * three click handlers, loads two bitmaps, sets up one paint and reads the two label strings.
 * onClick then picks a handler from the integer in msg[0], and drawSelf paints the buttons each
 * frame. The stand-up and back handlers mark the seat manager with setExitSelf(true) before
 * sending requests through CmdSender. When the table type and the match game state are both 1,
 * they ask for confirmation in a dialog first.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.dialog.DialogClickListener;
import com.lanveria.texas.room.dialog.DialogType;
import com.lanveria.texas.room.dialog.ShowDialog;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.utils.RoomBitmapIds;
import com.lanveria.texas.room.utils.interfaces.ButtonClickable;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;
import com.lanveria.texas.room.view.Room;

/**
 * 功能 处理游戏界面上的三个按钮,绘制这三个按钮的处理事件
 * 
 */
public class ButtonManager implements ManagerClickable, Drawable {
    private Paint paint;
    private Bitmap[] bitmaps;
    /**
     * The slots are 0 for stand-up, 1 for chat and 2 for back; onClick maps the codes 10, 11 and
     * 12 onto them.
     */
    private ButtonClickable[] listeners = new ButtonClickable[3];

    private String stand = null;
    private String back = null;

    public ButtonManager() {
        // On table type 1 with match game state 1, the stand request waits for the dialog's
        // submit; otherwise it is sent at once. setExitSelf(true) is set before the request either
        // way, and the request is skipped when CmdSender has no instance.
        listeners[0] = new ButtonClickable() {

            @Override
            public void onClick() {
                final SeatManager seatManager = RoomManager.getInstance(null)
                        .getSeatManager();
                if (UserInfo.getInstance().getTableType() == 1 && MatchRoomInfos.getInstance().getGameState() == 1) {

                    ShowDialog.builder().setSubmitClickListener(new DialogClickListener() {

                        @Override
                        public void onClick(Object... msg) {
                            seatManager.setExitSelf(true);
                            if (CmdSender.getInstance() != null)
                                CmdSender.getInstance().RequestUserStand();
                        }
                    }).show(GameRoomActivity.getInstance(), DialogType.matchRoomSitOutTip);
                } else {
                    seatManager.setExitSelf(true);
                    if (CmdSender.getInstance() != null)
                        CmdSender.getInstance().RequestUserStand();
                }

            }
        };

        listeners[1] = new ButtonClickable() {

            @Override
            public void onClick() {
                ShowDialog.builder().showChat(Room.roomSelf.getContext(),Room.roomSelf);
            }
        };

        // When the table type and game state are both 1 and the user is seated, the dialog must be
        // confirmed before standing up and logging out. Otherwise a held seat (getHasSeatId() not
        // -1) is given up before the logout, and with no seat only the logout is sent.
        listeners[2] = new ButtonClickable() {

            @Override
            public void onClick() {
                final SeatManager seatManager = RoomManager.getInstance(null)
                        .getSeatManager();
                if (UserInfo.getInstance().getTableType() == 1 && MatchRoomInfos.getInstance().getGameState() == 1
                        && UserInfo.getInstance().isSeat()) {
                    ShowDialog.builder().setSubmitClickListener(new DialogClickListener() {

                        @Override
                        public void onClick(Object... msg) {
                            seatManager.setExitSelf(true);
                            if (CmdSender.getInstance() != null) {
                                CmdSender.getInstance().RequestUserStand();
                                CmdSender.getInstance().SendLogOut();
                            }
                        }
                    }).show(GameRoomActivity.getInstance(), DialogType.matchRoomSitOutTip);
                } else {
                    if (seatManager.getHasSeatId() != -1) {
                        seatManager.setExitSelf(true);
                        if (CmdSender.getInstance() != null) {
                            CmdSender.getInstance().RequestUserStand();
                            CmdSender.getInstance().SendLogOut();
                        }
                    } else {
                        if (CmdSender.getInstance() != null)
                            CmdSender.getInstance().SendLogOut();
                    }
                }

            }
        };

        // Index 0 is shared by the stand-up and back buttons, which differ only in position and
        // label; index 1 is the chat icon.
        bitmaps = new Bitmap[2];

        bitmaps[0] = RoomBitmapIds.getBitmap("room_back_stand");
        bitmaps[1] = RoomBitmapIds.getBitmap("chatclick");

        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setColor(Color.rgb(240, 240, 240));
        // Text size follows GameConfig.screenFlag: 12 for flags 0 and 1, 18 for flags 2 to 4, and
        // any other flag leaves the Paint's default size.
        switch (GameConfig.screenFlag) {
        case 0:
        case 1:
            paint.setTextSize(12);
            break;
        case 2:
        case 3:
            paint.setTextSize(18);
            break;
        case 4:
            paint.setTextSize(18);
            break;
        }

        // Labels are read through GameRoomActivity.getInstance(), so that activity instance must
        // exist when a ButtonManager is constructed.
        stand = GameRoomActivity.getInstance().getResources()
                .getString(R.string.standUp);
        back = GameRoomActivity.getInstance().getResources()
                .getString(R.string.back);
    }

    public void reset() {

    }

    @Override
    public void onClick(MotionEvent event, Object... msg) {
        if (listeners != null) {
            // msg[0] must be an Integer; unknown codes are ignored, while an empty msg, a null or
            // a non-Integer value throws.
            switch ((Integer) msg[0]) {
            case 10:
                listeners[0].onClick();
                break;

            case 11:
                listeners[1].onClick();
                break;

            case 12:
                listeners[2].onClick();
                break;

            }
        }
    }

    @Override
    public void drawSelf(Canvas canvas) {

        drawStandUpButton(canvas);
        drawChatButton(canvas);
        drawBackButton(canvas);
    }

    private void drawStandUpButton(Canvas canvas) {
        // The stand-up button is shown only while the user is seated, whereas chat and back are
        // drawn on every frame.
        if (UserInfo.getInstance().isSeat()) {
            canvas.drawBitmap(bitmaps[0], GameConfig.standStartLeft,
                    GameConfig.standStartTop, paint);
            canvas.drawText(stand, GameConfig.standStrStartX,
                    GameConfig.standStrStartY, paint);
        }
    }

    private void drawChatButton(Canvas canvas) {
        canvas.drawBitmap(bitmaps[1], GameConfig.chatStartLeft,
                GameConfig.chatStartTop, paint);
    }

    private void drawBackButton(Canvas canvas) {
        canvas.drawBitmap(bitmaps[0], GameConfig.backStartLeft,
                GameConfig.backStartTop, paint);
        canvas.drawText(back, GameConfig.backStrStartX,
                GameConfig.backStrStartY, paint);
    }

}
