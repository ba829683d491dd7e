/*
 * Login screen controller. onCreate binds the form, restores saved credentials and may auto-login
 * once. Account login validates the fields, saves them according to the checkboxes, shows the wait
 * view and hands off to GfanCmdSender. Guest login sends the device ANDROID_ID through
 * AsynPHPCMDSender. Registration runs in a lazily built dialog with a locally generated four-digit
 * code. Every tip dialog is created through newTips, so only the latest one is kept in the public
 * dialog field. Results return through GameActivity, which then calls fillLogin or
 * toFunctionActivity.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.app.Dialog;
import android.os.Message;
import android.provider.Settings;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveria.texas.app.net.gfan.GfanCmdSender;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.other.InfoTipsDialog;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;

import java.util.Map;
import java.util.Random;

/**
 * 登陆界面：账号登录、游客登录、注册。
 * 登录结果由 GameActivity 的 handler 处理（1004-1009），成功后调用 toFunctionActivity 进入功能界面。
 */
public class Login {
	/** 游客登录（不查询账号资料），AsynPHPCMDSender 登录线程读取 */
	public static boolean isVisitor = false;

	private GameActivity mActivity;
	private View mView;
	/** 当前的提示框，GameActivity 收到注册/登录结果时会关闭它 */
	public Dialog dialog;

	private EditText username;
	private EditText password;
	private CheckBox rememberPwd;// 记住密码
	private CheckBox autoLogin;// 自动登录
	/** 自动登录只在第一次进入登陆界面时进行，切换账号回来时不再自动登录 */
	private boolean autoLoginTried = false;

	// 注册表单
	private Dialog registDialog;
	private EditText registEmail;
	private EditText registMnick;
	private EditText registPwd;
	private EditText registRepwd;
	private EditText registCodeEdit;
	private TextView registCodeText;
	private RadioButton woman;
	/** 注册验证码 */
	private String registCode;

	public Login(GameActivity activity) {
		this.mActivity = activity;
	}

	public void onCreate(View view) {
		mView = view;
		findViews();
		setListeners();
		// 填入保存的账号
		UsernameAndPasswordSave save = UsernameAndPasswordSave.getUserInfos();
		boolean remember = save.getRememberPwd(mActivity);
		username.setText(save.getUsername(mActivity));
		// The password is restored only when remember-password was saved as on. Otherwise the
		// field is blanked, even if a password is stored.
		password.setText(remember ? save.getPassword(mActivity) : "");
		rememberPwd.setChecked(remember);
		// This is set after rememberPwd because the listeners fire here too. A saved auto flag of
		// true re-checks rememberPwd even when the saved remember flag was false, though the
		// password field stays blank from the line above.
		autoLogin.setChecked(save.getAutoLogin(mActivity));
		if (!autoLoginTried) {
			autoLoginTried = true;
			// Auto-login also needs a non-empty restored password, which requires the remember
			// flag. A saved auto flag with no password therefore does nothing.
			if (autoLogin.isChecked() && password.length() > 0) {
				login();
			}
		}
	}

	private void findViews() {
		username = (EditText) mView.findViewById(R.id.login_email);
		password = (EditText) mView.findViewById(R.id.login_password);
		rememberPwd = (CheckBox) mView.findViewById(R.id.selected);
		autoLogin = (CheckBox) mView.findViewById(R.id.zd_checkbox);
	}

	private void setListeners() {
		Button submit = (Button) mView.findViewById(R.id.login_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		Button regist = (Button) mView.findViewById(R.id.login_regist);
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regist();
			}
		});
		Button visitor = (Button) mView.findViewById(R.id.login_visitor);
		visitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitorLogin();
			}
		});
		// 自动登录要用保存的密码：选自动登录时同时记住密码，取消记住密码时同时取消自动登录
		rememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The two listeners trigger each other without looping. Unchecking remember
				// unchecks auto, and auto's listener ignores false. Checking auto checks remember,
				// and remember's listener ignores true.
				if (!isChecked) {
					autoLogin.setChecked(false);
				}
			}
		});
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rememberPwd.setChecked(true);
				}
			}
		});
	}

	/** 账号登录：用户名和密码不能为空 */
	private void login() {
		// The name is trimmed but the password is not, so leading or trailing spaces in a password
		// are kept and sent.
		String name = username.getText().toString().trim();
		String pwd = password.getText().toString();
		if (name.length() == 0) {
			showTips(R.string.user_name_null);
			return;
		}
		if (pwd.length() == 0) {
			showTips(R.string.user_pwd_null);
			return;
		}
		// The account is saved before the request is sent, so it is stored even when the login
		// later fails.
		saveAccount(name, pwd);
		mActivity.showWait();
		GfanCmdSender.getInstance().login(name, pwd);
	}

	/** 游客登录：以设备号为游客账号，不查询账号资料 */
	private void visitorLogin() {
		String uid = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		mActivity.showWait();
		AsynPHPCMDSender.getInstance().gfanLogin(uid, mActivity.getResources().getString(R.string.default_name));
		// gfanLogin 先把标志置为 false，它的登录线程在几次网络请求之后才读取，所以在这里置为 true
		isVisitor = true;
	}

	/** 按复选框保存用户名、密码和两项设置；不记住密码时不保存密码 */
	private void saveAccount(String name, String pwd) {
		UsernameAndPasswordSave save = UsernameAndPasswordSave.getUserInfos();
		save.saveUsername(mActivity, name);
		save.saveRememberPwdConfig(mActivity, rememberPwd.isChecked());
		// With remember off, null is passed here instead of the typed password.
		save.savePassword(mActivity, rememberPwd.isChecked() ? pwd : null);
		save.saveAutoLoginConfig(mActivity, autoLogin.isChecked());
	}

	/**
	 * 注册成功后把新账号填进登录表单并保存（随后 GameActivity 直接用 uid 登录）
	 * @param data 注册结果：uid、mnick，注册时还有密码 mpwd
	 * @param type 1 表示来自注册，data 中带有密码
	 */
	public void fillLogin(Map data, int type) {
		String name = (String) data.get("mnick");
		// For any type other than 1, the password field is cleared and an empty password is saved.
		// The name comes from mnick in every case.
		String pwd = type == 1 ? (String) data.get("mpwd") : "";
		username.setText(name);
		password.setText(pwd);
		saveAccount(name, pwd);
	}

	/**
	 * 显示注册表单，并把注册用的提示框放进 dialog（已创建，可直接 setInfo/setShortInfo）
	 */
	public void regist() {
		// The dialog and its views are built once and then reused. Later calls only reset the code
		// and show the dialog again, so the typed email, nickname and passwords survive between
		// openings.
		if (registDialog == null) {
			registDialog = new Dialog(mActivity, R.style.dialog);
			registDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			registDialog.setContentView(R.layout.regist);
			registEmail = (EditText) registDialog.findViewById(R.id.regist_email);
			registMnick = (EditText) registDialog.findViewById(R.id.regist_mnick);
			registPwd = (EditText) registDialog.findViewById(R.id.regist_pwd);
			registRepwd = (EditText) registDialog.findViewById(R.id.regist_repwd);
			registCodeEdit = (EditText) registDialog.findViewById(R.id.regist_code);
			registCodeText = (TextView) registDialog.findViewById(R.id.regist_code_text_tip);
			woman = (RadioButton) registDialog.findViewById(R.id.woman);
			Button newCode = (Button) registDialog.findViewById(R.id.regist_code_not_understand);
			newCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newRegistCode();
				}
			});
			Button submit = (Button) registDialog.findViewById(R.id.regist_submit);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitRegist();
				}
			});
		}
		newRegistCode();
		registDialog.show();
		// This runs after show. It replaces any earlier tip in dialog with a new one that is
		// created but not shown.
		newTips();
	}

	/** 换一个四位数验证码 */
	private void newRegistCode() {
		// nextInt(9000) returns 0 to 8999, so the code is always 1000 to 9999, four digits. For
		// example, 4321 gives "5321".
		registCode = String.valueOf(1000 + new Random().nextInt(9000));
		registCodeText.setText(registCode);
		registCodeEdit.setText("");
	}

	/** 检查注册表单，通过后关闭表单、提示正在注册并发送注册请求 */
	private void submitRegist() {
		String email = registEmail.getText().toString().trim();
		String nick = registMnick.getText().toString().trim();
		String pwd = registPwd.getText().toString();
		String repwd = registRepwd.getText().toString();
		String code = registCodeEdit.getText().toString().trim();
		// The checks run in order and only the first failure is reported. Zero means valid,
		// because generated resource ids are never zero.
		int error = 0;
		if (email.length() == 0 || nick.length() == 0 || pwd.length() == 0
				|| repwd.length() == 0 || code.length() == 0) {
			error = R.string.msg_loss;// 信息不完整
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			error = R.string.regist_email_tips;// 邮箱地址无效
		} else if (nick.length() < 4 || nick.length() > 16) {
			error = R.string.name_len_error;// 用户名 4-16 位
		} else if (!nick.matches("[0-9a-zA-Z_]+")) {
			error = R.string.name_reg_error;// 用户名只能是字母、数字、下划线
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			error = R.string.pwd_len_error;// 密码 6-16 位
		} else if (!pwd.equals(repwd)) {
			error = R.string.pwd_reg_error;// 两次密码不一致
		} else if (!code.equals(registCode)) {
			error = R.string.regist_code_error;
		}
		if (error != 0) {
			showTips(error);
			return;
		}
		// The form is dismissed before sending. After a failed registration the user reopens it
		// through regist, which keeps the typed values but issues a new code.
		registDialog.dismiss();
		InfoTipsDialog tips = newTips();
		tips.show();
		tips.setInfo(mActivity.getResources().getString(R.string.registing));
		// The sex flag is 1 when the woman radio button is checked and 0 otherwise. Both password
		// entries are forwarded.
		GfanCmdSender.getInstance().regist(email, nick, pwd, repwd, woman.isChecked() ? 1 : 0);
	}

	/** 关闭旧提示框，新建一个放进 dialog；先 create，延时设置文字时控件已存在 */
	private InfoTipsDialog newTips() {
		// The old tip is dismissed first, so only one tip is on screen at a time.
		if (dialog != null) {
			dialog.dismiss();
		}
		InfoTipsDialog tips = new InfoTipsDialog(mActivity);
		tips.create();
		dialog = tips;
		return tips;
	}

	/** 显示一条两秒后自动关闭的提示 */
	private void showTips(int resId) {
		InfoTipsDialog tips = newTips();
		tips.show();
		tips.setShortInfo(mActivity.getResources().getString(resId));
	}

	/** 进入功能界面 */
	public void toFunctionActivity() {
		Message msg = new Message();
		// This only posts code 1 to GameActivity's handler. The screen switch happens after this
		// method returns, on the handler's thread.
		msg.what = 1;
		GameActivity.getInstance().getHandler().sendMessage(msg);
	}

	/** 登陆界面按返回键退出程序 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK is consumed; it posts 10, the same code the main menu's back button sends. Any
		// other key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 10;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			return true;
		}
		return false;
	}
}
