/*
 * Shows a registration form built in code, checks the input, registers the account through Task
 * and returns the result to the caller. Submit validates the username length, both passwords and
 * the email in a fixed order and stops at the first failure with a dialog. On success it shows a
 * progress dialog through mHandler and calls Task.register; on response it returns username, uid
 * and password with RESULT_OK. Leaving the username field runs inline checks for length, all-digit
 * and email-shaped names, then asks Task whether the name is taken. Errors from Task are stored in
 * errorInfo, which the failure dialog reads when it is built.
 */
package com.vellazo.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener  {
	/**
	 * Message codes for mHandler: REGISTER shows the progress dialog and REGISTER_OVER dismisses
	 * it.
	 */
	private static final int REGISTER = 1;
	private static final int REGISTER_OVER = 2;
	
	/**
	 * Ids passed to showDialog; onCreateDialog builds one alert for each id.
	 */
	private static final int DIALOG_USERNAME_WRONG = 1;
	private static final int DIALOG_USERNAME_WRONG2 = 2;
	private static final int DIALOG_PASSWORD_WRONG = 3;
	private static final int DIALOG_PASSWORD2_WRONG = 4;
	private static final int DIALOG_PASSWORD_PASSWORD2_WRONG = 5;
	private static final int DIALOG_EMAIL_IS_EMPTY = 6;
	private static final int DIALOG_EMAIL_IS_WRONG = 7;
	private static final int DIALOG_REGISTE_FAILED = 8;
	
	/**
	 * Intent extra keys for the result handed back through setResult.
	 */
	public static final String RESULT_USERNAME="key.username";
	public static final String RESULT_PASSWORD="key.password";
	public static final String RESULT_EMAIL="key.email";
	public static final String RESULT_UID = "key.uid";
	
	/**
	 * Lock shared by the background threads started when the username field loses focus, so their
	 * regex checks run one at a time.
	 */
	private static final Object MUTEX = new Object();
	/**
	 * Last error text from Task. It is written in the onError callbacks and read when the failure
	 * dialog is created.
	 */
	private String errorInfo;
	
	private ProgressDialog mProgressDialog;
	private EditText etUsername;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity (the
	 * main thread), so dialogs are shown and dismissed there.
	 */
	private final Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REGISTER:
				mProgressDialog = new ProgressDialog(RegisterActivity.this);
				mProgressDialog.setMessage("注册中，请勿关闭程序...");
				try{
					// BadTokenException means the window is gone, so the dialog is simply not
					// shown.
					mProgressDialog.show();
				}catch (BadTokenException e) {
				}
				break;
			case REGISTER_OVER:
				try{
					mProgressDialog.dismiss();
				}catch (BadTokenException e) {
				}
				// Cleared so that the next REGISTER creates a fresh dialog.
				mProgressDialog=null;
				break;
			}
		}
	};
	
	/**
	 * Local part: letters and digits, groups can end in one '-', '|' or '.'; it must end in a
	 * letter or digit. Each group is matched once (atomic), so a long address without '@' fails at
	 * once instead of trying every split. Domain labels may hold one inner hyphen, and the
	 * top-level domain has two or more letters.
	 */
	private static final String EMAIL_ADDRESS_PATTERN = "^[a-z0-9A-Z](?>[-|\\.]?[a-z0-9A-Z]+)+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"; 
	
	/**
	 * Builds the whole form in code, wires up the submit button and the username focus listener,
	 * and returns a ScrollView that wraps the form.
	 */
	private View newContentView() {
		
		RelativeLayout parent = new RelativeLayout(getApplicationContext());
		parent.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(10, 5, 10, 0);
		
		etUsername = new EditText(getApplicationContext()); 
		etUsername.setLayoutParams(params);
		etUsername.setSingleLine();
		// Fixed ids let the RelativeLayout rules chain the views: username 1; error icon 22 below
		// it; info 2 below 1 and right of 22; password 3 below 2; confirm 4 below 3; email 5 below
		// 4; the button row below 5.
		etUsername.setId(1);
		etUsername.setHint("用户名");
		// LengthFilter stops typing past 16 characters.
		etUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		
		final TextView etUsernameErrorIcon = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.BELOW, 1);
		params1.setMargins(10, 0, 10, 5);
		
		etUsernameErrorIcon.setLayoutParams(params1);
		etUsernameErrorIcon.setId(22);
		etUsernameErrorIcon.setGravity(Gravity.TOP);
		// INVISIBLE rather than GONE keeps the row's space, so the password field below does not
		// shift when a message appears.
		etUsernameErrorIcon.setVisibility(View.INVISIBLE);
		
		final TextView etUsernameInfo = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.BELOW, 1);
		params2.addRule(RelativeLayout.RIGHT_OF, 22);
		params2.setMargins(0, 0, 10, 5);
		
		etUsernameInfo.setLayoutParams(params2);
		etUsernameInfo.setId(2);
		etUsernameInfo.setGravity(Gravity.TOP);
		etUsernameInfo.setVisibility(View.INVISIBLE);
		etUsernameInfo.setTextColor(0xFF323232);
		
		final EditText etPassword = new EditText(getApplicationContext()); 
		etPassword.setId(3);
		etPassword.setSingleLine();
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.BELOW, 2);
		params3.setMargins(10, 0, 10, 20);
		etPassword.setLayoutParams(params3);
		etPassword.setHint("密码");
		
		final EditText etRePassword = new EditText(getApplicationContext()); 
		etRePassword.setId(4);
		etRePassword.setSingleLine();
		etRePassword.setTransformationMethod(new PasswordTransformationMethod());
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.BELOW, 3);
		params4.setMargins(10, 5, 10, 20);
		etRePassword.setLayoutParams(params4);
		etRePassword.setHint("确认密码");
		
		final EditText etEmail = new EditText(getApplicationContext()); 
		etEmail.setId(5);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.BELOW, 4);
		params5.setMargins(10, 5, 10, 10);
		etEmail.setSingleLine();
		etEmail.setLayoutParams(params5);
		etEmail.setHint("邮箱");

		LinearLayout layout = new LinearLayout(getApplicationContext());
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params6.setMargins(10, 5, 10, 10);
		params6.addRule(RelativeLayout.BELOW,5);
		layout.setLayoutParams(params6);
		
		// params7 is shared by the login text and the submit button; weight 1 on each splits the
		// row's width evenly.
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params7.weight = 1;
		
		TextView text = new TextView(this);
		text.setLayoutParams(params7);
		text.setClickable(true);
		text.setFocusable(true);
		text.setTextColor(0xFF323232); 
		text.setLinkTextColor(0xffffa000);
		text.setAutoLinkMask(Linkify.WEB_URLS);
		text.setText(Html.fromHtml("已经拥有机锋账号？<br/><u><a href='http://www.nouse.com'>立即登录</a></u>"));
		// Tapping the text runs this activity's onClick, which finishes it.
		text.setOnClickListener(this);
		
		Button btn = new Button(getApplicationContext());
		params7.weight = 1;
		btn.setLayoutParams(params7);
		btn.setText("提交");
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Read once per click. These finals are also captured by the Task callbacks below.
				final String username = etUsername.getText().toString();
				final String password = etPassword.getText().toString();
				final String password2 = etRePassword.getText().toString();
				final String email = etEmail.getText().toString();
				
				try{
				// The checks run in order and stop at the first failure. For example, username
				// "ab" shows DIALOG_USERNAME_WRONG even if the password is empty; a length of 3 to
				// 16 passes.
				if(3>username.length()){
					showDialog(DIALOG_USERNAME_WRONG);
					return;
				}
				if(username.length()>16){
					showDialog(DIALOG_USERNAME_WRONG2);
					return;
				}
				if(TextUtils.isEmpty(password)){
					showDialog(DIALOG_PASSWORD_WRONG);
					return;
				}
				if(TextUtils.isEmpty(password2)){
					showDialog(DIALOG_PASSWORD2_WRONG);
					return;
				}
				// Both passwords are known to be non-empty here, so this only catches a mismatch
				// such as "abc" against "abd".
				if(!password.equals(password2)){
					showDialog(DIALOG_PASSWORD_PASSWORD2_WRONG);
					return;
				}
				if(TextUtils.isEmpty(email)){
					showDialog(DIALOG_EMAIL_IS_EMPTY);
					return;
				}
				if(!Pattern.matches(EMAIL_ADDRESS_PATTERN, email)){
					showDialog(DIALOG_EMAIL_IS_WRONG);
					return;
				}
				}catch (BadTokenException e) {
				}
				// The progress dialog is requested through mHandler before the registration call
				// starts.
				mHandler.sendEmptyMessage(REGISTER);
				Task.register(RegisterActivity.this, username, password, email, new Task.Listener() {
					
					@Override
					public void onResponse(List<String> codes) {
	
						final Intent data=new  Intent();
						// The response holds the username at index 0 and the uid at index 1;
						// Integer.parseInt turns the uid into an int.
						data.putExtra(RESULT_USERNAME,codes.get(0));
						data.putExtra(RESULT_UID,Integer.parseInt(codes.get(1)));
						// The password comes from the form, not from the response.
						data.putExtra(RESULT_PASSWORD,password);
						mHandler.sendEmptyMessage(REGISTER_OVER);		

    					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
						setResult(Activity.RESULT_OK, data);
						finish();
					}
					
					@Override
					public void onError(int errorCode) {
						errorInfo = Task.getErrorMsg(errorCode);
						// A taken username is also shown inline under the username field, in
						// addition to the dialog.
						if(Task.ERROR_CODE_USERNAME_HAVE_EXIST == errorCode){
							etUsernameInfo.setText(errorInfo);
							etUsernameInfo.setVisibility(View.VISIBLE);
						}
						try{
						// The dialog is removed before it is shown (Back only dismisses it), so
						// onCreateDialog rebuilds it with the current errorInfo.
						removeDialog(DIALOG_REGISTE_FAILED);
						showDialog(DIALOG_REGISTE_FAILED);
						}catch (BadTokenException e) {
						}
				    	mHandler.sendEmptyMessage(REGISTER_OVER);
					}
				});
				
			}
			
		});
		layout.addView(text);
		layout.addView(btn);
		
		parent.addView(etUsername);
		parent.addView(etUsernameErrorIcon);
		parent.addView(etUsernameInfo);
		parent.addView(etPassword);
		parent.addView(etRePassword);
		parent.addView(etEmail);
		parent.addView(layout);
		
		ScrollView sc = new ScrollView(getApplicationContext());
		sc.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		sc.addView(parent);
		sc.setBackgroundColor(0xffffffff);
		etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the field loses focus. The checks go in order: length, then all
				// digits, then email shape and availability.
				if(!hasFocus){
					final String name = etUsername.getText().toString();
					if(3>name.length()){
						etUsernameInfo.setText("用户名不能小于3个字");
						etUsernameInfo.setVisibility(View.VISIBLE);
						etUsernameErrorIcon.setError("用户名不能小于3个字");
						etUsernameErrorIcon.setVisibility(View.VISIBLE);
					}else if(name.length()>16){
						etUsernameInfo.setText("用户名不能大于16个字");
						etUsernameErrorIcon.setError("用户名不能大于16个字");
						etUsernameInfo.setVisibility(View.VISIBLE);
						etUsernameErrorIcon.setVisibility(View.VISIBLE);
					}else{
						try{
							// If Long.parseLong succeeds, the name is numeric, such as "12345" or
							// "-12". A NumberFormatException means it is not numeric and moves on
							// to the remaining checks.
							Long.parseLong(name);
							etUsernameInfo.setText("用户名不能使用纯数字");
							etUsernameErrorIcon.setError("用户名不能使用纯数字");
							etUsernameInfo.setVisibility(View.VISIBLE);
							etUsernameErrorIcon.setVisibility(View.VISIBLE);
						}catch (NumberFormatException e) {
							// The regex and availability checks start on a new thread, and their
							// results are posted back with runOnUiThread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									
										synchronized(MUTEX){
										if(Pattern.matches(EMAIL_ADDRESS_PATTERN, name)){
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													if(etUsernameInfo!=null){
													etUsernameInfo.setText("用户名不能使用邮箱");
													etUsernameInfo.setVisibility(View.VISIBLE);
													}
													if(etUsernameErrorIcon!=null){
													etUsernameErrorIcon.setError("用户名不能使用邮箱");
													etUsernameErrorIcon.setVisibility(View.VISIBLE);
													}
													
												}
											});
										}else{
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													
													// The availability check starts from the UI thread.
													// Only the username-exists error is shown; a normal
													// response changes nothing.
													Task.checkUsernameExist(RegisterActivity.this, name, new Task.Listener() {
														
														@Override
														public void onResponse(List<String> codes) {
															
														}
														
														@Override
														public void onError(int errorCode) {
															if(Task.ERROR_CODE_USERNAME_HAVE_EXIST == errorCode){
																errorInfo = Task.getErrorMsg(errorCode);
																if(etUsernameInfo!=null){
																etUsernameInfo.setText(errorInfo);
																etUsernameInfo.setVisibility(View.VISIBLE);
																}
																if(etUsernameErrorIcon!=null){
																etUsernameErrorIcon.setError(errorInfo);
																etUsernameErrorIcon.setVisibility(View.VISIBLE);
																}
															}
														}
													});
												}
											});
											
										}
									}
								}
							}).start();
							// This runs on the UI thread right after start, so old messages are
							// hidden before any posted result can show a new one.
							etUsernameInfo.setText(null);
							etUsernameInfo.setVisibility(View.INVISIBLE);
							etUsernameErrorIcon.setVisibility(View.INVISIBLE);;
						}
					}
					
				}
			}
		});
		return sc;
		
	}

	@Override
	public void onClick(View v) {
		// Any view that uses the activity as its listener closes the form; here that is only the
		// login text.
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
	    // The title bar changes are best effort: any failure is ignored and the default title
	    // stays.
	    try {
			View title = getWindow().findViewById(android.R.id.title); 
			if ( title != null ){ 
			if (title instanceof TextView) {
			((TextView)title).setTextSize(13);
			} 
			ViewParent titleBar = title.getParent(); 
			if (titleBar != null && titleBar instanceof View){ 
			 ((View)titleBar) .setBackgroundColor(0xFF323232); 
			} 
			}
			}catch (Exception e) {
			}
	    this.setTitle("注册机锋账号");
	    setContentView(newContentView());
    	}
    

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches what this method returns for each id, so each alert is built only once
		// unless it is removed.
		Dialog dialog;
		switch(id){
		case DIALOG_USERNAME_WRONG:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("用户名必须大于3个字。")
			.setPositiveButton("确定", null)
			.create();
			break;
		case DIALOG_USERNAME_WRONG2:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("用户名必须小于17个字。")
			.setPositiveButton("确定", null)
			.create();
			break;
		case DIALOG_PASSWORD_WRONG:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("密码不能为空。")
			.setPositiveButton("确定", null)
			.create();
			break;
		case DIALOG_PASSWORD2_WRONG:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("确认密码不能为空。")
			.setPositiveButton("确定", null)
			.create();
			break;
		case DIALOG_PASSWORD_PASSWORD2_WRONG:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("您输入的两次密码不一致，请检查。")
			.setPositiveButton("确定", null)
			.create();
			break;
		case DIALOG_EMAIL_IS_EMPTY:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("邮箱不能为空。")
			.setPositiveButton("确定", null)
			.create();
			break;
		case DIALOG_EMAIL_IS_WRONG:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage("非法的邮件格式。")
			.setPositiveButton("确定", null)
			.create();
			break;
		// The message is taken from errorInfo when the dialog is created, so the dialog must be
		// rebuilt to show a newer error.
		case DIALOG_REGISTE_FAILED:
			dialog=new AlertDialog.Builder(RegisterActivity.this)
			.setTitle("错误")
			.setMessage(errorInfo)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try{
					// Pressing OK also removes the cached dialog, so the next failure builds a
					// fresh one.
					removeDialog(DIALOG_REGISTE_FAILED);
					}catch (BadTokenException e) {
					}
				}
			})
			.create();
			break;
			default:
				// Unknown ids fall back to Activity's default implementation, which returns null.
				dialog=super.onCreateDialog(id);
				break;
		}
		return dialog;
	}


	
}
