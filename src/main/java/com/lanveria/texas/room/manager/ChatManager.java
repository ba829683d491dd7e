/*
 * Keeps a short chat history and shows chat messages as toasts next to the seat that sent them.
 * addChatTextToHistory appends to two static parallel lists: one holds a time-and-name prefix and
 * the other the text. The oldest pair is dropped once six are stored. showChat builds a toast with
 * a bubble background and a single-line label, placed from the sender's seat coordinates. onClick
 * and drawSelf do nothing.
 */
package com.lanveria.texas.room.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.utils.SeatConstants;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * 聊天管理类
 * 
 * 
 */
public class ChatManager implements ManagerClickable,Drawable {

	/**
	 * Static, so the history is shared by all ChatManager instances; entry i of both lists forms
	 * one message. chatStory_username holds the whole time-and-name prefix, not just the name.
	 */
	public static LinkedList<String> chatStory_username = new LinkedList<String>();
	public static LinkedList<String> chatStory_content = new LinkedList<String>();

	/**
	 * 添加聊天消息到聊天记录列表
	 * @param username
	 *            发言的用户名
	 * @param text
	 *            聊天内容
	 */
	public synchronized void addChatTextToHistory(String username, String text) {
		// Removing before adding caps the history at six; with six stored, the seventh message
		// evicts the first.
		if (chatStory_content.size() >= 6) {
			chatStory_content.remove(0);// 最多保存6条聊天记录
			chatStory_username.remove(0);
		}

		Calendar calendar = Calendar.getInstance();
		StringBuffer s = new StringBuffer();

		// The prefix starts with the am or pm string resource chosen from Calendar.AM_PM.
		if (calendar.get(Calendar.AM_PM) == Calendar.AM)
			s.append(GameRoomActivity.getInstance().getResources()
					.getString(R.string.am));
		else if (calendar.get(Calendar.AM_PM) == Calendar.PM)
			s.append(GameRoomActivity.getInstance().getResources()
					.getString(R.string.pm));

		String temp_minute = calendar.get(Calendar.MINUTE) + "";
		if (calendar.get(Calendar.MINUTE) < 10)
			temp_minute = "0" + calendar.get(Calendar.MINUTE);

		// Calendar.HOUR is 0 to 11, and 0 prints as 12; minutes are padded to two digits,
		// e.g. 9:05.
		s.append((calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + ":" + temp_minute + "]"
				+ " " + username + "：");
		// Text and prefix are appended in the same synchronized call, which keeps the two lists
		// aligned.
		chatStory_content.add(text);
		chatStory_username.add(s.toString());
	}

	/**
	 * 显示聊天消息.
	 * 
	 * @param seatId
	 *            发出聊天消息的座位号，为-1时不显示
	 * 
	 * @param chatContent
	 *            聊天内容
	 */
	public void showChat(int seatId, String chatContent, Context context) {
		// A seat id of -1 shows nothing, though the caller may still have stored the message in
		// the history.
		if (seatId == -1) {
			return;
		}
		// 产生了聊天消息的座位位置对应的坐标
		int chatX = SeatConstants.getPositionX(UserInfo.getInstance()
				.getMoveResult(seatId));
		int chatY = SeatConstants.getPositionY(UserInfo.getInstance()
				.getMoveResult(seatId));
		// 用toast显示聊天
		Toast t = new Toast(context);
		t.setDuration(Toast.LENGTH_LONG);
		// 添加toast中的view
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundResource(R.drawable.chatpop);	
		
		TextView tv = new TextView(context);
		// 加入一个判断，判断长度
		String chatContent_new = processString(chatContent);
		tv.setText(chatContent_new);
		tv.setTextSize(12);
		tv.setTextColor(Color.parseColor("#000000"));

		// The label is capped at 146 pixels wide, on one line with an end ellipsis, so even
		// shortened text is cut further if it does not fit.
		tv.setMaxWidth(146);
		tv.setLayoutParams(new RelativeLayout.LayoutParams(146, 30));
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER);
		rl.addView(tv);
		// The toast's top-left corner sits 30 pixels left of and 10 pixels above the seat's
		// coordinates.
		t.setGravity(Gravity.LEFT | Gravity.TOP, chatX - 30, chatY - 10);
		t.setView(rl);
		t.show();
	}
	
	
	/**
	 * 判断字符串的长度.
	 * 
	 * @param SourceString
	 *            将要判断长度的字符串
	 * 
	 * @return 长度小于等于11，返回原字符串；大于11，则返回前11个字符加省略号"..."
	 */
	private String processString(String SourceString) {
		String ResultString = SourceString;
		// Example: a 15-character message becomes its first 11 characters plus "...", 14
		// characters in all; a null source throws here.
		if (SourceString.length() > 11) {
			String substring = SourceString.substring(0, 11);
			ResultString = substring + "...";
		}
		return ResultString;
	}

	@Override
	public void onClick(MotionEvent event,Object... msg) {
		
	}

	@Override
	public void drawSelf(Canvas canvas) {
		
	}

}
