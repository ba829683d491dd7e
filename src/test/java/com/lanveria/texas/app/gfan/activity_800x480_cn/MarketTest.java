package com.lanveria.texas.app.gfan.activity_800x480_cn;

import static com.lanveria.texas.app.gfan.activity_800x480_cn.GameStartTest.waitFor;
import static com.vellazo.sdk.SdkViews.dialogMessage;
import static com.vellazo.sdk.SdkViews.find;
import static com.vellazo.sdk.SdkViews.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.standin.AccountServer;
import com.lanveria.texas.standin.GameApiServer;
import com.lanveria.texas.standin.PaymentServer;
import com.vellazo.sdk.payment.PaymentsActivity;
import com.vellazo.sdk.payment.PaymentsConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The market: shop, in-use and unused lists, using an item, buying through the SDK, delivery and saved orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {
	/**
	 * Counts players across every test in the JVM so that names built in openMarket don't repeat.
	 */
	private static int players;
	private GameActivity activity;
	private String name;
	private ListView list;
	/**
	 * Written by buyThroughSdk and read by handBack.
	 */
	private IntentForResult toPay;

	/** Logs a new player with the coupons given in and opens the market from Function; waits for the shop list. */
	private void openMarket(int cash) {
		name = "shopper" + (++players) + System.nanoTime() % 100000;
		AccountServer.addAccount(name, "pw", name + "@example.com");
		// With zero cash nothing is credited, and the wait below then expects a balance of 0.
		if (cash > 0) {
			PaymentServer.credit(name, cash);
		}
		activity = GameStartTest.launch();
		GameStartTest.logIn(activity, name, "pw");
		// Waits until login has loaded the credited balance, so the market doesn't open showing an
		// older value.
		assertTrue(waitFor(() -> UserInfo.getInstance().getgFanCash() == cash, 10000));
		screen(1).findViewById(R.id.market).performClick();
		list = (ListView) screen(6).findViewById(R.id.tool_list);
		// Requires more than one row, so a one-row list (such as the lone text row an empty list
		// shows, checked at the end of the orders test) does not pass as the loaded shop.
		assertTrue(waitFor(() -> activity.getFlipper().getDisplayedChild() == 6 && list.getAdapter() != null
				&& list.getAdapter().getCount() > 1, 10000));
	}

	private View screen(int child) {
		return activity.getFlipper().getChildAt(child);
	}

	/** The view's text, or "" while the list still shows rows of another kind. */
	private String text(View view, int id) {
		// Rows of another kind lack the id, so findViewById returns null there.
		TextView text = (TextView) view.findViewById(id);
		return text == null ? "" : text.getText().toString();
	}

	private View row(int position) {
		// Passing no convertView makes the adapter build a fresh row on each call, so each call
		// returns a new view that reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private GameApiServer.Player player() {
		// Looks up the game API's record for the player through the uid the account server gave
		// him.
		return GameApiServer.playerBySitemid(AccountServer.account(name).uid);
	}

	/** Whether the view draws anything at all. */
	private static boolean drawn(View view) {
		// Lays the view out at exactly 120×82 so it can draw without being attached; a new
		// ARGB_8888 bitmap starts all zero, so a non-zero centre pixel at (60, 41) means something
		// drew there. Only that one pixel is checked.
		view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(82, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 120, 82);
		Bitmap bitmap = Bitmap.createBitmap(120, 82, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(60, 41) != 0;
	}

	/** Taps shop row 3 (VIP1卡, 50 coupons) and sets the count to 2 on MarketTip. */
	private View tipForTwoCards() {
		assertEquals("VIP1卡", text(row(3), R.id.jz));
		list.performItemClick(row(3), 3, 0);
		assertTrue(waitFor(() -> activity.getFlipper().getDisplayedChild() == 7, 10000));
		View tip = screen(7);
		assertTrue(drawn(tip.findViewById(R.id.proicon)));
		// At 50 coupons a card, the asserts pin the totals: two adds give 150, which is three
		// cards, and after multi the count reads 2 and the total 100.
		tip.findViewById(R.id.add).performClick();
		tip.findViewById(R.id.add).performClick();
		assertEquals("150 x ", text(tip, R.id.zj));
		tip.findViewById(R.id.multi).performClick();
		assertEquals("2", text(tip, R.id.num_buy));
		assertEquals("100 x ", text(tip, R.id.zj));
		return tip;
	}

	/**
	 * Taps buy and goes through the SDK's screens (login, confirm) as the player does, handing each screen's result to
	 * the one that started it. With coupons enough the player pays; otherwise he sees the recharge path and backs out.
	 * Returns the pay screen, whose result {@link #handBack} gives GameActivity.
	 */
	private PaymentsActivity buyThroughSdk(View tip, boolean enoughCoupons) {
		// Buy starts the SDK pay screen for a result with request code 0; toPay keeps that request
		// for handBack.
		tip.findViewById(R.id.buy).performClick();
		toPay = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, toPay.requestCode);
		// Robolectric only records started activities, so the test builds each SDK screen itself
		// from the recorded intent.
		PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class, toPay.intent).setup().get();
		find(payments, EditText.class, "密码").setText("pw");
		find(payments, Button.class, "登录").performClick();
		// A one-slot array lets the lambda below store the request it finds.
		IntentForResult[] toConfirm = new IntentForResult[1];
		assertTrue(waitFor(() -> (toConfirm[0] = shadowOf(payments).getNextStartedActivityForResult()) != null, 10000));
		PaymentsConfirmActivity confirm = Robolectric.buildActivity(PaymentsConfirmActivity.class, toConfirm[0].intent)
				.setup().get();
		// The amount of 100 matches the two cards chosen on the tip screen.
		assertTrue(waitFor(() -> find(confirm, TextView.class, "支付数额 : 100机锋券") != null
				&& find(confirm, TextView.class, "账户余额 : ") != null
				&& find(confirm, TextView.class, "产品名 : 德州扑克") != null, 10000));
		if (enoughCoupons) {
			Button pay = find(confirm, Button.class, "确认购买");
			assertTrue(waitFor(() -> pay.getVisibility() == View.VISIBLE, 10000));
			pay.performClick();
			// String.valueOf turns a missing dialog into "null", so the wait keeps polling instead
			// of throwing.
			assertTrue(waitFor(() -> String.valueOf(dialogMessage()).startsWith("流水号:"), 10000));
			pressDialog(DialogInterface.BUTTON_POSITIVE);
		} else {
			assertTrue(waitFor(() -> find(confirm, Button.class, "请您充值").getVisibility() == View.VISIBLE, 10000));
			assertEquals(View.GONE, find(confirm, Button.class, "确认购买").getVisibility());
			// Backing out leaves the confirm screen's result as it stands, and payments is backed
			// out below too, so GameActivity receives an unpaid result.
			confirm.onBackPressed();
		}
		// Hands the confirm screen's result to the pay screen, as the system would on return.
		shadowOf(payments).receiveResult(toConfirm[0].intent, shadowOf(confirm).getResultCode(),
				shadowOf(confirm).getResultIntent());
		if (!enoughCoupons) {
			payments.onBackPressed();
		}
		return payments;
	}

	private void handBack(PaymentsActivity payments) {
		shadowOf(activity).receiveResult(toPay.intent, shadowOf(payments).getResultCode(),
				shadowOf(payments).getResultIntent());
	}

	@Test
	public void shopListShowsTheItemsAndTheCashAndBackReturnsToFunction() {
		openMarket(30);
		// Counts the rows of the shop list.
		assertEquals(8, list.getAdapter().getCount());
		View first = row(0);
		assertEquals("10万筹码", text(first, R.id.jz));
		assertEquals("100 x 点券", text(first, R.id.jg));
		assertTrue(drawn(first.findViewById(R.id.icon)));
		// Shows the balance of 30 credited in openMarket.
		assertEquals(" x 30", text(screen(6), R.id.lanveriaCashTip));

		screen(6).findViewById(R.id.back).performClick();
		assertTrue(waitFor(() -> activity.getFlipper().getDisplayedChild() == 1, 10000));
	}

	@Test
	public void tappingAnUnusedItemUsesItAndTheListsRefresh() {
		openMarket(0);
		player().unused.put(5, 2);
		screen(6).findViewById(R.id.wsy).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && text(row(0), R.id.jg).equals("数量：2"), 10000));
		assertEquals("VIP1卡", text(row(0), R.id.jz));

		list.performItemClick(row(0), 0, 0);
		// Using one card drops the unused count from 2 to 1.
		assertTrue(waitFor(() -> "使用成功".equals(dialogMessage()) && text(row(0), R.id.jg).equals("数量：1"), 10000));
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		screen(6).findViewById(R.id.syz).performClick();
		assertTrue(waitFor(() -> text(row(0), R.id.sycs).equals("剩余次数：10"), 10000));
		assertEquals("VIP1卡", text(row(0), R.id.jz));
		assertTrue(drawn(row(0).findViewById(R.id.icon)));
	}

	@Test
	public void paidPurchaseIsDeliveredAndTheCashDeducted() {
		openMarket(150);
		View tip = tipForTwoCards();
		handBack(buyThroughSdk(tip, true));
		assertTrue(waitFor(() -> "发货成功".equals(dialogMessage()), 10000));
		assertEquals(Integer.valueOf(2), player().unused.get(5));
		// 150 credited minus 100 paid for two cards leaves 50.
		assertEquals(50, AccountServer.account(name).cash);

		pressDialog(DialogInterface.BUTTON_POSITIVE);
		tip.findViewById(R.id.back).performClick();
		assertTrue(waitFor(() -> activity.getFlipper().getDisplayedChild() == 6
				&& text(screen(6), R.id.lanveriaCashTip).equals(" x 50"), 10000));
	}

	@Test
	public void unpaidPurchaseIsNotDelivered() {
		openMarket(0);
		// The call counter is shared by every test, so the test compares against this snapshot
		// rather than against zero.
		int deliveries = GameApiServer.calls("Payment.complete");
		handBack(buyThroughSdk(tipForTwoCards(), false));
		assertEquals(activity.getString(R.string.tool_buy_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(deliveries, GameApiServer.calls("Payment.complete"));
		assertTrue(player().unused.isEmpty());
	}

	@Test
	public void refusedDeliveryShowsTheGameApisReason() {
		openMarket(0);
		tipForTwoCards().findViewById(R.id.buy).performClick();
		// the SDK answers paid for an order the payment service never took
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(PaymentsActivity.EXTRA_KEY_ORDER_ID, "never-paid"));
		// The game API's refusal text is shown as the dialog message.
		assertTrue(waitFor(() -> "订单未支付".equals(dialogMessage()), 10000));
		assertTrue(player().unused.isEmpty());
	}

	@Test
	public void offlinePaymentIsSavedAndDeliveredFromTheOrdersTab() {
		openMarket(100);
		View tip = tipForTwoCards();
		PaymentsActivity payments = buyThroughSdk(tip, true);
		// the network drops before the paid result comes back
		ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored once the order has been saved.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		handBack(payments);
		// With no network the paid order is not delivered; the dialog points to the orders tab
		// instead.
		assertTrue(String.valueOf(dialogMessage()).contains("请稍后在商城订单界面申请发货"));
		assertNull(player().unused.get(5));
		pressDialog(DialogInterface.BUTTON_POSITIVE);

		shadowOf(cm).setActiveNetworkInfo(online);
		// Going back rebuilds the shop adapter, so a change in identity shows the refresh has
		// happened.
		Object shopBefore = list.getAdapter();
		tip.findViewById(R.id.back).performClick();
		assertTrue(waitFor(() -> list.getAdapter() != shopBefore, 10000));
		screen(6).findViewById(R.id.ddxx).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View order = row(0);
		String orderId = text(order, R.id.orderno);
		assertNotNull(PaymentServer.order(orderId));
		assertEquals("购买数量：2,应支付：10", text(order, R.id.orderTip));
		assertTrue(drawn(order.findViewById(R.id.icon)));

		list.performItemClick(order, 0, 0);
		// Tapping the saved order asks for delivery now that the network is back.
		assertTrue(waitFor(() -> "发货成功".equals(dialogMessage()), 10000));
		assertEquals(Integer.valueOf(2), player().unused.get(5));
		// The delivered order leaves the orders list, which then shows a single plain text row.
		assertEquals("暂无道具", ((TextView) row(0)).getText().toString());
	}
}
