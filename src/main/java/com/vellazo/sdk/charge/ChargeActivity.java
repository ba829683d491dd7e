/*
 * Lets a signed-in user top up an account balance using one of three methods, chosen by the "type"
 * intent extra: "phonecard", "alipay" or "g". The whole UI is built in code. For "phonecard", the
 * activity first syncs the card types, showing a loading or retry page, and then shows a card
 * form; the other types show an amount field whose text watcher shows the converted value.
 * Requests go out through static SessionManager calls, and results come back through the
 * ChargeClientListener callbacks. Those callbacks close the progress dialog and show a result
 * dialog, or poll again every two seconds until TIMEOUT has passed since lastTime. Dialogs are
 * created in onCreateDialog, keyed by the DIALOG_ ids, and share mErrorStatus, mOrderID, checkedId
 * and cardMoney with the callbacks.
 */
package com.vellazo.sdk.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager.BadTokenException;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.util.PrefUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机锋支付主界面 输入卡卡信息或进行支付宝、G币交换
 * 
 */
public class ChargeActivity extends Activity implements ChargeClientListener,
		OnClickListener, OnCheckedChangeListener {
	
	private static final int DIALOG_NO_CARD_CHOOSE = 17;
	private static final int DIALOG_CHARGE_SUCCESS_BUT_ADD_JIFENGQUAN_FAILED = 15;
	private static final int DIALOG_CHARGE_CARD_NO_ENOUGH_BALANCE_ERROR = 12;
	private static final int CHARGEMENT = 10;

	/**
	 * Ids passed to showDialog and removeDialog and switched on in onCreateDialog. The activity
	 * caches one dialog per id, so a dialog whose text depends on state must be removed before it
	 * can be rebuilt with new values.
	 */
	private static final int DIALOG_CHECKBOX_IS_EMPTY = 0;
	private static final int DIALOG_CARD_IS_EMPTY = 1;
	private static final int DIALOG_PASSWORD_IS_EMPTY = 2;
	private static final int DIALOG_ACCOUNT_NUM_WRONG = 3;
	private static final int DIALOG_PSD_NUM_WRONG = 4;
	private static final int DIALOG_CONFIRM = 5;
	private static final int DIALOG_PROGRESS_BAR = 6;
	private static final int DIALOG_OUT_TIME = 7;
	private static final int DIALOG_CHARGE_SUCCESS = 8;
	private static final int DIALOG_CHARGE_FAILED = 9;
	private static final int DIALOG_CHARGE_CONNECT_FAILED = 10;
	private static final int DIALOG_START_ERROR = 11;
	private static final int DIALOG_CHARGE_NETWORK_ERROR = 13;
	private static final int DIALOG_CHARGE_CARD_OR_PWD_FAILED = 14;
	private static final int DIALOG_PAY_DES=16;
	private static final int DIALOG_LOADING_G = 18;
	private static final int DIALOG_NOT_ENOUGH_G = 19;
	private static final int DIALOG_G_NUM_WRONG = 20;

	private CheckBox cbDefault;

	private LinearLayout llContainer;
	private LinearLayout mainPanel;
	private EditText etCardNum;
	private EditText etCardPsd;
	private TextView tvContent;
	private TextView tvErrorHint;
	private TextView tvInputErrorInfo;
	private EditText etConent;
	private TextView tvInfo;
	private Button btnOk;
	private Button btnRetry;
	private ProgressBar pbProgress;
	private PaymentInfo mPaymentInfo;
	private ViewAnimator vaContent;

	private String type;
	private int uid;
	/**
	 * Code written into the failure dialog text when that dialog is created. It is set from server
	 * result codes or error types, set to 0 on JSON errors, and reset to 0 when a failure dialog
	 * is confirmed.
	 */
	private int mErrorStatus;
	private String mPublicKey;
	private String mOrderID;
	private String mPassword;
	private CardInfo mCard;
	private TitleSpinner payNumSpinner;
	/**
	 * Names shown in the card-type spinner. The spinner position indexes both this array and
	 * mCardVerifications.cards, so both must be in the same order.
	 */
	private String[] cardsName; //卡卡名称
	private TitleSpinner cardsSpinner; //卡卡下拉框
	/**
	 * Face values parsed from the picked card type's comma-separated credit list. For example,
	 * "50,100" gives {50, 100}. This is null until a card type is picked.
	 */
	private int[] cardMoney; //现面值
	/**
	 * Start of the current polling window. It is set when a charge or payment result query begins
	 * and is compared with TIMEOUT in isOutTime.
	 */
	private long lastTime;
	/**
	 * 58 000 ms. With a two-second pause between queries, a pending result is queried roughly 29
	 * times before the timeout dialog appears.
	 */
	private long TIMEOUT = 58 * 1000; // 充值结果的最长轮询时间
	private CardsVerification mCardVerification;
	private CardsVerifications mCardVerifications;
	private TextWatcher textWatcher;
	/**
	 * G balance from the last successful balance query. The "g" text watcher compares each entered
	 * amount against it, and it stays 0 if the query failed.
	 */
	private int gBalance;
	/**
	 * Index into cardMoney of the picked amount, or -1 while no amount is picked. Picking a new
	 * card type resets it to -1.
	 */
	private int checkedId = -1;
	
	/**
	 * Turns a dialog cancel into a Back key press on the given activity, passing a null KeyEvent.
	 */
	static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Receives the payment result from MobileSecurePayer.pay, which clientGetAlipayOrder registers
	 * with what == 1. Messages with any other what value skip the switch and only reach
	 * super.handleMessage.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				switch (msg.what) {
				case 1: { // standard handle
					try {
						// The result string is split on ';', and its first token looks like
						// "memo={N}". For example, "memo={123};..." gives resultStatus 123 after
						// the split on '=' and the removal of the braces.
						String[] tokens = ret.split(";");
						String memo = tokens[0]; // memo={}
						int resultStatus = Integer.valueOf(memo.split("=")[1].replace("{", "").replace("}",
								""));
						// Status 6001 or 4000 only closes the progress dialog and shows nothing
						// else. Any other status starts a new timeout window and polls the server
						// for the order result, which arrives in clientGetAlipayResult.
						if (6001 == resultStatus || 4000 == resultStatus) {  
							try {
								removeDialog(DIALOG_PROGRESS_BAR);
							} catch (BadTokenException e) {
							}
							break;
						}
						lastTime = System.currentTimeMillis();
						SessionManager.queryAliPayResult(mOrderID);
					} catch (Exception e) {
						try {
							removeDialog(DIALOG_PROGRESS_BAR);
							showDialog(DIALOG_CHARGE_FAILED);
						} catch (BadTokenException e1) {
						}

					}
					break;
				}
				
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Key listener for the card number and password fields. It accepts only the ten digits and
	 * reports a numeric input type, so the soft keyboard opens in number mode.
	 */
	private NumberKeyListener numericListener = new NumberKeyListener() {
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER;
		}

		protected char[] getAcceptedChars() {
			return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'0' };
		}
	};

	/**
	 * 支付宝
	 * 
	 * @param price
	 *            价格
	 */
	private void alipay(String price) {
		MobileSecurePayHelper helper = new MobileSecurePayHelper(this);
		// Nothing is shown or sent when the check fails. Otherwise the progress dialog stays open
		// until clientGetAlipayOrder, the handler or a later result callback removes it.
		if (helper.detectMobile_sp()) { //检测安全支付服务是否可用
			try {
				showDialog(DIALOG_PROGRESS_BAR);
				// price comes from etConent, which accepts only numbers, is capped at three
				// characters and is confirmable only when non-empty. The text is sent as an
				// integer amount with fixed subject and body strings.
				SessionManager.getAliPayOrder(uid, Integer.parseInt(price),
						"机锋券充值", "充值机锋券");
			} catch (Exception e) {
				Log.e("pay", "e", e);
			}
		}
	}

	/**
	 * 创建卡片界面
	 * 
	 * @return
	 */
	private View buildCardView() {
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		//下拉框 选择电话卡类型
		ArrayAdapter<String> cardsAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item , cardsName);
		cardsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardsSpinner = new TitleSpinner(this);
		cardsSpinner.setText("选择电话卡类型");
		cardsSpinner.setPrompt("选择电话卡类型");
		cardsSpinner.setAdapter(cardsAdapter);
		// Each pick of a card type replaces mCard and rebuilds the amount spinner from that type's
		// credit list. It also resizes the length filters and hints of the number and password
		// fields to the type's digit counts.
		cardsSpinner.setOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mCard = new CardInfo();
				mCardVerification = mCardVerifications.cards.get(which);
				String[] credits = mCardVerification.credit.split(",");
				int len = credits.length;
				// Picking another card type rebuilds the amount list and unpicks the amount.
				checkedId = -1;
				payNumSpinner.setText("选择充值金额");
				cardMoney = new int[len]; 
				String[] creditLabels = new String[len];
				// Fills the value array and the spinner labels together. For example, credit
				// "30,50" gives cardMoney {30, 50} and the labels "30元" and "50元".
				for (int i=0; i<len; i++) {
					cardMoney[i] = Integer.parseInt(credits[i]); //现面值
					creditLabels[i] = cardMoney[i] + "元";
				}
				mCard.payType = mCardVerification.pay_type;
				ArrayAdapter<String> payNumAdapter = new ArrayAdapter<String>(ChargeActivity.this,android.R.layout.simple_spinner_item , creditLabels);
				payNumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				payNumSpinner.setAdapter(payNumAdapter);
				payNumSpinner.setOnClickListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkedId = which;
					}
				});
				String accoutNum = mCardVerification != null ? "(" + mCardVerification.accountNum + "位)" : "";
				etCardNum.setHint("输入卡号" + accoutNum);
				// The length filter only caps the input. A number shorter than accountNum still
				// passes the filter and is rejected later by the exact-length check in the start
				// button handler.
				etCardNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mCardVerification.accountNum)  });
				String passwordNum = mCardVerification != null ? "(" + mCardVerification.passwordNum + "位)" : "";
				etCardPsd.setHint("密码" + passwordNum);
				etCardPsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mCardVerification.passwordNum) });
			}
		});
		//充值金额下拉框
		payNumSpinner = new TitleSpinner(this);
		payNumSpinner.setText("选择充值金额");
		payNumSpinner.setPrompt("选择充值金额");
		// mCardVerification is still null when the form is first built, so the initial hints carry
		// no digit count until a card type is picked.
		String accoutNum = mCardVerification != null ? "(" + mCardVerification.accountNum + "位)" : "";
		etCardNum = new EditText(this);
		etCardNum.setHint("输入卡号" + accoutNum);
		etCardNum.setSingleLine(true);
		etCardNum.setKeyListener(numericListener);
		String passwordNum = mCardVerification != null ? "(" + mCardVerification.passwordNum + "位)" : "";
		etCardPsd = new EditText(this);
		etCardPsd.setHint("输入密码" + passwordNum );
		etCardPsd.setSingleLine(true);
		etCardPsd.setKeyListener(numericListener);

		TextView tipBottom = new TextView(this);
		tipBottom.setText("请仔细确认以上信息后再进行下一步操作。如需帮助请点击这里。");
		tipBottom.setTextColor(0xff323232);
		tipBottom.setFocusable(true);
		tipBottom.setClickable(true);
		tipBottom.setOnClickListener(this);

		Button btnSure = new Button(this);
		btnSure.setText("开始充值");
		// The checks run in a fixed order: card type, amount, empty number, number length, empty
		// password, password length. Only the first check that fails shows its dialog.
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = etCardNum.getText().toString();
				String psd = etCardPsd.getText().toString();
				try {
					if (mCard == null) {
						showDialog(DIALOG_NO_CARD_CHOOSE);
					} else if (checkedId == -1) {
						showDialog(DIALOG_CHECKBOX_IS_EMPTY);
					} else if (TextUtils.isEmpty(account)) {
						showDialog(DIALOG_CARD_IS_EMPTY);
					} else if (account.length() != mCardVerification.accountNum) {
						showDialog(DIALOG_ACCOUNT_NUM_WRONG);
					} else if (TextUtils.isEmpty(psd)) {
						showDialog(DIALOG_PASSWORD_IS_EMPTY);
					} else if (psd.length() != mCardVerification.passwordNum) {
						showDialog(DIALOG_PSD_NUM_WRONG);
					} else { //都输入正确
						mCard.cardAccount = account;
						mCard.cardPassword = psd;
						// The credit sent is 100 times the picked face value. For example, a
						// picked 50 sends 5000.
						mCard.cardCredit = cardMoney[checkedId] * 100;
						// The confirm dialog is removed before it is shown so that onCreateDialog
						// rebuilds it with the current card name and amount, not the cached text.
						removeDialog(DIALOG_CONFIRM);
						showDialog(DIALOG_CONFIRM);
					}
				} catch (BadTokenException e) {
				}
			}
		});
		LinearLayout.LayoutParams LP_WFWC = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LP_WFWC.topMargin = 10;
		LP_WFWC.leftMargin = 10;
		LP_WFWC.rightMargin = 10;
		ll.addView(cardsSpinner,LP_WFWC);
		ll.addView(payNumSpinner,LP_WFWC);
		ll.addView(etCardNum, LP_WFWC);
		ll.addView(etCardPsd, LP_WFWC);
		ll.addView(tipBottom, LP_WFWC);
		// cbDefault must already exist; onCreate creates it before buildView runs.
		ll.addView(cbDefault, LP_WFWC);
		ll.addView(btnSure, LP_WFWC);
		sv.addView(ll);
		return sv;
	}
	
	/**
	 * 同步失败重试界面
	 * 
	 */
	private void buildErrorHintView() {
		// Builds page 0 of the phone card ViewAnimator: a small spinner and status text, with a
		// retry button below them. showLoadingView and showErrorHintView switch between the two
		// states of this page.
		pbProgress = new ProgressBar(this);
		pbProgress.setIndeterminate(true);
		tvErrorHint = new TextView(this);
		tvErrorHint.setTextColor(0xff323232);
		LinearLayout progressPanel = new LinearLayout(this);
		progressPanel.setGravity(Gravity.CENTER);
		// The spinner is fixed at 18 by 18 pixels so that it sits inline with the status text.
		LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(18, 18);
		LP_WW.rightMargin = 3;
		progressPanel.addView(pbProgress, LP_WW);
		progressPanel
				.addView(
						tvErrorHint,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
		btnRetry = new Button(this);
		btnRetry.setText("重试");
		btnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Retrying repeats the same sync request that onCreate makes, and like onCreate shows
				// the loading view, which hides this button until the sync fails again.
				SessionManager.syncCardInfo(-1);
				showLoadingView();
			}
		});
		// llContainer is built for every type, but only the "phonecard" branch of buildView adds
		// it to the layout.
		llContainer = new LinearLayout(this);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		llContainer.setGravity(Gravity.CENTER);
		llContainer
				.addView(
						progressPanel,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
		llContainer
				.addView(
						btnRetry,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 主界面设置
	 * 
	 */
	private void buildView() {
		// The retry page is built first, because the "phonecard" branch below adds llContainer to
		// the ViewAnimator.
		setTitle("机锋支付");
		buildErrorHintView();
		TextView tvTitle = new TextView(this);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setTextSize(23f);
		tvTitle.setPadding(0, 10, 0, 10);
		String name = PrefUtil.getChargeType(type); //充值名字
		// The title shows at most the first seven characters of the method name.
		tvTitle.setText(name.subSequence(0, Math.min(7, name.length())));

		TextView tvChange = new TextView(this); //更换充值方式
		tvChange.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvChange.setSingleLine();
		// Id 1 makes a click on this link go to the branch of onClick that reopens the method
		// list. The anchor markup only gives the text its link styling.
		tvChange.setId(1);
		tvChange.setFocusable(true);
		tvChange.setClickable(true);
		tvChange.setLinkTextColor(0xff6BBB01);
		tvChange.setText(Html.fromHtml("<u><a href='http://www.nouse.com'>"
				+ "更改充值方式" + "</a></u>"));
		tvChange.setOnClickListener(this);

		LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LP_WW.leftMargin = 10;

		LinearLayout titlePanel = new LinearLayout(this);
		titlePanel.setBackgroundColor(0xffe4f6ff);
		tvTitle.setTextColor(0xff323232);
		titlePanel.setGravity(Gravity.CENTER_VERTICAL);
		titlePanel.addView(tvTitle, LP_WW);
		LinearLayout.LayoutParams LP_WF = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		LP_WF.rightMargin = 10;
		titlePanel.addView(tvChange, LP_WF);

		mainPanel = new LinearLayout(this);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.addView(titlePanel,
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mainPanel.setBackgroundColor(0xffffffff);
		if ("phonecard".equals(type)) {
			// Child 0 is the loading or retry page. The card form is added later as child 1 by
			// showSelectorView.
			vaContent = new ViewAnimator(this);
			vaContent.addView(llContainer, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mainPanel.addView(vaContent, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		} else {
			ScrollView sv = new ScrollView(this);
			RelativeLayout rlChargePanel = new RelativeLayout(this);
			rlChargePanel.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// The payment info (user name and amount) and the current balance come from the
			// launching intent. The balance defaults to 0 when the extra is missing.
			Intent intent = getIntent();
			mPaymentInfo = (PaymentInfo) intent
					.getSerializableExtra("com.mappn.sdk.paymentinfo");
			int balance = intent.getIntExtra("balance", 0);
			tvContent = new TextView(this);
			// The ids 1 to 7 chain the rows of the RelativeLayout. Each row is placed below the
			// previous id, and tvInfo sits right of the input field. Id 1 here refers to
			// tvContent, because tvChange is not in this layout.
			tvContent.setId(1);
			tvContent.setTextSize(16f);
			tvContent.setPadding(20, 20, 20, 20);
			tvContent.setTextColor(0xff323232);
			tvContent
					.setLayoutParams(new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			tvInputErrorInfo = new TextView(this);
			tvInputErrorInfo.setId(2);
			tvInputErrorInfo.setTextSize(16f);
			tvInputErrorInfo.setPadding(20, 0, 20, 20);
			tvInputErrorInfo.setVisibility(View.GONE);
			tvInputErrorInfo.setTextColor(0xffFFA000);
			RelativeLayout.LayoutParams tvInputErrorInfoLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tvInputErrorInfoLayoutParams.addRule(RelativeLayout.BELOW, 1);
			tvInputErrorInfoLayoutParams.setMargins(20, 0, 10, 10);
			tvInputErrorInfo.setLayoutParams(tvInputErrorInfoLayoutParams);

			etConent = new EditText(this);
			etConent.setId(3);
			etConent.setSingleLine();
			etConent.setMaxWidth(100);
			etConent.setInputType(InputType.TYPE_CLASS_NUMBER);
			RelativeLayout.LayoutParams etConentLayoutParams = new RelativeLayout.LayoutParams(
					100, ViewGroup.LayoutParams.WRAP_CONTENT);
			etConentLayoutParams.addRule(RelativeLayout.BELOW, 2);
			etConentLayoutParams.setMargins(20, 0, 10, 10);
			etConent.setLayoutParams(etConentLayoutParams);

			tvInfo = new TextView(this);
			tvInfo.setId(4);
			tvInfo.setTextSize(16f);
			tvInfo.setTextColor(0xff323232);
			RelativeLayout.LayoutParams tvInfoLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tvInfoLayoutParams.addRule(RelativeLayout.BELOW, 2);
			tvInfoLayoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
			tvInfoLayoutParams.setMargins(0, 10, 0, 0);
			tvInfo.setLayoutParams(tvInfoLayoutParams);

			TextView tvDescription = new TextView(this);
			tvDescription.setId(5);
			tvDescription.setTextSize(16f);
			tvDescription.setTextColor(0xff323232);
			if ("alipay".equals(type)) {
				tvDescription.setText("说明：1元等于10机锋券。");
			} else if ("g".equals(type)) {
				tvDescription.setText("说明：60G币兑换1机锋券。");
			}
			RelativeLayout.LayoutParams tvDescriptionLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tvDescriptionLayoutParams.addRule(RelativeLayout.BELOW, 3);
			tvDescriptionLayoutParams.setMargins(20, 0, 20, 10);
			tvDescription.setLayoutParams(tvDescriptionLayoutParams);

			cbDefault.setId(6);
			RelativeLayout.LayoutParams cbDefaultLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			cbDefaultLayoutParams.addRule(RelativeLayout.BELOW, 5);
			cbDefaultLayoutParams.setMargins(20, 0, 20, 10);
			cbDefault.setLayoutParams(cbDefaultLayoutParams);

			btnOk = new Button(this);
			// Id 7 is the case in onClick that sends the amount. The button starts disabled, and
			// only a text watcher enables it.
			btnOk.setId(7);
			btnOk.setText("确认");
			btnOk.setOnClickListener(this);
			btnOk.setEnabled(false);
			RelativeLayout.LayoutParams btnOkLayoutParams = new RelativeLayout.LayoutParams(
					150, ViewGroup.LayoutParams.WRAP_CONTENT);
			btnOkLayoutParams.addRule(RelativeLayout.BELOW, 6);
			btnOkLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			btnOk.setLayoutParams(btnOkLayoutParams);

			rlChargePanel.addView(tvContent);
			rlChargePanel.addView(etConent);
			rlChargePanel.addView(tvInputErrorInfo);
			rlChargePanel.addView(tvInfo);
			rlChargePanel.addView(tvDescription);
			rlChargePanel.addView(cbDefault);
			rlChargePanel.addView(btnOk);

			sv.addView(rlChargePanel);
			mainPanel.addView(sv);

			if ("g".equals(type)) {
				tvContent.setText("您好，" + mPaymentInfo.getUsername() + "。\n您有"
						+ balance + "机锋券。\n" + "请输入充值机锋券数额。");
				// Four digits caps a "g" exchange at 9999 coupons. The watcher for this type is
				// installed only once the balance query answers in clientQueryGBalance.
				etConent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
				try {
					// The loading dialog stays open until clientQueryGBalance runs, or until a
					// failure callback with action 7 removes it.
					showDialog(DIALOG_LOADING_G);
				} catch (BadTokenException e) {
				}
				SessionManager.queryGBalance(uid);
			} else if ("alipay".equals(type)) {
				tvContent.setText("您好，" + mPaymentInfo.getUsername() + "，您有"
						+ balance + "机锋券。\n" + "请输入充值金额。");
				// Three digits caps an "alipay" payment at 999 yuan. The watcher below shows the
				// amount times 10 as coupons; for example, 3 shows "价值30".
				etConent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
				tvInfo.setText("元");
				textWatcher = new TextWatcher() {
					public void afterTextChanged(Editable s) {
						if (s.length() > 0) {
							btnOk.setEnabled(true);
							tvInfo.setText("元  价值"
									+ (10 * Integer.valueOf(s.toString()).intValue())
									+ "机锋券");
						} else {
							btnOk.setEnabled(false);
							tvInfo.setText("元");
						}
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				};
				// The watcher is added before the default text is set, so setting that text
				// already fires it and enables btnOk.
				etConent.addTextChangedListener(textWatcher);
				// The default amount is the shortfall divided by 10, rounded up. For example,
				// money 25 and balance 0 give 3, and money 30 gives 3. When the balance already
				// covers the money, the default is 10.
				int inputMoney = mPaymentInfo.getMoney() - balance;
				if (inputMoney > 0) {
					if (inputMoney % 10 == 0) {
						etConent.setText("" + inputMoney / 10);
					} else {
						etConent.setText("" + (inputMoney / 10 + 1));
					}
				} else {
					etConent.setText("10");
				}
				// Moves the cursor after the prefilled digits so that typing appends to them.
				Selection.setSelection(etConent.getText(), etConent.length());
			}
		}
	}

	private void gpay(String value) {
		try {
			showDialog(DIALOG_PROGRESS_BAR);
		} catch (BadTokenException e) {
		}
		// The amount is read from etConent by the caller. The result arrives in clientChargeG, or
		// in clientDidFailWithError.
		SessionManager.chargeG(uid, Integer.parseInt(value));
	}

	private boolean isOutTime() {
		long now = System.currentTimeMillis();
		// The check is strict: with lastTime at t, a call at t + 58 000 ms still counts as in
		// time, and a call at t + 58 001 ms does not.
		if ((now - lastTime) > TIMEOUT) {
			return true;
		}
		return false;
	}

	private void requestCharge() {
		// mCard must have been filled by the start button handler before the confirm dialog calls
		// this. A successful submit answers through clientDidCharge with an order id.
		SessionManager.charge(String.valueOf(uid), mPassword, "sdk", mCard);
	}

	private void requestQuery() {
		SessionManager.queryCharge(mOrderID);
	}

	/**
	 * 设置为同步失败重试界面
	 * 
	 */
	private void showErrorHintView() {
		// Keeps the retry page in front, hides the spinner and shows the retry button, whose
		// handler starts the sync again.
		vaContent.setDisplayedChild(0);
		pbProgress.setVisibility(View.GONE);
		tvErrorHint.setText("同步失败，请重试");
		btnRetry.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置为加载等待界面
	 * 
	 */
	private void showLoadingView() {
		// Shows the retry page with the spinner and sync text and hides the retry button until a
		// sync failure calls showErrorHintView.
		vaContent.setDisplayedChild(0);
		pbProgress.setVisibility(View.VISIBLE);
		tvErrorHint.setText("同步充值信息");
		btnRetry.setVisibility(View.GONE);
	}

	/**
	 * 添加卡片
	 * 
	 */
	private void showSelectorView() {
		// The card form is built only here, after the sync has filled cardsName. It becomes child
		// 1, and the animator switches to it.
		vaContent.addView(buildCardView(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		vaContent.setDisplayedChild(1);
	}

	private void startChargeTypeListActivity(boolean isError) {
		// Copies every extra of this intent to the method list. When isError is true, it adds
		// "error" with this activity's type so the list can tell which method failed.
		finish();
		Intent intent = new Intent(this, ChargeTypeListActivity.class)
				.putExtras(getIntent());
		if (isError) {
			intent.putExtra("error", getIntent().getStringExtra("type"));
		}
		startActivity(intent);
	}

	/**
	 * g币兑换结果回调
	 */
	public void clientChargeG(ChargeClient origin, JSONObject result) {
		try {
			removeDialog(DIALOG_PROGRESS_BAR);
		} catch (BadTokenException e) {
		}
		try {
			// Result code 1 means success, -7 shows the insufficient-G dialog and -4 shows the
			// wrong-amount dialog. Any other code is kept in mErrorStatus for the generic failure
			// text.
			int resultCode = result.getInt("resultCode");
			if (1 == resultCode) {
				showDialog(DIALOG_CHARGE_SUCCESS);
			} else {
				if (-7 == resultCode) {
					showDialog(DIALOG_NOT_ENOUGH_G);
				} else if (-4 == resultCode) {
					showDialog(DIALOG_G_NUM_WRONG);
				} else {
					mErrorStatus = resultCode;
					showDialog(DIALOG_CHARGE_FAILED);
				}
			}
		} catch (JSONException e) {
			mErrorStatus = 0;
			try {
				showDialog(DIALOG_CHARGE_FAILED);
			} catch (BadTokenException e1) {
			}
		} catch (BadTokenException e) {
		}
	}
	
	/**
	 * 充值请求已提交，开始查询充值结果
	 */
	public void clientDidCharge(ChargeClient origin, String orderID) {
		// Starts the 58-second window and the first result query. Later queries are made from
		// clientDidQueryChargeResult while the result is still pending.
		mOrderID = orderID;
		lastTime = System.currentTimeMillis();
		requestQuery();
	}

	public void clientDidFailWithError(ChargeClient origin, int action,
			int errorType, String error) {
		// The error type is stored first, so whichever failure dialog opens below shows it as the
		// code.
		mErrorStatus = errorType;
		try {
			// Action 0 and action 3 close the progress dialog and show the timeout or failure
			// dialog, depending on errorType. Action 2 switches to the retry page, and action 7
			// closes the G loading dialog. Any other action reacts only to errorType 3, with the
			// network error dialog.
			switch (action) {
			case 0:
				removeDialog(DIALOG_PROGRESS_BAR);
				if (1 == errorType) {
					showDialog(DIALOG_OUT_TIME);
				} else {
					showDialog(DIALOG_CHARGE_CONNECT_FAILED);
				}
				break;
			case 2:
				showErrorHintView();
				break;
			case 3:
				if (2 == errorType) {
					removeDialog(DIALOG_PROGRESS_BAR);
					showDialog(DIALOG_CHARGE_FAILED);
				} else {
					removeDialog(DIALOG_PROGRESS_BAR);
					showDialog(DIALOG_OUT_TIME);
				}
				break;
			case 7:
				removeDialog(DIALOG_LOADING_G);
				// With action 7 and any errorType other than 1, only the loading dialog closes,
				// and the G page stays without a balance watcher.
				if (1 == errorType) {
					showDialog(DIALOG_OUT_TIME);
				}
				break;
			default:
				if (3 == errorType) {
					removeDialog(DIALOG_PROGRESS_BAR);
					showDialog(DIALOG_CHARGE_NETWORK_ERROR);
				}
				break;
			}
		} catch (BadTokenException e) {
		}
	}

	public void clientDidQueryChargeResult(ChargeClient origin, int code) {
		// The server code is stored first, so failure dialogs show it. For example, 221 displays
		// "代码：221".
		mErrorStatus = code;
		try {
			if (code == 200) { // 充值成功
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_SUCCESS);
			} else if (code == 224) { // 充值中
				// Code 224 means the charge is still in progress. The next query is made from a
				// background thread after two seconds, and this repeats until isOutTime reports
				// that the window has passed.
				if (!isOutTime()) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							requestQuery();
						}
					}).start();
				} else {
					// A timeout replaces the last server code with 1 in the dialog text.
					mErrorStatus = 1; 
					removeDialog(DIALOG_PROGRESS_BAR);
					showDialog(DIALOG_OUT_TIME);
				}
			} else if(code == 223) { //卡号或密码有误
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_CARD_OR_PWD_FAILED);
			} else if(code == 222) {
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_SUCCESS_BUT_ADD_JIFENGQUAN_FAILED);
			} else if(code == 221) { //充值失败
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_FAILED);
			} else if(code == 220) { //电话卡余额不足
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_CARD_NO_ENOUGH_BALANCE_ERROR);
			} else { //其他情况，随便给个失败提示
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_FAILED);
			}
		} catch (BadTokenException e) {
		}
	}

	public void clientDidQueryChargeResult(ChargeClient origin, List<Order> orders) {
	}

	public void clientDidSyncCardInfo(ChargeClient origin,
			CardsVerifications cardsVerification) {
		// The card names are taken from the same object that the spinner later indexes, which
		// keeps positions aligned. The form is then built and shown.
		mCardVerifications = cardsVerification;
		cardsName = mCardVerifications.getCardNames();
		showSelectorView();
	}

	public void clientGetAlipayOrder(ChargeClient origin, JSONObject result) {
		MobileSecurePayer msp = new MobileSecurePayer();
		try {
			// On result code 1, the order number and key are kept, and the payment parameters go
			// to MobileSecurePayer. Its outcome comes back to mHandler as a message with what ==
			// 1.
			int resultCode = result.getInt("resultCode");
			if (1 == resultCode) {
				String alipayParam = result.getString("alipayParam");
				mOrderID = result.getString("orderNo");
				mPublicKey = result.getString("key");
				// 支付结果以 what == 1 的消息交给 mHandler
				boolean bRet = msp.pay(alipayParam, mHandler,
						1, this);
				// When pay returns false, no handler message will follow, so the progress dialog
				// is closed here.
				if (!bRet) {
					removeDialog(DIALOG_PROGRESS_BAR);
					showDialog(DIALOG_CHARGE_FAILED);
				}
			} else {
				mErrorStatus = resultCode;
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_FAILED);
			}
		} catch (JSONException e) {
			mErrorStatus = 0;
			try {
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_FAILED);
			} catch (BadTokenException e1) {
			}
		} catch (BadTokenException e) {
		}
	}
	
	public void clientGetAlipayResult(ChargeClient origin, JSONObject result) {
		try {
			int resultCode = result.getInt("resultCode");
			// Result code 2 means the payment is still being processed. The order is queried again
			// every two seconds until the window that started in mHandler passes, and then the
			// timeout dialog shows code 2.
			if (2 == resultCode) { // 正在充值
				if (isOutTime()) {
					mErrorStatus = resultCode;
					removeDialog(DIALOG_PROGRESS_BAR);
					showDialog(DIALOG_OUT_TIME);
				} else {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							SessionManager.queryAliPayResult(mOrderID);
						}
					}).start();
				}
			} else if (1 == resultCode) { // 充值成功
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_SUCCESS);
			} else {
				mErrorStatus = resultCode;
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_FAILED);
			}
		} catch (JSONException e) {
			mErrorStatus = 0;
			try {
				removeDialog(DIALOG_PROGRESS_BAR);
				showDialog(DIALOG_CHARGE_FAILED);
			} catch (BadTokenException e1) {
			}

		} catch (BadTokenException e) {
		}
	}

	public void clientNoNeedUpdate(ChargeClient origin, int code) {
	}
	
	public void clientQueryGBalance(ChargeClient origin, JSONObject result) {
		// The watcher is installed before the balance is applied. Setting etConent below therefore
		// already runs it, and it is installed even when the query fails, with gBalance still 0.
		removeDialog(DIALOG_LOADING_G);
		tvInfo.setText("机锋券");
		textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// The cost is 60 G per coupon. For example, 5 coupons cost 300 G; with
					// gBalance 200 this shows the shortage text and disables btnOk. An input of 0
					// gives a cost of 0 and leaves the button and hint as they were.
					int gValue = 60 * Integer.valueOf(s.toString()).intValue();
					if(gValue != 0){
						tvInfo.setText("机锋券" + " 价值" + gValue + "G币");
						if(gValue>gBalance){
							tvInputErrorInfo.setText("兑换失败!\n您的G币金额不足，请重新输入机锋券数额。");
							tvInputErrorInfo.setVisibility(View.VISIBLE);
							btnOk.setEnabled(false);
						}else{
							tvInputErrorInfo.setVisibility(View.GONE);
							tvInputErrorInfo.setText("");
							btnOk.setEnabled(true);
						}
					}
				} else {
					btnOk.setEnabled(false);
					tvInfo.setText("机锋券");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		etConent.addTextChangedListener(textWatcher);

		try {
			int resultCode = result.getInt("resultCode");
			if (1 == resultCode) { // 查询成功
				gBalance = result.getInt("gMoney");
				int volumes = result.getInt("gVolume");
				tvContent.setText("您好，" + mPaymentInfo.getUsername() + "。\n您有"
						+ gBalance + "G币和" + volumes + "机锋券。\n"
						+ "请输入充值机锋券数额。");
				// With no G, the field shows 0, which leaves btnOk disabled. Otherwise, the
				// prefill is the affordable coupons minus the payment amount when that is
				// positive; for example, gBalance 600 and money 4 give 10 - 4 = 6. Otherwise it is
				// the affordable maximum; for example, gBalance 50 gives 0, which disables the
				// button.
				if (gBalance <= 0) {
					etConent.setText("0");
				} else {
					int remain = gBalance / 60 - mPaymentInfo.getMoney();
					if (remain > 0) {
						etConent.setText("" + remain);
						btnOk.setEnabled(true);
					} else {
						int maxVolume = gBalance / 60;
						if(maxVolume<=0){
							btnOk.setEnabled(false);
						}else{
							btnOk.setEnabled(true);
						}
						etConent.setText("" + maxVolume);
					}
					Selection.setSelection(etConent.getText(), etConent.length());
				}
			} else { // 查询失败
				mErrorStatus = resultCode;
				showDialog(DIALOG_CHARGE_FAILED);
			}
		} catch (JSONException e) {
			mErrorStatus = 0;
			try {
				showDialog(DIALOG_CHARGE_FAILED);
			} catch (BadTokenException e1) {
			}

		} catch (BadTokenException e) {
		}
	}
	
	/**
	 * 保存或清除默认充值方式
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores this activity's type as the default method, or clears it. onCreate reads this
		// value to preset the checkbox.
		if (isChecked) { 
			PrefUtil
					.setDefaultChargeType(this, getIntent().getStringExtra("type"));
		} else {
			PrefUtil.setDefaultChargeType(this, null);
		}
	}

	public void onClick(View v) {
		// Id 1 is the "change method" link and id 7 is the confirm button of the amount page.
		// Every other view that uses this listener, such as the help text in the card form, has
		// neither id and opens the payment description dialog.
		switch (v.getId()) {
		case 1:
			startChargeTypeListActivity(false);
			break;
		case 7:
			String conent = etConent.getText().toString();
			if ("alipay".equals(type)) {
				alipay(conent);
			} else {
				gpay(conent);
			}
			break;
		default:
			try {
				showDialog(DIALOG_PAY_DES);
			} catch (BadTokenException e) {
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restyles the platform title bar when it exists. Any failure while doing so is ignored.
		try {
			View titleView = getWindow().findViewById(android.R.id.title);
			if (titleView != null) {
				if (titleView instanceof TextView) {
					((TextView) titleView).setTextSize(13f);
				}
				ViewParent titleBar = titleView.getParent();
				if (titleBar != null && titleBar instanceof View) {
					((View) titleBar).setBackgroundColor(0xff323232);
				}
			}
		} catch (Exception e) {
		}
		uid = PrefUtil.getGFanUID(this);
		// Without a user id, only the start error dialog is shown and no content view is set.
		// Confirming that dialog goes to the method list with the error flag.
		if (uid == -1) {
			try {
				showDialog(DIALOG_START_ERROR);
			} catch (BadTokenException e) {
			}
			return;
		}
		mErrorStatus = 0;
		// The intent must carry the "type" extra, because the next lines call equals on it.
		type = getIntent().getStringExtra("type");
		cbDefault = new CheckBox(this);
		cbDefault.setText("将此方式设为默认方式");
		cbDefault.setTextColor(0xff323232);
		boolean checked = type.equals(PrefUtil
				.getDefaultChargeType(this));
		// The checked state is set before the listener is attached, so the initial value does not
		// write the preference back.
		cbDefault.setChecked(checked);
		cbDefault.setOnCheckedChangeListener(this);

		SessionManager.redirect(this);

		// cbDefault must exist before buildView, because both layouts add it.
		buildView();
		setContentView(mainPanel);
		if ("phonecard".equals(type)) {
			// Runs after setContentView so that the loading page is visible while the sync runs.
			// The result arrives in clientDidSyncCardInfo or as a failure with action 2.
			SessionManager.syncCardInfo(-1);
			showLoadingView();
		}
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Plain notices with a null button listener are only dismissed and stay cached, which
		// suits their fixed text.
		case DIALOG_NO_CARD_CHOOSE: 
			return new AlertDialog.Builder(this).setTitle("注意").setMessage("请选择电话卡类型").setPositiveButton("确定", null).create();
		case DIALOG_CHECKBOX_IS_EMPTY:
			return new AlertDialog.Builder(this).setTitle("注意").setMessage("面额不能为空").setPositiveButton("确定", null).create();
		case DIALOG_CARD_IS_EMPTY:
			// These dialogs cannot be cancelled. Their buttons remove them and move focus back to
			// the field that failed the check.
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("卡号不能为空").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						removeDialog(DIALOG_CARD_IS_EMPTY);
					} catch (BadTokenException e) {
					}
					etCardNum.requestFocus();
				}
			}).create();
		case DIALOG_PASSWORD_IS_EMPTY:
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("密码不能为空").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						removeDialog(DIALOG_PASSWORD_IS_EMPTY);
					} catch (BadTokenException e) {
					}
					etCardPsd.requestFocus();
				}
			}).create();
		case DIALOG_ACCOUNT_NUM_WRONG:
			if (mCardVerification == null) {
				return super.onCreateDialog(id);
			} else {
				return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("您输入的卡号位数不对，请检查。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							removeDialog(DIALOG_ACCOUNT_NUM_WRONG);
						} catch (BadTokenException e) {
						}
						etCardNum.requestFocus();
					}
				}).create();
			}
		case DIALOG_PSD_NUM_WRONG:
			if (mCardVerification == null) {
				return super.onCreateDialog(id);
			} else {
				// The message captures the card name and password length at creation. Removing the
				// dialog on confirm lets the next showing reflect another card type.
				return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage(String.format("您输入的密码位数有误，%s的密码应为%d位", mCardVerification.name, mCardVerification.passwordNum)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							removeDialog(DIALOG_PSD_NUM_WRONG);
						} catch (BadTokenException e) {
						}
						etCardPsd.requestFocus();
					}
				}).create();
			}
		case DIALOG_CONFIRM:
			// Dialogs are cached by id after their first creation. This dialog reads
			// cardMoney[checkedId] at creation time, and it is removed before each showing (Back
			// only dismisses it) and on both buttons so that the next showing picks up new values.
			if (mCardVerification == null || cardMoney == null) { 
				return super.onCreateDialog(id);
			} else {
				TextView NumHint = new TextView(this);
				NumHint.setTextColor(android.graphics.Color.WHITE);
				NumHint.setText(String.format("您将使用一张%d元面额的%s充值，请确认。", cardMoney[checkedId], mCardVerification.name));
				TextView AmountHint = new TextView(this);
				AmountHint.setTextColor(android.graphics.Color.RED);
				AmountHint.setText("如果您选择的面值与充值卡不一致，将导致充值失败。");
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(10, 0, 10, 0);
				ll.addView(NumHint,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				ll.addView(AmountHint,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				return new AlertDialog.Builder(this)
						.setView(ll).setTitle("注意").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							// Removes the dialog so that the next confirmation is rebuilt, submits
							// the charge, and covers the wait with the progress dialog that the
							// result callbacks close.
							public void onClick(DialogInterface dialog, int which) {
								try {
									removeDialog(DIALOG_CONFIRM);
								} catch (BadTokenException e) {
								}
								requestCharge(); //直接充
								try {
									showDialog(DIALOG_PROGRESS_BAR);
								} catch (BadTokenException e) {
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									removeDialog(DIALOG_CONFIRM);
								} catch (BadTokenException e) {
								}
							}
						}).create();
			}
		case DIALOG_PROGRESS_BAR:
			ProgressBar pbProgress = new ProgressBar(this);
			TextView tvProcessing = new TextView(this);
			tvProcessing.setText("充值中，请勿关闭程序");
			LinearLayout ll = new LinearLayout(this);
			ll.setPadding(10, 5, 10, 5);
			ll.setGravity(Gravity.CENTER);
			ll.addView(pbProgress, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.addView(tvProcessing, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The dialog cannot be cancelled, so the user cannot dismiss it. Only the callbacks
			// that call removeDialog close it.
			return new AlertDialog.Builder(this).setView(ll).setCancelable(false).create();
		case DIALOG_OUT_TIME:
			// The code is captured into the text when the dialog is created. Confirming resets the
			// code, removes the dialog so that a later failure gets fresh text, and returns to the
			// method list marked with an error.
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("充值失败，代码："
					+ mErrorStatus + "。请稍后登录pay.example查询充值记录，或致电机锋网客服010-12345678").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mErrorStatus = 0;
					try {
						removeDialog(DIALOG_OUT_TIME);
					} catch (BadTokenException e) {
					}
					startChargeTypeListActivity(true);
				}
			}).create();
		case DIALOG_CHARGE_CONNECT_FAILED:
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("充值失败，代码："
					+ mErrorStatus + "。请稍后登录pay.example查询充值记录，或致电机锋网客服010-12345678").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mErrorStatus = 0;
					try {
						removeDialog(DIALOG_CHARGE_CONNECT_FAILED);
					} catch (BadTokenException e) {
					}
					startChargeTypeListActivity(true);
				}
			}).create();
		case DIALOG_CHARGE_FAILED:
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("充值失败，代码："
					+ mErrorStatus + "。请稍后登录pay.example查询充值记录，或致电机锋网客服010-12345678").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mErrorStatus = 0;
					try {
						removeDialog(DIALOG_CHARGE_FAILED);
					} catch (BadTokenException e) {
					}
					startChargeTypeListActivity(true);
				}
			}).create();  
		case DIALOG_CHARGE_SUCCESS:
			// For "phonecard", the message needs the picked face value. For example, 50 gives
			// "成功充值50元，兑换500机锋券". For "g", it reads the confirmed amount from etConent; for
			// example, 5 gives 300 G and 5 coupons. For "alipay", a plain success text is used.
			if ("phonecard".equals(type) && cardMoney == null) { 
				return super.onCreateDialog(id);
			} else {
				String message = "充值成功";
				if ("phonecard".equals(type)) {
					message = String.format("成功充值%d元，兑换%d机锋券",
							cardMoney[checkedId], cardMoney[checkedId] * 10);
				} else if ("g".equals(type)) {
					int volume = Integer.parseInt(etConent.getText()
							.toString());
					message = String.format(
							"兑换成功！\n您使用了%dG币兑换了%d机锋券。", 60 * volume, volume);
				}
					return new AlertDialog.Builder(this)
					.setCancelable(false).setTitle("注意").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								removeDialog(DIALOG_CHARGE_SUCCESS);
							} catch (BadTokenException e) {
							}
							// Reports success to the caller before closing. This is the only place
							// in this activity that sets RESULT_OK.
							setResult(Activity.RESULT_OK);
							finish();
						} 
					}).create();
			}
		case DIALOG_START_ERROR:
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("错误的用户ID").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) { 
					try {
						removeDialog(DIALOG_START_ERROR);
					} catch (BadTokenException e) {
					}
					// Also reached when onCreate found no user id. It leaves for the method list
					// marked with an error.
					startChargeTypeListActivity(true);
				}
			}).create();
		case DIALOG_CHARGE_CARD_NO_ENOUGH_BALANCE_ERROR:
			return new AlertDialog.Builder(this)
			.setTitle("注意").setMessage("该卡余额已不足，请更换充值卡后再试").setPositiveButton("确定", null).create();
		case DIALOG_CHARGE_NETWORK_ERROR:
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("网络连接错误，请检查网络后再试。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						removeDialog(DIALOG_CHARGE_NETWORK_ERROR);
					} catch (BadTokenException e) {
					}
					startChargeTypeListActivity(true);
				}
			}).create();
		case DIALOG_CHARGE_CARD_OR_PWD_FAILED:
			return new AlertDialog.Builder(this)
			.setTitle("注意").setMessage("十分抱歉，卡号或者密码错误，请更换充值卡后再试").setPositiveButton("确定", null).create();
		case DIALOG_CHARGE_SUCCESS_BUT_ADD_JIFENGQUAN_FAILED: 
			return new AlertDialog.Builder(this).setCancelable(false).setTitle("注意").setMessage("充值失败，代码："
					+ mErrorStatus + "。请稍后登录pay.example查询充值记录，或致电机锋网客服010-12345678").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mErrorStatus = 0;
					try {
						removeDialog(DIALOG_CHARGE_SUCCESS_BUT_ADD_JIFENGQUAN_FAILED);
					} catch (BadTokenException e) {
					}
					startChargeTypeListActivity(true);
				}
			}).create();
		case DIALOG_PAY_DES:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("机锋支付说明");
			builder.setMessage("用户可购买以下各种充值卡进行充值：\n中国移动充值卡：全国通用的神州行等移动品牌的话费充值卡（17位序列号），及广东、辽宁、江苏、浙江、福建充值卡。各地报刊亭及移动特约销售点有售。\n中国联通一卡充：全国通用的联通品牌话费充值卡，各地报刊亭及联通特约销售点有售。\n中国电信充值卡：全国通用的电信品牌话费充值卡，各地报刊亭及电信特约销售点有售。\n用户在充值后，对应的金额将存放在用户的帐号中，可用于兑换购买机锋市场中各种应用和服务，1元面值可兑换10机锋券，并同样适用机锋论坛所有商品兑换。");
			builder.setPositiveButton("确定", null);
			return builder.create();
		case DIALOG_LOADING_G:
			// Non-cancellable wait dialog for the G balance query. It is removed in
			// clientQueryGBalance, or by a failure with action 7.
			ProgressDialog loading = new ProgressDialog(this);
			loading.setCancelable(false);
			loading.setMessage("连接服务器，请稍等...");
			return loading;
		case DIALOG_NOT_ENOUGH_G:
			return new AlertDialog.Builder(this)
			.setTitle("注意").setMessage("您的G币余额不足").setPositiveButton("确定", null).create();
		case DIALOG_G_NUM_WRONG:
			return new AlertDialog.Builder(this)
			.setTitle("注意").setMessage("您输入的机锋券数量有误，请重新输入").setPositiveButton("确定", null).create();
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * 移除输入框上注册的 TextWatcher
	 */
	protected void onDestroy() {
		super.onDestroy();
		// etConent exists only for the "alipay" and "g" pages. Only the watcher currently held in
		// textWatcher is removed.
		if (etConent != null) {
			etConent.removeTextChangedListener(textWatcher);
		}
	}
}
