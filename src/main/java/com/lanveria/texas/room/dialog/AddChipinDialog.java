/*
 * Shows a buy-in popup where the player picks a chip amount between min and max by dragging a
 * wheel image sideways, then submits it. The constructor reads the seated user's money from
 * RoomManager's seat manager. If that money is below min, the wheel ignores drags and the add
 * button is made unclickable. Add passes the amount to the submit listener and closes the popup;
 * multi only closes it. show registers the popup with the dialog manager before displaying it
 * centred on the room view.
 */
package com.lanveria.texas.room.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SeatManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.view.Room;

public class AddChipinDialog {
	private DialogClickListener submit;
	private DialogClickListener cancel;
	private Context context;
	private PopupWindow dialog;
	private Button add;
	private Button multi;
	private TextView chipinTextView;
	private View view;
	
	private long min;
	private long max;
	private long amount;
	private long userMoney;
	private ImageView wheel;
	private float downX;
	private float moveX;
	/**
	 * Five wheel frames; index selects the current one and wraps modulo 5 on each drag step, so
	 * the image appears to turn.
	 */
	private int[] resource = {R.drawable.wheel1,R.drawable.wheel2,R.drawable.wheel3,R.drawable.wheel4,R.drawable.wheel5};
	private int index = 0;
	private boolean canSitDown = true;
	
	public void setSubmitClickListener(DialogClickListener submitClickListener){
		submit = submitClickListener;
	}
	
	public void setCancelClickListener(DialogClickListener cancelClickListener){
		cancel = cancelClickListener;
	}
	
	public AddChipinDialog(Context context, long min, long max){
		this.context = context;
		// Amount starts at min, so the label opens at the minimum buy-in.
		this.amount = min;
		this.min = min;
		this.max = max;
		RoomManager roomManager = RoomManager.getInstance(null);
		SeatManager seatmanager = roomManager.getSeatManager();
		// Uses the seat id the seat manager reports as held by the local user, so a user must be
		// seated there when the dialog is built.
		userMoney = seatmanager.getSeat(seatmanager.getHasSeatId()).getUser().getMoney();
		if(userMoney < min){
			canSitDown = false;
		}
		createDialog();
	}
	
	private void createDialog(){
		LayoutInflater inflater = (LayoutInflater) GameRoomActivity.getInstance()
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		view  = inflater.inflate(R.layout.addchipin, null);
		add = (Button)view.findViewById(R.id.addchipin);
		multi = (Button)view.findViewById(R.id.multichipin);
		chipinTextView = (TextView)view.findViewById(R.id.chipin);
		chipinTextView.setText(amount+"");
		wheel = (ImageView)view.findViewById(R.id.wheel);
		wheel.setBackgroundResource(resource[index%5]);
		wheel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(canSitDown){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						downX = event.getX();
					}else if(event.getAction() == MotionEvent.ACTION_MOVE){
						moveX = event.getX();
						// Moves of 5 px or less are ignored. Because downX is reset to moveX after
						// each applied step, each step adds only the drag made since the last one.
						if(Math.abs(moveX - downX) > 5){
							long temp;
							if((moveX - downX) > 5){
								if(amount < max){
									// The frame advances only while amount is below max, so the
									// wheel stops turning at the top.
									index = (++index)%5;
									wheel.setBackgroundResource(resource[index%5]);
								}
								// 滑动距离按220像素对应整个买入区间换算
								temp = (int)(amount + ((moveX - downX)*(max - min)/220));
								// Results above max clamp to max, and results at or below min
								// clamp to min.
								if(temp <= max){
									if(temp <= min){
										temp = min;
									}
									amount = temp;
									chipinTextView.setText(temp+"");
								}else{
									amount = max;
									chipinTextView.setText(max+"");
								}
							}else if((downX - moveX) > 5){
								if(amount > min){
									// Adding 5 before the modulo keeps index non-negative, so 0
									// becomes 4.
									index = (--index+5)%5;
									wheel.setBackgroundResource(resource[index%5]);
								}
								// Mirrors the rightward case: the drag distance is subtracted and
								// the result is clamped into [min, max].
								temp = (int)(amount - ((downX - moveX)*(max - min)/220));
								if(temp > min){
									if(temp >= max){
										temp = max;
									}
									amount = temp;
									chipinTextView.setText(temp+"");
								}else{
									amount = min;
									chipinTextView.setText(min+"");
								}
							}
							downX = moveX;
						}
					}
				}
				// Returning true consumes every event, including ACTION_DOWN, so move events keep
				// arriving for this view.
				return true;
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-checks the range, then calls submit with the amount as its only parameter.
				// The popup closes only when the check passes.
				if(amount >= min && amount <= max){
					if(submit != null){
						submit.onClick(amount);
					}
					if(dialog != null){
						dialog.dismiss();
					}
				}
				
			}
		});
		multi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without calling either listener.
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		if(!canSitDown){
			add.setClickable(false);
		}
		// Flags 0 and 1 give a 305x101 px popup, and flags 2 to 4 give 427x142. Any other flag
		// leaves dialog null.
		switch (GameConfig.screenFlag) {
		case 0:
			this.dialog = new PopupWindow(view, 305,
					101);
			break;
		case 1:
			this.dialog = new PopupWindow(view, 305,
					101);
			break;
		case 2:
			this.dialog = new PopupWindow(view, 427,
					142);
			break;
		case 3:
			this.dialog = new PopupWindow(view, 427,
					142);
			break;
		case 4:
			this.dialog = new PopupWindow(view, 427,
					142);
			break;
		}
	}
	
	/**
	 * Registers with the dialog manager before showing, so the manager tracks the popup while it
	 * is open.
	 */
	public void show(){
		RoomManager.getInstance(null).getDialogManager().add(dialog);
		dialog.showAtLocation(Room.roomSelf, Gravity.CENTER, 0, 0);
	}
	
	
}
