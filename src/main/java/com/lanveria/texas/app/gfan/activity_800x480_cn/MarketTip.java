/*
 * Shows one market product from the map passed to setData, lets the player pick a quantity, and
 * starts the payment screen for the total; setData must run before onCreate, which reads the map.
 * Prices are shown as the map's productBj times 10, or productYj times 10 when productBj is zero.
 * The count and price stay in fields, so payment and getCurrentOrder can later build the completed
 * order from the same values. The back key and the back button both post message 6 to the
 * GameActivity handler.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.other.MarketImageView;
import com.lanveria.texas.room.utils.GameConfig;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.payment.PaymentsActivity;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MarketTip {

	/**
	 * Product values read by key: productTip, productIcon, productBj, productYj, productName and
	 * productId.
	 */
	private Map<String, Object> data;
	private GameActivity mActivity;
	private MarketImageView proIcon;
	private Button back;
	private TextView proName;
	private TextView proPrice;
	private TextView buy;
	private TextView proTip;
	private TextView total;
	private TextView lanveriaCashTip;
	private ImageButton add;
	private ImageButton sub;
	private TextView num;
	private View mView;
	private Handler handler;
	private PopupWindow noBuyWindow;

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public MarketTip(GameActivity activity) {
		mActivity = activity;
	}

	/**
	 * Quantity chosen by the player, reset to 1 on each onCreate.
	 */
	private int count;
	private int price;
	/**
	 * Set to 1 when productBj is nonzero and 2 otherwise, then passed to buyCard.
	 */
	private int type;

	protected void onCreate(View view) {
		count = 1;
		mView = view;

		back = (Button) mView.findViewById(R.id.back);
		proTip = (TextView) mView.findViewById(R.id.protip);
		// Tip lines are separated by '#', and the loop drops the last piece, so "a#b#c" shows as
		// "a\nb\n".
		String[] strs = ((String) data.get("productTip")).split("#");

		StringBuilder str = new StringBuilder();

		for (int i = 0; i < strs.length - 1; i++) {

			str.append(strs[i] + "\n");

		}
		proTip.setText(str);
		proIcon = (MarketImageView) mView.findViewById(R.id.proicon);
		proIcon.setBitmapId(Market.icons.get(data.get("productIcon")));
		proPrice = (TextView) mView.findViewById(R.id.proprice);
		int bj = Integer
				.parseInt(String.valueOf(data.get("productBj"))) * 10;
		if (bj != 0) {
			type = 1;
		} else {
			type = 2;
		}
		proPrice.setText(bj + " x ");
		proName = (TextView) mView.findViewById(R.id.proname);
		proName.setText((String) data.get("productName"));
		buy = (TextView) mView.findViewById(R.id.buy);
		total = (TextView) mView.findViewById(R.id.zj);
		lanveriaCashTip = (TextView) mView.findViewById(R.id.lanveriaCashTip);
		lanveriaCashTip.setText(" x " + UserInfo.getInstance().getgFanCash());
		num = (TextView) mView.findViewById(R.id.num_buy);
		sub = (ImageButton) mView.findViewById(R.id.multi);
		add = (ImageButton) mView.findViewById(R.id.add);
		num.setText(count + "");

		// Example: productBj "5" gives 50, while productBj "0" with productYj "3" gives 30.
		price = Integer
				.parseInt(String.valueOf(data.get("productBj"))) * 10;
		if (price == 0) {
			price = Integer.parseInt(String
					.valueOf(data.get("productYj"))) * 10;
		}
		total.setText(count * price + " x ");
		
		View noBuyView = mActivity.getLayoutInflater().inflate( R.layout.marketnobuy, null);
		Button sureButton = (Button) noBuyView.findViewById(R.id.confirm);
		
		noBuyView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				// Touches beyond the 300-pixel square measured from the popup's origin close it.
				if (x < 0 || x > 300 || y < 0 || y > 300) {// 如果点击位置在窗口外面
					if(noBuyWindow!=null && noBuyWindow.isShowing()){
						noBuyWindow.dismiss();// 销毁弹出框
					}
					
				}
				return true;
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noBuyWindow.dismiss();
			}
		});
		
		// Flags 0 and 1 get a 300x200 popup, and flags 2 and 3 get a 450x300 one.
		switch (GameConfig.screenFlag) {
		case 0:
			noBuyWindow= new PopupWindow(noBuyView, 300,200);
			break;
		case 1:
			noBuyWindow= new PopupWindow(noBuyView, 300,200);
			break;
		case 2:
			noBuyWindow= new PopupWindow(noBuyView, 450,300);
			break;
		case 3:
			noBuyWindow= new PopupWindow(noBuyView, 450,300);
			break;
		default:
			break;

		}
		noBuyWindow.setFocusable(true);
		noBuyWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		
		setListeners();
	}

	private void setListeners() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 6;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				num.setText(count + "");
				total.setText((count * price) + " x ");
			}
		});

		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps count at 1 or more, so the total never drops to zero.
				if (count > 1) {
					count--;
					num.setText(count + "");
					total.setText((count * price) + " x ");
				}
			}
		});
		
		buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PaymentsActivity.class);
				// The charge is count times price, for example 3 x 50 = 150. The same amount is
				// stored on UserInfo before the payment screen opens with request code 0.
				PaymentInfo info = new PaymentInfo("购买道具", (String) data.get("productName"), count * price, "overage", createDealno(), UserInfo.getInstance().getMnick());
		        intent.putExtra("com.mappn.sdk.paymentinfo", info);
		        UserInfo.getInstance().setCurrentUseGfanCash(count * price);
		        mActivity.startActivityForResult(intent,0);
			}
		});
	}

	private void buy() {
		AsynPHPCMDSender.getInstance().buyCard(Integer.parseInt((String) data.get("productId")), count, UserInfo.getInstance().getMid(),type);
	}
	
	/**
	 * Reports a finished payment. The chip bonus is fixed per product id (1, 2 or 3, else 0) and
	 * scaled by count, while count*price/10 undoes the earlier times-10, so 2 items at price 50
	 * send 10.
	 */
	public void payment(String pdealno){
		int cardId = Integer.parseInt((String) data.get("productId"));
		int nChips = 0;
		if(cardId == 1){
			nChips = 100000;
		}else if(cardId == 2){
			nChips = 300000;
		}else if(cardId == 3){
			nChips = 750000;
		}
		AsynPHPCMDSender.getInstance().requestPayComplete(cardId, count*price/10, pdealno,nChips*count,count);
	}
	
	/**
	 * Builds the same order values as payment, as JSON, and adds the product icon.
	 */
	public JSONObject getCurrentOrder(String pdealno) throws Exception{
		JSONObject js = new JSONObject();
		int cardId = Integer.parseInt((String) data.get("productId"));
		int nChips = 0;
		if(cardId == 1){
			nChips = 100000;
		}else if(cardId == 2){
			nChips = 300000;
		}else if(cardId == 3){
			nChips = 750000;
		}
		js.put("icon", (String) data.get("productIcon"));
		js.put("cardId", cardId);
		js.put("totalprice", count*price/10);
		js.put("pdealno", pdealno);
		js.put("nChips", count*nChips);
		js.put("count", count);
		return js;
	}

	/**
	 * Consumes every key, but only the back key posts message 6.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 6;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			break;
		}
		return true;
	}
	

    /**
     * The deal number is the current milliseconds followed by 11 random letters. The unsigned
     * shift keeps nextInt non-negative, so % 6 + 97 stays within 97 to 102.
     */
    private String createDealno() {  
          Random rd = new Random();  
          StringBuffer sb = new StringBuffer();  
          sb.append(System.currentTimeMillis());  
          for (int i = 0; i < 11; i++) {  
              int rdGet = Math.abs(rd.nextInt()>>>1) % 6 + 97; // 取得a-f的ASCII码  
                sb.append((char) rdGet);  
          }  
          return sb.toString();  
    }  
}
