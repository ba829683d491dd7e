/*
 * Builds a centred popup showing the player's final match rank, read from the MatchRoomInfos
 * singleton when the dialog is constructed. Construction inflates the layout and sizes the popup
 * by screen flag, then fills in the texts, then wires the confirm button. Third place is shown as
 * a prize finish, with the win image and the third-place money and sub values; every other rank
 * shows the lose image. show registers the popup with RoomManager's dialog manager and displays it
 * over the room view.
 */
package com.lanveria.texas.room.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.MatchRoomInfos;
import com.lanveria.texas.room.view.Room;

public class MatchRoomLoseTipDialog {
	private PopupWindow dialog;
	private Context mContext;
	private ImageView tipTitle;
	private TextView tipTextView1;
	private TextView tipTextView2;
	private TextView tipTextView3;
	private TextView tipTextView4;
	private Button submitButton;
	
	public MatchRoomLoseTipDialog(Context context){
		mContext = context;
		createDialog();
	}
	
	/**
	 * The order matters: setValues and setListens use the views that findViews assigns.
	 */
	private void createDialog(){
		findViews();
		setValues();
		setListens();
	}
	
	private void findViews(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View view  = inflater.inflate(R.layout.match_lose_window, null);
		tipTitle = (ImageView)view.findViewById(R.id.lose_bg);
		tipTextView1 = (TextView)view.findViewById(R.id.textview1_1);
		tipTextView2 = (TextView)view.findViewById(R.id.textview1_2);
		tipTextView3 = (TextView)view.findViewById(R.id.textview1_3);
		tipTextView4 = (TextView)view.findViewById(R.id.textview2);
		submitButton = (Button)view.findViewById(R.id.confirm);
		// Flags 0 and 1 give 377x188 px, and flags 2 to 4 give 672x334. Any other flag leaves
		// dialog null.
		switch (GameConfig.screenFlag) {
		case 0:
			this.dialog = new PopupWindow(view, 377, 188);
			break;
		case 1:
			this.dialog = new PopupWindow(view, 377, 188);
			break;
		case 2:
			this.dialog = new PopupWindow(view, 672,
					334);
			break;
		case 3:
			this.dialog = new PopupWindow(view, 672,
					334);
			break;
		case 4:
			this.dialog = new PopupWindow(view, 672,
					334);
			break;
		}
	}
	
	private void setValues(){
		MatchRoomInfos matchRoomInfos = MatchRoomInfos.getInstance();
		// Only rank 3 fills tipTextView4; for other ranks it keeps its layout text.
		if(matchRoomInfos.getRank() == 3){
			tipTitle.setBackgroundResource(R.drawable.win);
			int moneyTemp = matchRoomInfos.getnThirdMoney();
			int subTemp = matchRoomInfos.getnThirdSub();
			// Example: with third money 500 and third sub 20, the text reads the
			// match_result_win_3 string, 500, the match_sitdown_2 string, 20, then the
			// match_sitdown_3 string.
			StringBuffer tempBuffer = new StringBuffer();
			tempBuffer.append(mContext.getResources().getString(R.string.match_result_win_3));
			tempBuffer.append(moneyTemp);
			tempBuffer.append(mContext.getResources().getString(R.string.match_sitdown_2));
			tempBuffer.append(subTemp);
			tempBuffer.append(mContext.getResources().getString(R.string.match_sitdown_3));
			tipTextView4.setText(tempBuffer.toString());
		}else{
			tipTitle.setBackgroundResource(R.drawable.lose);
		}
		tipTextView1.setText(mContext.getResources().getString(R.string.match_result_lose_1));
		// The rank number sits between the two lose strings for every rank, including 3.
		tipTextView2.setText(""+matchRoomInfos.getRank());
		tipTextView3.setText(mContext.getResources().getString(R.string.match_result_lose_2));
	}
	
	private void setListens(){
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
					// Once the field is cleared, later clicks do nothing and this instance has no
					// popup left to show.
					dialog = null;
				}
			}
		});
	}
	
	/**
	 * Texts are fixed at construction, so a later rank change needs a new instance.
	 */
	public void show(){
		RoomManager.getInstance(null).getDialogManager().add(dialog);
		dialog.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);
	}
}
