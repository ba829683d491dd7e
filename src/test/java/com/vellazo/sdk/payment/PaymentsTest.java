/*
 * Drives the SDK's coupon payment screens end to end with Robolectric, against the account and
 * payment services whose state the tests set and read directly through AccountServer and
 * PaymentServer. The path starts with newAccount, which creates a payer. paymentsFor opens the pay
 * screen with a PaymentInfo, login submits the form and picks up whichever screen or dialog
 * follows, and start builds the next activity from the intent that was recorded. Each activity is
 * built on its own, so results are fed back by hand with receiveResult, going from the innermost
 * screen outward. setUp runs before each test.
 */
package com.vellazo.sdk.payment;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.waitFor;
import static com.vellazo.sdk.SdkViews.dialogMessage;
import static com.vellazo.sdk.SdkViews.find;
import static com.vellazo.sdk.SdkViews.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.texas.standin.AccountServer;
import com.lanveria.texas.standin.PaymentServer;
import com.lanveria.texas.standin.StandIns;
import com.vellazo.sdk.account.RegisterActivity;
import com.vellazo.sdk.charge.ChargeActivity;
import com.vellazo.sdk.charge.ChargeClient;
import com.vellazo.sdk.charge.ChargeTest;
import com.vellazo.sdk.charge.ChargeTypeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Paying with coupons: MarketTip's PaymentInfo -> login -> confirm screen -> sdkPay -> result to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
	/**
	 * Counts the accounts made in this JVM. AccountServer keeps its accounts in a static map, so
	 * newAccount combines this count with the clock to keep names from repeating across tests.
	 */
	private static int users;

	@Before
	public void setUp() {
		StandIns.start();
	}

	/** A new account of the account service, with no coupons. */
	static String newAccount() {
		// The third call at nanoTime 912345678 gives "payer3" + 45678, that is "payer345678".
		// addAccount runs none of the registration checks, so the name and e-mail are stored as
		// given.
		String name = "payer" + (++users) + System.nanoTime() % 100000;
		AccountServer.addAccount(name, "secret", name + "@mail.example");
		return name;
	}

	/** PaymentsActivity started as MarketTip starts it, for a price of 30 coupons. */
	static PaymentsActivity paymentsFor(String username) {
		// The deal id carries the clock, so each call has its own order id. The price is 30
		// coupons, which is why the confirm screen shows "30机锋券（价值3.00元）".
		Intent intent = new Intent().putExtra(PaymentsActivity.EXTRA_KEY_PAYMENTINFO,
				new PaymentInfo("购买道具", "30万筹码", 30, "overage", "deal" + System.nanoTime(), username));
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// when find searches them.
		return Robolectric.buildActivity(PaymentsActivity.class, intent).setup().get();
	}

	/** Types the password, taps login and returns the request the screen started (null when it shows a dialog instead). */
	static IntentForResult login(PaymentsActivity payments, String password) {
		find(payments, EditText.class, "密码").setText(password);
		find(payments, Button.class, "登录").performClick();
		// A one-element array lets the lambda store the request, because a local variable captured
		// by a lambda must be effectively final.
		IntentForResult[] started = new IntentForResult[1];
		// getNextStartedActivityForResult takes the intent off the shadow's queue, so it is kept
		// in started[0] as soon as it appears. Because of the short-circuit, the dialog is checked
		// only while nothing has started. On timeout the wait's result is ignored and null is
		// returned.
		waitFor(() -> (started[0] = shadowOf(payments).getNextStartedActivityForResult()) != null
				|| dialogMessage() != null, 10000);
		return started[0];
	}

	static <T extends Activity> T start(Class<T> type, IntentForResult request) {
		// Fails early when the screen opened something other than the expected activity. The same
		// intent is then used to build that activity, so its extras pass through.
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	@Test
	public void payIsRefusedWithoutCouponsAndGoesThroughAfterAGCoinExchange() {
		String name = newAccount();
		PaymentsActivity payments = paymentsFor(name);
		IntentForResult toConfirm = login(payments, "secret");
		// The pay screen asks for the confirm screen with request code 0. The register screen, in
		// the last test, is asked for with code 1.
		assertEquals(0, toConfirm.requestCode);
		PaymentsConfirmActivity confirm = start(PaymentsConfirmActivity.class, toConfirm);
		assertNotNull(find(confirm, TextView.class, "付款账号 : " + name));
		assertNotNull(find(confirm, TextView.class, "支付数额 : 30机锋券（价值3.00元）"));
		assertTrue(waitFor(() -> find(confirm, TextView.class, "账户余额 : 0机锋券") != null
				&& find(confirm, TextView.class, "产品名 : 德州扑克") != null, 10000));
		// no coupons: no pay button, only the way to recharge
		Button pay = find(confirm, Button.class, "确认购买");
		Button charge = find(confirm, Button.class, "请您充值");
		assertEquals(View.GONE, pay.getVisibility());
		assertEquals(View.VISIBLE, charge.getVisibility());
		charge.performClick();
		ChargeTypeListActivity types = start(ChargeTypeListActivity.class, shadowOf(confirm).getNextStartedActivityForResult());

		// the billing service holds 4800 G coins for the account: the exchange it proposes (80 less the 30 to pay) gives 50 coupons
		ChargeClient.credit(Integer.parseInt(AccountServer.account(name).uid), 4800);
		// Row 0 is the header, so row 3 is the G-coin way, whose intent carries type "g".
		ChargeActivity exchange = ChargeTest.choose(types, 3, "g");
		assertTrue(waitFor(() -> find(exchange, TextView.class, "您有4800G币和0机锋券") != null, 10000));
		find(exchange, Button.class, "确认").performClick();
		// With 4800 G coins and an exchange of 50 coupons, each coupon costs 60 G coins (4800 /
		// 80), so 3000 are spent.
		assertTrue(waitFor(() -> "兑换成功！\n您使用了3000G币兑换了50机锋券。".equals(dialogMessage()), 10000));
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// The activities were built separately, so their results are passed back by hand: exchange
		// to type list, then type list to confirm screen. The confirm screen then shows the new
		// balance.
		shadowOf(types).receiveResult(exchange.getIntent(), shadowOf(exchange).getResultCode(), null);
		shadowOf(confirm).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), null);
		assertTrue(waitFor(() -> find(confirm, TextView.class, "账户余额 : 50机锋券") != null, 10000));
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		// String.valueOf turns a null message into "null", which does not start with "流水号:", so
		// the wait keeps polling instead of throwing.
		assertTrue(waitFor(() -> String.valueOf(dialogMessage()).startsWith("流水号:"), 10000));
		assertTrue(dialogMessage().endsWith("您的余额为20机锋券"));
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		Intent result = shadowOf(confirm).getResultIntent();
		String orderId = result.getStringExtra(PaymentsActivity.EXTRA_KEY_ORDER_ID);
		// The result carries the order id under both keys, and the payment service records that
		// order at 30 coupons.
		assertEquals(orderId, result.getStringExtra(PaymentsActivity.EXTRA_KEY_NUMBER));
		assertEquals(30, PaymentServer.order(orderId).money);
		assertEquals(20, AccountServer.account(name).cash);
		// PaymentsActivity hands the result on to MarketTip
		shadowOf(payments).receiveResult(toConfirm.intent, Activity.RESULT_OK, result);
		assertTrue(payments.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(payments).getResultCode());
		assertEquals(orderId, shadowOf(payments).getResultIntent().getStringExtra("orderId"));
	}

	@Test
	public void payErrorsShowTheirDialogs() {
		// no PaymentInfo in the intent
		Robolectric.buildActivity(PaymentsActivity.class, new Intent()).setup();
		assertEquals("该应用要求支付的机锋券超过了限制，不能成功支付。", dialogMessage());

		String name = newAccount();
		PaymentsActivity payments = paymentsFor(name);
		// An empty password gives a dialog and starts nothing, so login returns null.
		assertEquals(null, login(payments, ""));
		assertEquals("密码为空，请输入密码。", dialogMessage());
		assertEquals(null, login(payments, "wrong"));
		assertEquals("用户名或密码错误。", dialogMessage());

		// Crediting 30 coupons equals the price, so the pay button shows once the balance has
		// loaded.
		PaymentServer.credit(name, 30);
		PaymentsConfirmActivity confirm = start(PaymentsConfirmActivity.class, login(payments, "secret"));
		Button pay = find(confirm, Button.class, "确认购买");
		assertTrue(waitFor(() -> pay.getVisibility() == View.VISIBLE, 10000));
		// the coupons are spent elsewhere before the tap
		AccountServer.account(name).cash = 0;
		pay.performClick();
		assertTrue(waitFor(() -> dialogMessage() != null, 10000));
		assertEquals("支付不成功，请确定您的账户当中的余额充足并网络连接正常。", dialogMessage());
		// After the failed payment, the negative button leaves the confirm screen, which then
		// offers the recharge button.
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(waitFor(() -> find(confirm, Button.class, "请您充值").getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	public void registerRefusesATakenNameAndReturnsTheNewAccount() {
		String taken = newAccount();
		// A null username leaves the payer open, so the new account made on the register screen is
		// used instead.
		PaymentsActivity payments = paymentsFor(null);
		find(payments, TextView.class, "立即创建").performClick();
		IntentForResult toRegister = shadowOf(payments).getNextStartedActivityForResult();
		assertEquals(1, toRegister.requestCode);
		RegisterActivity register = start(RegisterActivity.class, toRegister);
		EditText username = find(register, EditText.class, "用户名");
		EditText password = find(register, EditText.class, "密码");
		// the live check runs when the name field loses focus
		username.setText(taken);
		// Focusing the name field and then the password field makes the name field lose focus,
		// which starts the live check.
		username.requestFocus();
		password.requestFocus();
		assertTrue(waitFor(() -> find(register, TextView.class, "用户名已存在") != null, 10000));

		password.setText("pw1");
		find(register, EditText.class, "确认密码").setText("pw2");
		EditText email = find(register, EditText.class, "邮箱");
		email.setText("new@mail.example");
		Button submit = find(register, Button.class, "提交");
		submit.performClick();
		// The password mismatch is reported straight away, with no wait, before the e-mail form is
		// checked.
		assertEquals("您输入的两次密码不一致，请检查。", dialogMessage());
		find(register, EditText.class, "确认密码").setText("pw1");
		email.setText("new@mail");
		submit.performClick();
		assertEquals("非法的邮件格式。", dialogMessage());
		// a long address of letters and digits without '@' is refused at once (the check does not try every split)
		email.setText("abc123".repeat(800));
		long checked = System.nanoTime();
		submit.performClick();
		assertEquals("非法的邮件格式。", dialogMessage());
		// 100000000 ns is 0.1 s. A check that tried every split of the 4800-character address
		// would take far longer.
		assertTrue(System.nanoTime() - checked < 100000000L);
		email.setText("new@mail.example");
		submit.performClick();
		// The form is now valid, but the name is still taken. AccountServer.registCheck finds it
		// in its accounts and answers 214, so the refusal comes from the account service.
		assertTrue(waitFor(() -> "用户名已存在".equals(dialogMessage()), 10000));
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		// Prefixing a name that already exists gives a name that does not, with no digits-only
		// form and no '@', so registCheck lets it through.
		String name = "new" + taken;
		username.setText(name);
		submit.performClick();
		assertTrue(waitFor(register::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		Intent result = shadowOf(register).getResultIntent();
		assertEquals(name, result.getStringExtra(RegisterActivity.RESULT_USERNAME));
		assertEquals("pw1", result.getStringExtra(RegisterActivity.RESULT_PASSWORD));
		// The account service keeps uids as strings, while the result carries an int. The -1
		// default makes a missing extra fail the check.
		assertEquals(Integer.parseInt(AccountServer.account(name).uid), result.getIntExtra(RegisterActivity.RESULT_UID, -1));
		// back on the pay screen the new account goes on to the confirm screen
		shadowOf(payments).receiveResult(toRegister.intent, Activity.RESULT_OK, result);
		PaymentsConfirmActivity confirm = start(PaymentsConfirmActivity.class, shadowOf(payments).getNextStartedActivityForResult());
		assertNotNull(find(confirm, TextView.class, "付款账号 : " + name));
	}
}
