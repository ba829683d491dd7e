/*
 * Shows a purchase screen that describes the item and price from the PaymentInfo passed in the
 * launching Intent, collects account credentials and hands the order on to a confirmation screen.
 * onCreate reads and trims the PaymentInfo, attaches the manifest app key, then builds the whole
 * layout in code. Login goes through Task.login; on success, or when the registration screen
 * returns a new account, startPayActivity saves the session to PrefUtil and opens
 * PaymentsConfirmActivity. onActivityResult relays a successful confirmation back to the caller
 * and finishes. The activity keeps its messages and errors as managed dialogs keyed by the DIALOG_
 * ids.
 */
package com.vellazo.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellazo.sdk.account.RegisterActivity;
import com.vellazo.sdk.account.Task;
import com.vellazo.sdk.account.Task.Listener;
import com.vellazo.sdk.util.PrefUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentsActivity extends Activity implements View.OnClickListener {
	/**
	 * Ids passed to showDialog and removeDialog; onCreateDialog switches on them, so each value
	 * must stay distinct.
	 */
	private static final int DIALOG_TIP = 7;
	private static final int DIALOG_START_ERROR = 3;
    private static final int DIALOG_PAY_FAILED = 1;
    private static final int DIALOG_PAY_INVALID_ACCOUNT = 2;
    private static final int DIALOG_LOGIN_PROGRESS_BAR = 0;
    private static final int DIALOG_PASSWORD_OR_USERNAME_IS_EMPTY = 4;
    private static final int DIALOG_PASSWORD_IS_EMPTY = 5;
    private static final int DIALOG_USERNAME_IS_EMPTY = 6;
    /**
     * Order data from the launching Intent; the login and registration paths fill in username and
     * password before it is forwarded.
     */
    private PaymentInfo mPaymentInfo;
    private ScrollView mainPanel;
    private EditText etUsername;
    private EditText etPassword;
    /**
     * Credentials are kept in fields because the asynchronous login callback and the registration
     * result both read them after the click handler returns.
     */
    private String username;
    private String password;
    
    public static final String EXTRA_KEY_NUMBER = "number";
    public static final String EXTRA_KEY_ORDER_ID = "orderId";

    /**
     * 支付接口
     */
    public static final String EXTRA_KEY_PAYMENTINFO = "com.mappn.sdk.paymentinfo";
    
    /**
     * Intent extra key; only the key string is defined here.
     */
    public static final String EXTRA_KEY_IS_PAY_DIRECTLY = "com.mappn.sdk.pay.directly";

    /**
     * Creates every view in code and stores the root in mainPanel; onCreate must call this after
     * mPaymentInfo is set, since the texts read from it.
     */
    private void buildView() {
        // Restyles the platform title bar if the window has one; any exception is swallowed so an
        // absent or different title view never stops the screen.
        try {
			View v = this.getWindow().findViewById(android.R.id.title);
			if (v != null) {
				if (v instanceof TextView)
					((TextView) v).setTextSize(13);
				ViewParent vp = v.getParent();
				if (vp != null && vp instanceof View) {
					View titleBar = (View) vp;
					titleBar.setBackgroundColor(0xFF323232);
				}
			}
		} catch (Exception e) {
		}
		
        setTitle("机锋支付");

        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(0xFFE4F6FF);
        tvTitle.setTextColor(0xFF323232);
        tvTitle.setPadding(0, 10, 0, 10);
        tvTitle.setTextSize(23);
        tvTitle.setText("购买内容");

        TextView tvNotice = new TextView(this);
        tvNotice.setTextSize(16);
        tvNotice.setTextColor(0xff323232);
        tvNotice.setPadding(10, 10, 0, 10);
        tvNotice.setText("亲爱的用户，您将通过机锋券购买《" + mPaymentInfo.getPayname() + "》道具，请根据以下提示，完成购买操作。");
        
        TextView tvPaydesc = new TextView(this);
        tvPaydesc.setTextSize(14);
        tvPaydesc.setPadding(20, 0, 20, 0);
        tvPaydesc.setText("所购内容 : " + mPaymentInfo.getPaydesc());
        tvPaydesc.setTextColor(0xff323232);

        TextView tvPaymoney = new TextView(this);
        tvPaymoney.setTextSize(14);
        tvPaymoney.setPadding(20, 0, 0, 0);
        // The amount is shown both in coupons and in currency at ten coupons per unit, e.g. money
        // 25 gives 25 / 10F = 2.5, formatted by "##0.00" as 2.50.
        tvPaymoney.setText(String.format("支付数额 : %d机锋券（价值%s元）" , mPaymentInfo.getMoney(), new DecimalFormat("##0.00").format(mPaymentInfo.getMoney() / 10F)));
        tvPaymoney.setTextColor(0xff323232);
        
        TextView tvWhatsGFanCoupons = new TextView(this);
        // Id 1 is how onClick tells this text apart from the registration text, which keeps the
        // default id.
        tvWhatsGFanCoupons.setId(1);
        tvWhatsGFanCoupons.setTextSize(14);
        tvWhatsGFanCoupons.setPadding(20, 0, 0, 10);
        tvWhatsGFanCoupons.setFocusable(true);
        tvWhatsGFanCoupons.setClickable(true);
        tvWhatsGFanCoupons.setLinkTextColor(0xFFFFA000);
        tvWhatsGFanCoupons.setText(Html.fromHtml("<u><a href=\"" + "http://www.nouse.com" + "\">什么是机锋券？</a></u>"));
        // No LinkMovementMethod is set on this text, so a tap goes to onClick, which opens
        // DIALOG_TIP.
        tvWhatsGFanCoupons.setOnClickListener(this);
        
        TextView tvLogin = new TextView(this);
        tvLogin.setTextSize(16);
        tvLogin.setPadding(10, 10, 0, 10);
        tvLogin.setText("登录机锋网账号进行支付:");
        tvLogin.setTextColor(0xff323232);

        etUsername = new EditText(this);
        etUsername.setSingleLine(true);
        etUsername.setHint("机锋帐号");
        // A saved username fills the field first; a username carried in PaymentInfo then overrides
        // it.
        if (PrefUtil.isLogin(this)) {
        	etUsername.setText(PrefUtil.getGFanUsername(this));
        }
        if (mPaymentInfo.getUsername() != null) {
			etUsername.setText(mPaymentInfo.getUsername());
		}
        
        etPassword = new EditText(this);
        etPassword.setSingleLine(true);
        etPassword.setHint("密码");
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
        
        // When the username is already filled, focus goes to the password so the user can type it
        // straight away.
        if (PrefUtil.isLogin(this) || mPaymentInfo.getUsername() != null) {
        	etPassword.requestFocus();
		}

        Button btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Amounts outside 1 to 1000 stop the login before any input is read, e.g. 0 or
            	// 1500 shows DIALOG_START_ERROR and returns.
            	if (mPaymentInfo.getMoney() <= 0 || mPaymentInfo.getMoney() > 1000) {
                	try {
        				showDialog(DIALOG_START_ERROR);
        			} catch (BadTokenException e) {
        			}
            		return;
            	}
            	
            	// getEditableText is read at click time, so edits made after the screen opened are
            	// used.
            	username = etUsername.getEditableText().toString();
            	password = etPassword.getEditableText().toString();
            	
            	try {
            		// Checks run in this order: both empty, then password, then username; e.g.
            		// username "a" with no password shows DIALOG_PASSWORD_IS_EMPTY.
            		if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            			showDialog(DIALOG_PASSWORD_OR_USERNAME_IS_EMPTY);
            			return;
            		}
					if (TextUtils.isEmpty(password)) {
						showDialog(DIALOG_PASSWORD_IS_EMPTY);
						return;
					}
					if (TextUtils.isEmpty(username)) {
						showDialog(DIALOG_USERNAME_IS_EMPTY);
						return;
					}
            		// If the progress dialog cannot be shown because the window token is gone, the
            		// BadTokenException is ignored and the login still starts below.
            		showDialog(DIALOG_LOGIN_PROGRESS_BAR);
            	} catch (BadTokenException e) {
            	}
            	// Task.login reports back through Listener: onResponse with a result list, or
            	// onError with an error type.
            	Task.login(PaymentsActivity.this, username, password, new Listener() {
            		
					@Override
					public void onResponse(List<String> result) {
						try {
							// removeDialog, not dismissDialog, discards the cached instance, so
							// onCreateDialog rebuilds the progress dialog on the next login.
							removeDialog(DIALOG_LOGIN_PROGRESS_BAR);
		            	} catch (BadTokenException e) {
		            	}
			            mPaymentInfo.setUsername(username);
			            mPaymentInfo.setPassword(password);
			            // The element at index 1 of the login result is read as the account uid.
			            int uid = Integer.valueOf(result.get(1));
			            startPayActivity(uid);
					}
					
					@Override
					public void onError(int errorType) {
            			try {
    		            	removeDialog(DIALOG_LOGIN_PROGRESS_BAR);
        					// Only a network error maps to DIALOG_PAY_FAILED; every other error
        					// type is reported as a wrong username or password.
        					if (Task.ERROR_CODE_NETWORK == errorType) {
        						showDialog(DIALOG_PAY_FAILED);
        					} else {
        						showDialog(DIALOG_PAY_INVALID_ACCOUNT);
        					}
        				} catch (BadTokenException e) {
        				}
					}
				});
            }
        });

        TextView tvRegister = new TextView(this);
        tvRegister.setClickable(true);
        tvRegister.setFocusable(true);
        // Shown as a link, but with no LinkMovementMethod a tap reaches onClick, whose non-1
        // branch opens RegisterActivity.
        tvRegister.setText(Html.fromHtml("还没有机锋账号？<br/><u><a href=\"" + "http://www.nouse.com" + "\">立即创建</a></u>"));
        tvRegister.setOnClickListener(this);
        tvRegister.setTextColor(0xff323232);
        tvRegister.setLinkTextColor(0xFFFFA000);
        
        LinearLayout loginOrRegisterLayout = new LinearLayout(this);
        // Both children get weight 1 in the horizontal row, so the register text and the login
        // button share its width equally.
        LinearLayout.LayoutParams loginOrRegisterParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        loginOrRegisterParams.gravity = Gravity.TOP;
        loginOrRegisterLayout.addView(tvRegister, loginOrRegisterParams);
        loginOrRegisterParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        loginOrRegisterParams.topMargin = 10;
        loginOrRegisterLayout.addView(btnLogin, loginOrRegisterParams);

        LinearLayout main = new LinearLayout(this);
        main.setBackgroundColor(0xFFFFFFFF);
        main.setOrientation(LinearLayout.VERTICAL);
        main.addView(tvTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        main.addView(tvNotice, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        main.addView(tvPaydesc, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        main.addView(tvPaymoney, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        main.addView(tvWhatsGFanCoupons, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        main.addView(tvLogin, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        // One params object serves both inputs and the bottom row, giving all three the same 10px
        // side margins.
        LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lpEditText.leftMargin = 10;
        lpEditText.rightMargin = 10;
        main.addView(etUsername, lpEditText);
        main.addView(etPassword, lpEditText);
        
        main.addView(loginOrRegisterLayout, lpEditText);

        mainPanel = new ScrollView(this);
        mainPanel.setBackgroundColor(0xffffffff);
        mainPanel.addView(main);
    }

    /**
     * Reads the app key from the application's manifest meta-data; when the package lookup fails
     * or the key is absent (metaData or the value being null raises NullPointerException), it logs
     * and returns its initial value.
     */
    private String getAppkey() {
    	String appkey = "";
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            appkey = info.metaData.get("gfan_pay_appkey").toString();
        } catch (NameNotFoundException e) {
            Log.e("pay", "The gfan_pay_appkey must be set.");
        } catch (NullPointerException e) {
        	Log.e("pay", "The gfan_pay_appkey must be set.");
        }
        return appkey;
    }
    
    /**
     * Records the session in PrefUtil before leaving, so the next time this screen opens the saved
     * username is prefilled.
     */
    private void startPayActivity(int uid) {
    	
    	PrefUtil.login(this);
    	PrefUtil.setGFanUID(this, uid);
    	PrefUtil.setGFanUsername(this, mPaymentInfo.getUsername());

        Intent intent = new Intent(this, PaymentsConfirmActivity.class);
        // PaymentInfo travels as a Serializable extra, matching how onCreate reads it with
        // getSerializableExtra.
        intent.putExtra(EXTRA_KEY_PAYMENTINFO, mPaymentInfo);
        // Request code 0 marks the confirmation screen in onActivityResult.
        startActivityForResult(intent, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 is the confirmation screen, 1 the registration screen; other codes are
    	// ignored.
    	switch (requestCode) {
		case 0:
            if (Activity.RESULT_OK == resultCode) {
                // The confirmation result Intent is passed back unchanged, so the caller sees
                // whatever extras PaymentsConfirmActivity set.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
			break;
		case 1:
	    	if (Activity.RESULT_OK == resultCode) {
	    		// Registration returns uid, username and password; the payment continues only when
	    		// all three are present, uid -1 being the default for a missing value.
	    		int uid = data.getIntExtra("key.uid", -1);
	    		username = data.getStringExtra("key.username");
	    		password = data.getStringExtra("key.password");
				if (-1 != uid && null != username && null != password) {
		            mPaymentInfo.setUsername(username);
		            mPaymentInfo.setPassword(password);
		            startPayActivity(uid);
				}
	    	}
			break;
		}
    }
    
    @Override
    public void onClick(View v) {
    	// Handles only the two clickable texts: id 1 opens the explanation dialog, anything else
    	// opens registration; the login button has its own listener.
    	if (1 == v.getId()) {
			try {
				showDialog(DIALOG_TIP);
			} catch (BadTokenException e) {
			}
		} else {
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);
		}
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a PaymentInfo extra the screen shows only the error dialog and returns before
        // building any content view.
        mPaymentInfo = (PaymentInfo) getIntent().getSerializableExtra(EXTRA_KEY_PAYMENTINFO);
        if (null == mPaymentInfo) {
        	try {
				showDialog(DIALOG_START_ERROR);
			} catch (BadTokenException e) {
			}
            return;
        }

        // Long texts are cut to fixed lengths before display and before forwarding, e.g. a
        // 25-character name keeps its first 20 characters; descriptions keep 150.
        if (mPaymentInfo.getPayname().length() > 20) {
			mPaymentInfo.setPayname(mPaymentInfo.getPayname().substring(0, 20));
		}
        if (mPaymentInfo.getPaydesc().length() > 150) {
        	mPaymentInfo.setPaydesc(mPaymentInfo.getPaydesc().substring(0, 150));
		}
        
        // The app key is attached before the view is built and before PaymentInfo is forwarded to
        // the confirmation screen.
        mPaymentInfo.setAppkey(getAppkey());

        buildView();

        setContentView(mainPanel);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch (id) {
			case DIALOG_LOGIN_PROGRESS_BAR :
				ProgressBar pb = new ProgressBar(this);
				TextView tv = new TextView(this);
				tv.setText("登录中");
				LinearLayout ll = new LinearLayout(this);
				ll.setPadding(10, 5, 10, 5);
				ll.setGravity(Gravity.CENTER);
				ll.addView(pb, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Not cancelable, so the user cannot back out of the progress dialog; only the
				// login callbacks remove it.
				dialog = new AlertDialog.Builder(this)
						.setView(ll)
						.setCancelable(false)
						.create();
				break;
	        // Every message dialog has a single button with a null listener, which just closes the
	        // dialog.
	        case DIALOG_PAY_FAILED:
	            dialog =  new AlertDialog.Builder(PaymentsActivity.this)
	               .setTitle("网络错误")
	               .setMessage("请检查网络连接后重新再试")
	               .setPositiveButton("确定", null)
	                .create();
	            break;
			case DIALOG_START_ERROR:
	            dialog = new AlertDialog.Builder(PaymentsActivity.this)
	               .setTitle("发生错误")
	               .setMessage("该应用要求支付的机锋券超过了限制，不能成功支付。")
	               .setPositiveButton("确定", null)
	               .create();
	            break;
			case DIALOG_PAY_INVALID_ACCOUNT:
	            dialog =  new AlertDialog.Builder(PaymentsActivity.this)
	            	.setTitle("登录错误")
	            	.setMessage("用户名或密码错误。")
	            	.setPositiveButton("确定", null)
	                .create();
	            break;
			case DIALOG_USERNAME_IS_EMPTY :
	            dialog =  new AlertDialog.Builder(PaymentsActivity.this)
					.setTitle("发生错误")
					.setMessage("用户名为空，请输入用户名。")
					.setPositiveButton("确定", null)
					.create();
	            break;
			case DIALOG_PASSWORD_IS_EMPTY :
	            dialog =  new AlertDialog.Builder(PaymentsActivity.this)
					.setTitle("发生错误")
					.setMessage("密码为空，请输入密码。")
					.setPositiveButton("确定", null)
					.create();
	            break;
			case DIALOG_PASSWORD_OR_USERNAME_IS_EMPTY :
	            dialog =  new AlertDialog.Builder(PaymentsActivity.this)
					.setTitle("发生错误")
					.setMessage("请输入账号和密码。")
					.setPositiveButton("确定", null)
					.create();
	            break;
			case DIALOG_TIP :
		        TextView title = new TextView(this);
		        title.setPadding(10, 10, 10, 10);
		        title.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
		        title.setBackgroundColor(0xffffffff);
				title.setLinkTextColor(0xFFFFA000);
		        // Unlike the texts on the main screen, this one gets LinkMovementMethod, so its
		        // link is followed when tapped.
		        title.setMovementMethod(LinkMovementMethod.getInstance());
		        title.setText(Html.fromHtml("机锋券是<a href=\"" + "http://forum.example" + "\">机锋网</a>提供的一种虚拟货币，主要用于购买软件和游戏里的内容（如：道具、关卡、软件、使用时长等）。" 
		        		+ "<br /><br />机锋券的价值：" 
		        		+ "<br />1元可兑换10机锋券。" 
		        		+ "<br />60G币可以兑换1机锋券。（在机锋网，可以通过发帖获得G币）" 
		        		+ "<br /><br />通过以下方式给机锋券充值：" 
		        		+ "<br />支付宝"
		        		+ "<br />信用卡"
		        		+ "<br />电话卡"
		        		+ "<br />G币兑换"));
		        
		        LinearLayout layout = new LinearLayout(this);
		        layout.setOrientation(LinearLayout.VERTICAL);
		        layout.addView(title);
		        // Wrapped in a ScrollView so the long explanation can scroll inside the dialog.
		        ScrollView sv = new ScrollView(this);
		        sv.setVerticalFadingEdgeEnabled(false);
		        sv.addView(layout);
	            dialog =  new AlertDialog.Builder(PaymentsActivity.this)
	               .setTitle("什么是机锋券?")
	               .setView(sv)
	               .setPositiveButton("确定", null)
	                .create();
			    break;
			default:
	            // Unknown ids fall back to the superclass behaviour.
	            dialog = super.onCreateDialog(id);
		}
        return dialog;
    }
}
