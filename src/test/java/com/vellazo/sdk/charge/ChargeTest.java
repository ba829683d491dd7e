package com.vellazo.sdk.charge;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.waitFor;
import static com.vellazo.sdk.SdkViews.dialogMessage;
import static com.vellazo.sdk.SdkViews.find;
import static com.vellazo.sdk.SdkViews.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recharging coupons: the list of ways, then ChargeActivity for the chosen way. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/** ChargeTypeListActivity as the confirm screen opens it for a logged-in user (uid kept by the login). */
	static ChargeTypeListActivity chargeList() {
		// Kept before the activity is built, so it is in place when the screen is created.
		PrefUtil.setGFanUID(RuntimeEnvironment.getApplication(), 10001);
		Intent intent = new Intent().putExtra("com.mappn.sdk.paymentinfo",
				new PaymentInfo("购买道具", "30万筹码", 30, "overage", "deal1", "payer")).putExtra("balance", 0);
		return Robolectric.buildActivity(ChargeTypeListActivity.class, intent).setup().get();
	}

	/** Taps a way in the list (row 0 is the header) and starts the ChargeActivity it asks for. */
	public static ChargeActivity choose(ChargeTypeListActivity list, int row, String type) {
		// The position is passed as the id too; the clicked view is null.
		list.getListView().performItemClick(null, row, row);
		// Taking the request removes it from the queue, so each started screen can be taken only
		// once.
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ChargeActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(type, request.intent.getStringExtra("type"));
		return Robolectric.buildActivity(ChargeActivity.class, request.intent).setup().get();
	}

	/** Picks a choice of a TitleSpinner. */
	static void pick(TitleSpinner spinner, int which) {
		spinner.performClick();
		// The spinner's choices are the list of the alert dialog it opens; the choice is handed on
		// through the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void phoneCardRechargeIsRefused() {
		ChargeTypeListActivity list = chargeList();
		// the footer (service phone and e-mail) starts nothing
		list.getListView().performItemClick(null, list.getListView().getCount() - 1, 0);
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		ChargeActivity charge = choose(list, 2, "phonecard");
		// the card types arrive from the billing service
		assertTrue(waitFor(() -> find(charge, TitleSpinner.class, "选择电话卡类型") != null, 5000));
		TitleSpinner type = find(charge, TitleSpinner.class, "选择电话卡类型");
		TitleSpinner amount = find(charge, TitleSpinner.class, "选择充值金额");
		Button start = find(charge, Button.class, "开始充值");
		// another card type unpicks the amount picked for the first
		pick(type, 0);
		// For card type 0, amount 6 is picked; card type 2 must then clear it back to the title
		// text.
		pick(amount, 6);
		pick(type, 2);
		assertEquals("选择充值金额", amount.getText().toString());
		start.performClick();
		assertEquals("面额不能为空", dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		pick(type, 0);
		pick(amount, 1);
		assertEquals("20元", amount.getText().toString());
		EditText number = find(charge, EditText.class, "输入卡号(17位)");
		EditText password = find(charge, EditText.class, "密码(18位)");
		// 16 digits, one short of the 17 required; the password has its full 18.
		number.setText("1234567890123456");
		password.setText("123456789012345678");
		start.performClick();
		assertEquals("您输入的卡号位数不对，请检查。", dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// With 17 digits the check passes and the tap opens the confirmation instead of an error.
		number.setText("12345678901234567");
		start.performClick();
		// Back dismisses the confirmation; after another amount the next one names that amount
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		// Amount 1 gave "20元"; amount 2 must give "30元" in the new confirmation.
		pick(amount, 2);
		start.performClick();
		// The confirmation text is the first child of the dialog's own view, not its message, so
		// dialogMessage() cannot read it.
		TextView face = (TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertEquals("您将使用一张30元面额的中国移动充值卡充值，请确认。", face.getText().toString());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// the charge is sent and its result queried: the stand-in refuses the card
		assertTrue(waitFor(() -> dialogMessage() != null, 5000));
		// The full message is the assertion's message, so a failure shows the code that came back.
		assertTrue(dialogMessage(), dialogMessage().startsWith("充值失败，代码：221。"));
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(charge.isFinishing());
		Intent back = shadowOf(charge).getNextStartedActivity();
		assertEquals(ChargeTypeListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("phonecard", back.getStringExtra("error"));
	}

	@Test
	public void cardSyncIsRetriedOnce() {
		ChargeTypeListActivity list = chargeList();
		list.getListView().performItemClick(null, 2, 2);
		// Only created, so the first sync can be failed by hand before the screen starts.
		ActivityController<ChargeActivity> controller = Robolectric.buildActivity(ChargeActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).create();
		ChargeActivity charge = controller.get();
		// the billing service answers the first card sync with a network failure
		SessionManager.getClient().cancel(charge);
		charge.clientDidFailWithError(SessionManager.getClient(), 2, 3, "");
		// The rest of the lifecycle runs after the failure, so the screen comes up with the retry
		// button showing.
		controller.start().postCreate(null).resume().visible();
		Button retry = find(charge, Button.class, "重试");
		assertEquals(View.VISIBLE, retry.getVisibility());
		// the retry syncs behind the loading view, so it can't be tapped again meanwhile
		retry.performClick();
		// Checked right after the tap, before the sync can answer.
		assertEquals(View.GONE, retry.getVisibility());
		assertTrue(waitFor(() -> find(charge, TitleSpinner.class, "选择电话卡类型") != null, 5000));
	}
}
