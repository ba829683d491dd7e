/*
 * Drives the lobby screen, which lists either game tables or match tables and sends the player on
 * to a table. onCreate binds the views, starts a background thread that opens the database, wires
 * the buttons and disables the main controls. It then draws the current mode and checks whether
 * this first lobby of the process should skip straight to finding a seat. The list is requested
 * from AsynPHPCMDSender and later rebuilt from DBUtil by updateYouXiChangDatas or
 * updateBiSaiChangDatas, which also re-enable the controls. Table type, ttype and match type live
 * in the UserInfo singleton, so the buttons, showTableType and the request methods all read and
 * write the same state.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.php.db.DBService;
import com.lanveria.texas.app.net.php.db.DBUtil;
import com.lanveria.texas.app.net.php.db.GameTable;
import com.lanveria.texas.app.net.php.db.MatchTable;
import com.lanveria.texas.app.net.php.db.Server;
import com.lanveria.texas.app.net.socket.ConstantUtils;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hall{
	private GameActivity mActivity;
	private View mView;
	private Button yxc_button, back_button, bsc_button, xsc_button, cjc_button,zjc_button, gjc_button, ksks_button,tts_button, jjs_button, ksc_button;
	private ListView listView;
	/**
	 * Row maps keyed "text1" to "text6", shared with MyListViewAdapter, which reads this field on
	 * every getCount and getView call; the init methods replace it before they set a new adapter.
	 */
	List<Map<String, Object>> dataList = null;  
	
	private View bsc_button_layout,yxc_button_layout,tts_title_layout,yxc_title_layout;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int buttontype;
	/**
	 * Match status labels, loaded lazily by the match branch of showTableType and used for the
	 * "text3" column of match rows.
	 */
	private String status1, status2; 
	
	/**
	 * Static, so it is shared by every Hall in the process: only the first onCreate after the
	 * class loads takes the restore check.
	 */
	private static boolean isFirstLog = true; 
 
	public Hall(GameActivity activity)
	{
		this.mActivity = activity;
	}
	
	public static boolean isFirstLog() {
		return isFirstLog;
	}

	public static void setFirstLog(boolean isFirstLog) {
		Hall.isFirstLog = isFirstLog;
	}

	public int getButtontype() {
		return buttontype;
	}

	public void setButtontype(int buttontype) {
		this.buttontype = buttontype;
	}

	public void onCreate(View view) {
		mView=view;
		initView();
		xmlParse();
		setListeners();
		// Every control stays disabled until the updateYouXiChangDatas, updateBiSaiChangDatas or
		// updateFail call re-enables them, so taps made before the list is loaded are ignored.
		closeListeners();
		showTableType();
		UserInfo.getInstance().setFindSeat(false);
		if(isFirstLog){
			isFirstLog = false;
			// A saved logout value of 3 makes the lobby post handler message 9 with find-seat on
			// and close the database at once; every other path stores 2.
			if(UsernameAndPasswordSave.getUserInfos().getLogoutNormal(mActivity) == 3){
				UserInfo.getInstance().setFindSeat(true);
				Message msg=new Message();
				msg.what=9;
				GameActivity.getInstance().getHandler().sendMessage(msg);
				mActivity.hiddenWait();
				onStop();
			}else{
				UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(mActivity,2);
			}
		}else{
			UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(mActivity,2);
		}
	}

	/**
	 * Sets the mode buttons and layouts from UserInfo: table type 0 shows the game-table controls,
	 * and any other value shows the match controls.
	 */
	private void showTableType() {
		if(UserInfo.getInstance().getTableType() == 0){	// 游戏场
			yxc_button.setBackgroundResource(R.drawable.yxc_2);
			bsc_button.setBackgroundResource(R.drawable.bsc_1);
			yxc_button_layout.setVisibility(View.VISIBLE);
			yxc_title_layout.setVisibility(View.VISIBLE);
			tts_title_layout.setVisibility(View.GONE);
			bsc_button_layout.setVisibility(View.GONE);
			
			int ttype = UserInfo.getInstance().getTtype();
			// Exactly one of the five type buttons gets gdjc_2 and the rest gdjc_1; a ttype
			// other than 0 to 3 and 6 leaves all backgrounds as they were.
			switch (ttype) {
			case 0:
				xsc_button.setBackgroundResource(R.drawable.gdjc_2);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				break;
			case 1:
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_2);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				break;
			case 2:
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_2);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				break;
			case 3:
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_2);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				break;
			case 6:
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_2);
				break;
			}
		}else{	// 比赛场
			yxc_button.setBackgroundResource(R.drawable.yxc_1);
			bsc_button.setBackgroundResource(R.drawable.bsc_2);
			yxc_button_layout.setVisibility(View.GONE);
			yxc_title_layout.setVisibility(View.GONE);
			bsc_button_layout.setVisibility(View.VISIBLE);
			
			// The strings are fetched only once per Hall and then kept in the fields.
			if(status1 == null){
				status1 = mActivity.getResources().getString(R.string.status1);
			}
			if(status2 == null){
				status2 = mActivity.getResources().getString(R.string.status2);
			}
			// For a match type other than 0 the title layout keeps whatever visibility it already
			// had.
			if(UserInfo.getInstance().getMatchType() == 0){  // 常赛
				tts_title_layout.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	/**
	 * 根据场数据显示列表
	 */
	public void showRoomList()
	{
		if(UserInfo.getInstance().getTableType() == 0){	// 游戏场
			shwoGameTableData();
		}else{	// 比赛场
			shwoMatchTableData();
		}	
	}
	/**
	 * 游戏场得到数据后显示
	 */
	private void shwoGameTableData() {
		int type = UserInfo.getInstance().getTtype();
		// The ttype number is sent as a decimal string, for example 6 becomes "6".
		AsynPHPCMDSender.getInstance().getGameZoneTables(type + "");
	}

	/**
	 * 比赛场得到数据后显示
	 */
	private void shwoMatchTableData() {
		// Only match type 0 sends a request; any other match type sends nothing from here.
		if(UserInfo.getInstance().getMatchType() == 0){  // 常赛
			AsynPHPCMDSender.getInstance().getMatchZoneTables(0, 0);
		}
	}
	
	/**
	 * 更新游戏场的列表数据
	 */
	public void updateYouXiChangDatas() {
		initYouXiChangDatas();
		openListeners();
		mActivity.hiddenWait();
	}

	/**
	 * 更新比赛场的列表数据
	 */
	public void updateBiSaiChangDatas() {
		initBiSaiChangDatas();
		openListeners();
		mActivity.hiddenWait();
	}

	/**
	 * 列表加载失败（1015）：清空列表并提示，恢复大厅
	 */
	public void updateFail() {
		listView.setAdapter(null);
		Toast.makeText(mActivity, mActivity.getResources().getString(R.string.list_parse_fail), Toast.LENGTH_SHORT).show();
		openListeners();
		mActivity.hiddenWait();
	}

	/**
	 * flag is false on every path, so this always returns false for any key; the back key also
	 * posts handler message 1.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			flag = false;
			Message msg = new Message();
			msg.what = 1;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			break;
		}
		return flag;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		yxc_button = (Button) mView.findViewById(R.id.yxc);
		back_button = (Button) mView.findViewById(R.id.back);
		bsc_button = (Button) mView.findViewById(R.id.bsc);
		ksks_button = (Button) mView.findViewById(R.id.ksks);
		xsc_button = (Button) mView.findViewById(R.id.xsc);

		cjc_button = (Button) mView.findViewById(R.id.cjc);
		zjc_button = (Button) mView.findViewById(R.id.zjc);
		gjc_button = (Button) mView.findViewById(R.id.gjc);

		ksc_button = (Button) mView.findViewById(R.id.ksc);
		bsc_button_layout =  mView.findViewById(R.id.bsc_button);
		yxc_button_layout =  mView.findViewById(R.id.yxc_button);

		tts_button = (Button) mView.findViewById(R.id.tts_button);
		jjs_button = (Button) mView.findViewById(R.id.jjs_button);
		tts_title_layout =  mView.findViewById(R.id.tts_title_layout);
		
		yxc_title_layout = mView.findViewById(R.id.yxc_title_layout);
		listView = (ListView) mView.findViewById(R.id.room_list);
		listView.setVerticalScrollBarEnabled(true);
	}

	/**
	 * 初始化比赛场数据
	 */
	private void initBiSaiChangDatas() { // 根据返回的数据源填这个list
		dataList = null;
		dataList = new ArrayList<Map<String, Object>>();
		List<MatchTable> rooms = DBUtil.getInstance(mActivity).getMatchTableList();
		if (rooms != null) {
			for (MatchTable room : rooms) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("text1", room.getTid());
			    data.put("text2", room.getTname());
			    // Status 0 shows status1, and any other status shows status2.
			    if (room.getStatus() == 0){
			    	data.put("text3", status1 );
			    }else{
			    	data.put("text3", status2);
			    }
			    // Seats as "played/max", for example 3 of 9 gives "3/9".
			    data.put("text4", room.getPlay() + "/" + room.getTplayermax());
			    data.put("text5", room.getTablemoney() );
			    data.put("text6", room.getServicecharges() );
			    dataList.add(data);
			}
		}else{
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.list_parse_fail), Toast.LENGTH_SHORT).show();
		}
		
		if (listView != null) {
			listView.setAdapter(new MyListViewAdapter(mActivity)); //自定义Adapter
			listView.setSelection(0);
		}
	}
	
	/**
	 * 初始化游戏场数据
	 */ 
	private void initYouXiChangDatas() {
		dataList = null;
		dataList = new ArrayList<Map<String, Object>>();  
		 
		List<GameTable> rooms = DBUtil.getInstance(mActivity).getGameTableList();
		if (rooms == null) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.list_parse_fail), Toast.LENGTH_SHORT).show();
		}else{
			for (GameTable room : rooms) {
				Map<String, Object> data =new HashMap<String, Object>();
				data.put("text1", room.getTid());
			    data.put("text2", room.getTname());
			    // Small blind and double it as the big blind, for example 50 gives "50/100"; the
			    // product is int arithmetic.
			    data.put("text3", room.getTblindmin()+"/"+(room.getTblindmin()*2));
			    data.put("text4", room.getPlay()+"/"+room.getTplayermax());
			    data.put("text5", room.getTbuymin());
			    data.put("text6", room.getTbuymax());
			    dataList.add(data);
			}
		}
		if (listView != null) {
			listView.setAdapter(new MyListViewAdapter(mActivity)); //自定义Adapter
			listView.setSelection(0);
		}
	}

	/**
	 * 配置监听事件
	 */
	private void setListeners() {
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database is closed before message 1 is posted to leave the lobby.
				onStop();
				Message msg = new Message();
				msg.what = 1;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});

		yxc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the mode, redraws only the game-side controls and requests tables for the
				// ttype already held in UserInfo.
				UserInfo.getInstance().setTableType(0);
				yxc_button.setBackgroundResource(R.drawable.yxc_2);
				bsc_button.setBackgroundResource(R.drawable.bsc_1);
				yxc_button_layout.setVisibility(View.VISIBLE);
				yxc_title_layout.setVisibility(View.VISIBLE);
				tts_title_layout.setVisibility(View.GONE);
				bsc_button_layout.setVisibility(View.GONE);
				mActivity.showWait();
				AsynPHPCMDSender.getInstance().getGameZoneTables(
						UserInfo.getInstance().getTtype() + "");
			}
		});

		bsc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// showTableType switches the buttons and layouts and loads the status strings the
				// match rows show.
				UserInfo.getInstance().setTableType(1);
				showTableType();
				shwoMatchTableData();
			}
		});

		ksks_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onStop closes the database only when quickStart has gone on to find a seat.
				if (quickStart(mActivity)) {
					onStop();
				}
			}
		});

		// Type buttons xsc, cjc, zjc, gjc and ksc stand for ttype 0, 1, 2, 3 and 6. Each one
		// highlights itself, stores its ttype and requests that type's tables.
		xsc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showWait();
				xsc_button.setBackgroundResource(R.drawable.gdjc_2);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				UserInfo.getInstance().setTtype(0);
				AsynPHPCMDSender.getInstance().getGameZoneTables("0");
			}
		});
		
		cjc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showWait();
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_2);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				UserInfo.getInstance().setTtype(1);
				AsynPHPCMDSender.getInstance().getGameZoneTables("1");
			}
		});
		
		zjc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showWait();
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_2);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				UserInfo.getInstance().setTtype(2);
				AsynPHPCMDSender.getInstance().getGameZoneTables("2");
			}
		});
		
		gjc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showWait();
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_2);
				ksc_button.setBackgroundResource(R.drawable.gdjc_1);
				UserInfo.getInstance().setTtype(3);
				AsynPHPCMDSender.getInstance().getGameZoneTables("3");
			}
		});
		
		ksc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showWait();
				xsc_button.setBackgroundResource(R.drawable.gdjc_1);
				cjc_button.setBackgroundResource(R.drawable.gdjc_1);
				zjc_button.setBackgroundResource(R.drawable.gdjc_1);
				gjc_button.setBackgroundResource(R.drawable.gdjc_1);
				ksc_button.setBackgroundResource(R.drawable.gdjc_2);
				UserInfo.getInstance().setTtype(6);
				AsynPHPCMDSender.getInstance().getGameZoneTables("6");
			}
		});

		tts_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects match type 0 and requests match tables with both arguments 0, the same
				// request shwoMatchTableData sends.
				UserInfo.getInstance().setMatchType(0);
				tts_title_layout.setVisibility(View.VISIBLE);
				mActivity.showWait();
				AsynPHPCMDSender.getInstance().getMatchZoneTables(0,0);
			}
		});

		jjs_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the service_loss message in a centred custom toast; no request or
				// state change follows.
				Toast toast = new Toast(mActivity);
				TextView tv = new TextView(mActivity);
				tv.setText(mActivity.getResources().getString(R.string.service_loss));
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.rounded_corners_pop);
				tv.setGravity(android.view.Gravity.CENTER);//居中
				toast.setView(tv);
				toast.setDuration(1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		setListViewListener();
	}
	
	/**
	 * 快速开始（大厅和功能界面的快速开始按钮）：没钱时提示，否则找座位并打开牌桌
	 * @return 是否已去找座位
	 */
	static boolean quickStart(GameActivity mActivity) {
		if(UserInfo.getInstance().getMmoney()==0){
			Toast toast = new Toast(mActivity);
			TextView tv = new TextView(mActivity);
			tv.setText(mActivity.getResources().getString(R.string.game_loss));
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.rounded_corners_pop);
			tv.setGravity(android.view.Gravity.CENTER);//居中
			toast.setView(tv);
			toast.setDuration(1000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}else{
			mActivity.showWait();
			if(UserInfo.getInstance().getTtype() == 0 
					&& UserInfo.getInstance().getMmoney() > 5000){
				UserInfo.getInstance().setTtype(1);
			}
			UserInfo.getInstance().setFindSeat(true);
			Message msg=new Message();
			msg.what=9;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			mActivity.hiddenWait();
			return true;
		}
	}

	// 关闭时判断是否需要关闭数据库
	protected void onStop() {
		if (DBService.isOpen()) {
			System.out.println("DBService is open and to close");
			if (DBService.getInstance(mActivity) != null) {
				DBService.getInstance(mActivity).close();
			}
		}
	}

	/**
	 * Enables the mode, quick-start and type buttons and the list; back, tts and jjs are not
	 * touched by this method or by closeListeners.
	 */
	private void openListeners() {
		yxc_button.setEnabled(true);
		bsc_button.setEnabled(true);
		ksks_button.setEnabled(true);
		xsc_button.setEnabled(true);
		cjc_button.setEnabled(true);
		zjc_button.setEnabled(true);
		gjc_button.setEnabled(true);

		ksc_button.setEnabled(true);
		listView.setEnabled(true);
	}

	private void closeListeners() {
		yxc_button.setEnabled(false);
		bsc_button.setEnabled(false);
		ksks_button.setEnabled(false);
		xsc_button.setEnabled(false);
		cjc_button.setEnabled(false);
		zjc_button.setEnabled(false);
		gjc_button.setEnabled(false);
		ksc_button.setEnabled(false);
		
		listView.setEnabled(false);
	}
	
	private void setListViewListener() {
		// The table id comes from the tapped row's hall_t1 text, which getView fills from "text1"
		// (the tid), so that column must hold a decimal integer.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mActivity.showWait();
				LinearLayout layout = (LinearLayout) view;
				TextView textView1 = (TextView) layout.findViewById(R.id.hall_t1);
				int tableId = Integer.parseInt(textView1.getText().toString());
				UserInfo.getInstance().setTid(tableId);
				// The server lookup uses both tid and the current table type, and its address and
				// port are stored in ConstantUtils before message 9 is posted.
				Server xmlServer = DBUtil.getInstance(mActivity).getGameServerByTid(tableId, UserInfo.getInstance().getTableType());
				ConstantUtils.setIP(xmlServer.getSvip());
				ConstantUtils.setPORT(xmlServer.getSvport());
				Message msg=new Message();
				msg.what=9;
				GameActivity.getInstance().getHandler().sendMessage(msg);
				mActivity.hiddenWait();
				onStop();
			}
		});
	}
	
	/**
	 * Opens the database off the UI thread; onCreate does not wait for it and goes on building the
	 * screen.
	 */
	private void xmlParse() {
		Thread th = new MyThread();
		th.start();
		th.setName("parseXml Thread");
	}
	// 自定义数据Adapter 用来显示list中的子控件
	private class MyListViewAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		public MyListViewAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and reused through the ViewHolder tag, so each call only
			// rewrites the six texts.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.rooms_row, null);
				convertView.setBackgroundResource(R.drawable.dtht_1);
				
				holder.t1 = (TextView) convertView.findViewById(R.id.hall_t1);
				holder.t2 = (TextView) convertView.findViewById(R.id.hall_t2);
				holder.t3 = (TextView) convertView.findViewById(R.id.hall_t3);
				holder.t4 = (TextView) convertView.findViewById(R.id.hall_t4);
				holder.t5 = (TextView) convertView.findViewById(R.id.hall_t5);
				holder.t6 = (TextView) convertView.findViewById(R.id.hall_t6);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.t1.setText(String.valueOf(dataList.get(position).get("text1")));
			// This column is cast to String, so "text2" must hold a String; the other columns go
			// through String.valueOf, which accepts any type and shows null as "null".
			holder.t2.setText((String) dataList.get(position).get("text2"));
			holder.t3.setText(String.valueOf(dataList.get(position).get("text3")));
			holder.t4.setText(String.valueOf(dataList.get(position).get("text4")));
			holder.t5.setText(String.valueOf(dataList.get(position).get("text5")));
			holder.t6.setText(String.valueOf(dataList.get(position).get("text6")));
			return convertView;
		}
	}
	
	// 后台初始化数据库，前后各通知一次界面
	class MyThread extends Thread {
		@Override
		public void run() {
			Message msg1 = new Message();
			msg1.what = 1022;
			GameActivity.getInstance().getHandler().sendMessage(msg1);
			DBService.getInstance(mActivity);
			Message msg = new Message();
			msg.what = 1021;
			GameActivity.getInstance().getHandler().sendMessage(msg);
		}
	}

	// ListView初始化使用的 类
	public final class ViewHolder { 
		TextView t1;
		TextView t2;
		TextView t3;
		TextView t4;
		TextView t5;
		TextView t6;
	}
}
