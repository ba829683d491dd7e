/*
 * Runs the in-game market screen: one ListView shared by four tab buttons, for failed orders
 * (ddxx), the shop card list (bysc), cards in use (syz) and cards not yet used (wsy). Each tab
 * click swaps the button backgrounds to mark itself selected. The three card tabs then show the
 * wait indicator and send an asynchronous request through AsynPHPCMDSender, and the failed-order
 * tab reads locally saved JSON instead. Results come back through processGetCardList,
 * getUsingCardList and getUnUsingCardList, which store the list in a field, attach a matching
 * adapter or a single placeholder row, refresh the cash text and hide the wait indicator. onCreate
 * must run before any of these, since it binds every view they use.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.other.MarketImageView;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Market {

	// ***************/TOOL中使用参数********************//
	private GameActivity mActivity;
	private View mView;

	private Button back;
	private Button ddxx;
	private Button bysc;
	private Button syz;
	private Button wsy;
	private ListView listView;
	private Dialog dialog;
	// 背包中相应物品的状态
	List<Map<String, Object>> dataList_ysy = null;
	List<Map<String, Object>> dataList_sc = null;
	List<Map<String, Object>> dataList_wsy = null;
	/**
	 * Failed orders parsed by getOrders. Each adapter reads its list field live through getCount
	 * and getView, so a field is only replaced together with a new adapter.
	 */
	List<Map<String, Object>> orders = null;
	// 内供出来图标
	public static Map<String, Integer> icons = new HashMap<String, Integer>();
	/**
	 * A one-element array, so the ArrayAdapter placeholder shows exactly one "no tool" row when a
	 * list is empty.
	 */
	private String[] no_tool_tip;
	private TextView lanveriaCashTip;// x号币数量

	/**
	 * Holds only the activity. Views are bound later in onCreate, so calling any other method
	 * first would hit null fields.
	 */
	public Market(GameActivity activity) {
		mActivity = activity;
	}

	/**
	 * Starts on the shop tab: bysc gets the selected background sc_02_02, and the same getCardList
	 * request is sent. Its answer arrives in processGetCardList.
	 */
	protected void onCreate(View view) {
		no_tool_tip = new String[] { mActivity.getResources().getString(R.string.no_tool_tip) };
		mView = view;
		back = (Button) mView.findViewById(R.id.back);
		lanveriaCashTip = (TextView) mView.findViewById(R.id.lanveriaCashTip);
		lanveriaCashTip.setText(" x " + UserInfo.getInstance().getgFanCash());
		ddxx = (Button) mView.findViewById(R.id.ddxx);
		bysc = (Button) mView.findViewById(R.id.bysc);
		syz = (Button) mView.findViewById(R.id.syz);
		wsy = (Button) mView.findViewById(R.id.wsy);
		ddxx.setBackgroundResource(R.drawable.sc_01_01);
		bysc.setBackgroundResource(R.drawable.sc_02_02);
		syz.setBackgroundResource(R.drawable.sc_02_01);
		wsy.setBackgroundResource(R.drawable.sc_04_01);
		listView = (ListView) mView.findViewById(R.id.tool_list);
		listView.setVerticalScrollBarEnabled(true);
		dialog = new Dialog(mActivity, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(mActivity));
		// 设置透明背景
		dialog.getWindow().setBackgroundDrawableResource(R.color.touming);
		UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(mActivity, 6);
		// Without a network no request is sent and no wait indicator is shown, so the list stays
		// empty. The listeners are still attached below.
		if (NetWorkUtil.isNetworkAvailable(mActivity)) {
			mActivity.showWait();
			AsynPHPCMDSender.getInstance().getCardList();
		}

		setListeners();
	}

	private void setListeners() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message what 1 is the same one onKeyDown sends for the back key, so both leave
				// the screen the same way through the activity handler.
				Message msg = new Message();
				msg.what = 1;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		ddxx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ddxx.setBackgroundResource(R.drawable.sc_01_02);
				bysc.setBackgroundResource(R.drawable.sc_02_01);
				syz.setBackgroundResource(R.drawable.sc_02_01);
				wsy.setBackgroundResource(R.drawable.sc_04_01);
				// The failed-order tab only reads local storage, so it calls ordersTip directly
				// and does not show the wait indicator first.
				ordersTip();
			}
		});
		bysc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ddxx.setBackgroundResource(R.drawable.sc_01_01);
				bysc.setBackgroundResource(R.drawable.sc_02_02);
				syz.setBackgroundResource(R.drawable.sc_02_01);
				wsy.setBackgroundResource(R.drawable.sc_04_01);
				mActivity.showWait();
				AsynPHPCMDSender.getInstance().getCardList();

			}
		});
		syz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ddxx.setBackgroundResource(R.drawable.sc_01_01);
				bysc.setBackgroundResource(R.drawable.sc_02_01);
				syz.setBackgroundResource(R.drawable.sc_02_02);
				wsy.setBackgroundResource(R.drawable.sc_04_01);
				mActivity.showWait();
				// The 1 passed here and in the unused-card request is sent to the server as is.
				// The answer arrives in getUsingCardList.
				AsynPHPCMDSender.getInstance().getUsingCardList(
						UserInfo.getInstance().getMid(), 1);
			}
		});
		wsy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ddxx.setBackgroundResource(R.drawable.sc_01_01);
				bysc.setBackgroundResource(R.drawable.sc_02_01);
				syz.setBackgroundResource(R.drawable.sc_02_01);
				wsy.setBackgroundResource(R.drawable.sc_04_02);
				mActivity.showWait();
				AsynPHPCMDSender.getInstance().getUnUsingCardList(
						UserInfo.getInstance().getMid(), 1);
			}
		});
	}

	/**
	 * Rebuilds the failed-order list from getOrders. An empty result shows the placeholder row.
	 * Otherwise it attaches OrderListViewAdapter and a click handler that asks the server again to
	 * complete payment for the tapped order.
	 */
	public void ordersTip() {
		orders = getOrders();
		// 显示再次付款
		if (orders.size() <= 0) {
			listView.setAdapter(new ArrayAdapter(mActivity,
					R.layout.no_tool_row, no_tool_tip));
			listView.setItemsCanFocus(false);
		} else {
			listView.setAdapter(new OrderListViewAdapter(mActivity));
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The wait indicator goes up before the network check, so each failing branch
					// below hides it again. After a request is sent it stays up, because this
					// handler does not hide it.
					mActivity.showWait();
					if (NetWorkUtil.isNetworkAvailable(mActivity)) {
						try {
							// The position indexes orders, the same list the adapter draws, so the
							// row and the order data match. cardId, totalprice, nChips and count
							// must parse as ints. A NumberFormatException is caught and only hides
							// the wait indicator.
							Map<String, Object> map = orders.get(arg2);
							AsynPHPCMDSender.getInstance().requestPayComplete(
									Integer.parseInt((String) map.get("cardId")),
									Integer.parseInt((String) map.get("totalprice")),
									(String) map.get("pdealno"),
									Integer.parseInt((String) map.get("nChips")),
									Integer.parseInt((String) map.get("count")));
						} catch (Exception e) {
							e.printStackTrace();
							mActivity.hiddenWait();
						}
					} else {
						mActivity.hiddenWait();
						Toast.makeText(mActivity, "对不起，您当前的网络不可用，请检查网络连接！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		lanveriaCashTip.setText(" x " + UserInfo.getInstance().getgFanCash());
		mActivity.hiddenWait();
	}

	/**
	 * 获取失败订单信息
	 */
	private List<Map<String, Object>> getOrders() {
		orders = new ArrayList<Map<String, Object>>();
		JSONArray ja;
		try {
			System.out.println(UsernameAndPasswordSave.getUserInfos()
					.getFaildOrderID(mActivity));
			ja = new JSONObject(UsernameAndPasswordSave.getUserInfos()
					.getFaildOrderID(mActivity)).getJSONArray("orders");
			for (int i = 0; i < ja.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = ja.getJSONObject(i);
				map.put("icon", jo.getString("icon"));
				// pdealno is stored twice: as orderno for display, and again below under its own
				// key for the repay request.
				map.put("orderno", jo.getString("pdealno"));
				// Builds the summary line. With count "2" and totalprice "600" it reads
				// "购买数量：2,应支付：600".
				map.put("orderTip", "购买数量：" + jo.getString("count") + ",应支付："
						+ jo.getString("totalprice"));
				// 内供再次请求使用
				map.put("cardId", jo.getString("cardId"));
				map.put("totalprice", jo.getString("totalprice"));
				map.put("pdealno", jo.getString("pdealno"));
				map.put("nChips", jo.getString("nChips"));
				map.put("count", jo.getString("count"));
				orders.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}

	/**
	 * Returns true for every key, so the activity treats all key presses as handled. Only the back
	 * key acts, by sending the same what 1 message as the back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 1;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Result of getCardList. obj is cast unchecked to a list of maps and must be non-null, since
	 * size is read at once.
	 */
	public void processGetCardList(Object obj) {
		dataList_sc = (List<Map<String, Object>>) obj;
		if (dataList_sc.size() <= 0) {
			listView.setAdapter(new ArrayAdapter(mActivity,
					R.layout.no_tool_row, no_tool_tip));
			listView.setItemsCanFocus(false);
		} else {
			listView.setAdapter(new CardListViewAdapter(mActivity));
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Message msg = new Message();
							// Message what 7 carries the tapped card's whole map to the activity
							// handler, which decides what to do with it.
							msg.what = 7;
							msg.obj = dataList_sc.get(position);
							GameActivity.getInstance().getHandler()
									.sendMessage(msg);
						}

					});
		}
		lanveriaCashTip.setText(" x " + UserInfo.getInstance().getgFanCash());
		mActivity.hiddenWait();
	}

	/**
	 * Result of the in-use request, handled like processGetCardList but with its own list and
	 * adapter.
	 */
	public void getUsingCardList(Object obj) {
		dataList_ysy = (List<Map<String, Object>>) obj;
		if (dataList_ysy.size() <= 0) {
			listView.setAdapter(new ArrayAdapter(mActivity,
					R.layout.no_tool_row, no_tool_tip));
			listView.setItemsCanFocus(false);
		} else {
			listView.setAdapter(new UsingCardListViewAdapter(mActivity));
			listView.setSelection(0);
			// The empty handler replaces any click listener left by another tab, so a tap here
			// does not run that tab's action with this list's positions.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}

			});
		}
		lanveriaCashTip.setText(" x " + UserInfo.getInstance().getgFanCash());
		mActivity.hiddenWait();

	}

	/**
	 * Result of the not-used request. A tap on a row asks the server to use that product at once,
	 * with no wait indicator and no list refresh here.
	 */
	public void getUnUsingCardList(Object obj) {
		dataList_wsy = (List<Map<String, Object>>) obj;
		if (dataList_wsy.size() <= 0) {
			listView.setAdapter(new ArrayAdapter(mActivity,
					R.layout.no_tool_row, no_tool_tip));
			listView.setItemsCanFocus(false);
		} else {
			listView.setAdapter(new UnusedCardListViewAdapter(mActivity));
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							System.out.println("shiyong Successful");
							/*****
							 * 点击试用背包状态中相应列表中道具调用此函数
							 ******/
							AsynPHPCMDSender.getInstance().useProperty(
									Integer.parseInt(String.valueOf(dataList_wsy
											.get(position).get("productId"))));
						}

					});
		}
		lanveriaCashTip.setText(" x " + UserInfo.getInstance().getgFanCash());
		mActivity.hiddenWait();

	}

	/**
	 * Draws the in-use rows from dataList_ysy. getItem and getItemId return fixed values, so click
	 * handlers index the list field directly.
	 */
	private class UsingCardListViewAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public UsingCardListViewAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList_ysy.size();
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
			UsingCardViewHolder holder = null;
			// A recycled row already carries its holder in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new UsingCardViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.tools_using_row,
						null);
				convertView.setBackgroundResource(R.drawable.dtht_1);
				holder.icon = (MarketImageView) convertView
						.findViewById(R.id.icon);
				holder.jz = (TextView) convertView.findViewById(R.id.jz);
				holder.sycs = (TextView) convertView.findViewById(R.id.sycs);

				convertView.setTag(holder);
			} else {
				holder = (UsingCardViewHolder) convertView.getTag();
			}
			System.out.println("productIcon"
					+ (String) dataList_ysy.get(position).get("productIcon")
					+ ".png");

			// 获取资源
			Integer iconId = icons.get((String) dataList_ysy.get(position).get("productIcon")
					+ ".png");
			System.out.println(iconId);
			if (iconId != null) {
				holder.icon.setBitmapId(iconId);

			}

			System.out.println("productName"
					+ (String) dataList_ysy.get(position).get("productName"));
			holder.jz
					.setText((String) dataList_ysy.get(position).get("productName"));
			System.out.println("productSycs"
					+ (String) dataList_ysy.get(position).get("productSycs"));
			// Remaining uses come from productSycs, appended after the tool_using_last label.
			// String.valueOf also handles a numeric value.
			holder.sycs.setText(mActivity.getResources().getString(
					R.string.tool_using_last)
					+ String.valueOf(dataList_ysy.get(position).get(
							"productSycs")));
			return convertView;
		}

	}

	/**
	 * Draws the not-used rows from dataList_wsy with the same holder-in-tag reuse, and shows the
	 * count from productDsz after the tool_card_num label.
	 */
	private class UnusedCardListViewAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public UnusedCardListViewAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList_wsy.size();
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
			UnusedCardViewHolder holder = null;
			if (convertView == null) {
				holder = new UnusedCardViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.tools_unusing_row, null);
				convertView.setBackgroundResource(R.drawable.dtht_1);
				holder.icon = (MarketImageView) convertView
						.findViewById(R.id.icon);
				holder.jz = (TextView) convertView.findViewById(R.id.jz);
				holder.jg = (TextView) convertView.findViewById(R.id.jg);
				holder.use = (TextView) convertView.findViewById(R.id.use);
				convertView.setTag(holder);
			} else {
				holder = (UnusedCardViewHolder) convertView.getTag();
			}
			// 获取资源
			holder.icon.setBitmapId(icons.get((String) dataList_wsy.get(position).get(
					"productIcon")
					+ ".png"));
			holder.jz
					.setText((String) dataList_wsy.get(position).get(
							"productName"));
			holder.jg.setText(mActivity.getResources().getString(
					R.string.tool_card_num)
					+ String.valueOf(dataList_wsy.get(position).get(
							"productDsz")));
			return convertView;
		}

	}

	/**
	 * Draws the shop rows from dataList_sc.
	 */
	private class CardListViewAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public CardListViewAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList_sc.size();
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
			CardViewHolder holder = null;
			if (convertView == null) {
				holder = new CardViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.tools_row, null);
				convertView.setBackgroundResource(R.drawable.dtht_1);
				holder.icon = (MarketImageView) convertView
						.findViewById(R.id.icon);
				holder.jz = (TextView) convertView.findViewById(R.id.jz);
				holder.jg = (TextView) convertView.findViewById(R.id.jg);
				holder.buy = (RelativeLayout) convertView.findViewById(R.id.buy);

				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}

			// 获取资源
			holder.icon.setBitmapId(icons.get((String) dataList_sc.get(position).get(
					"productIcon")));
			holder.jz.setText((String) dataList_sc.get(position).get(
					"productName"));
			// The price is shown multiplied by 10. If productBj is nonzero it is used with the
			// tool_pay_byb label, so "3" shows as "30 x " and that label. Otherwise productYj is
			// used with tool_pay_yxb, so "50" shows as "500 x ". A missing value becomes "null"
			// and parseInt throws.
			int bj = Integer.parseInt(String.valueOf(dataList_sc.get(position)
					.get("productBj"))) * 10;
			if (bj != 0) {
				holder.jg.setText(String.valueOf(bj) + " x "
						+ mActivity.getResources().getString(R.string.tool_pay_byb));
			} else {
				int bj1 = Integer
						.parseInt(String.valueOf(dataList_sc.get(position).get(
								"productYj"))) * 10;
				holder.jg.setText(String.valueOf(bj1) + " x "
						+ mActivity.getResources().getString(R.string.tool_pay_yxb));
			}

			return convertView;
		}

	}
	
	/**
	 * 失败订单信息提示
	 */
	private class OrderListViewAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public OrderListViewAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return orders.size();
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
			OrderViewHolder holder = null;
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.ordertip, null);
				convertView.setBackgroundResource(R.drawable.dtht_1);
				holder.icon = (MarketImageView) convertView
						.findViewById(R.id.icon);
				holder.orderno = (TextView) convertView
						.findViewById(R.id.orderno);
				holder.orderTip = (TextView) convertView
						.findViewById(R.id.orderTip);
				holder.repay = (TextView) convertView.findViewById(R.id.repay);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			// 获取资源
			holder.icon.setBitmapId(icons.get((String) orders.get(position)
					.get("icon")));
			System.out.println("orders.get(position).get(\"pdealno\"):"
					+ (String) orders.get(position)
							.get("pdealno"));
			System.out.println("orders.get(position).get(\"orderTip\"):"
					+ (String) orders.get(position).get(
							"orderTip"));
			holder.orderno
					.setText((String) orders.get(position)
							.get("pdealno"));
			holder.orderTip
					.setText((String) orders.get(position)
							.get("orderTip"));
			return convertView;
		}

	}

	/**
	 * View holder stored in a shop row's tag. It is only filled and read by CardListViewAdapter.
	 */
	public final class CardViewHolder {
		public MarketImageView icon;
		RelativeLayout buy;
		TextView jz;
		TextView jg;
	}

	public final class UnusedCardViewHolder {
		public MarketImageView icon;
		TextView jg;
		TextView jz;
		TextView use;
	}

	public final class UsingCardViewHolder {
		public MarketImageView icon;
		TextView jz;
		TextView sycs;
	}
	
	 public final class OrderViewHolder {
			public MarketImageView icon;
			TextView orderno;
			TextView orderTip;
			TextView repay;
	 }

	static {
		// Maps icon file names to bundled drawables, all keyed with ".png". The map is static and
		// public, so every instance and any other class share these eight entries.
		icons.put("1v1.png", R.drawable.vip_1v1);
		icons.put("2v1.png", R.drawable.vip_2v1);
		icons.put("3v1.png", R.drawable.vip_3v1);
		icons.put("5.png", R.drawable.vip_5);
		icons.put("10.png", R.drawable.vip_10);
		icons.put("13.png", R.drawable.vip_13);
		icons.put("15.png", R.drawable.vip_15);
		icons.put("12.png", R.drawable.vip_12);
	}

}
