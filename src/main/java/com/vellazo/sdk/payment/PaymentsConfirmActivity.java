/*
 * Shows a purchase confirmation screen built entirely in code and drives the payment through
 * PaymentTask. onCreate reads the PaymentInfo from the intent, and buildView lays out the labels
 * and then starts two asynchronous lookups: the app name and the user's balance. queryBalance
 * stores the balance and shows either the pay button or the charge button. Paying disables the pay
 * button, shows a progress dialog and calls queryBalanceAndPay with this activity as listener;
 * each listener callback removes the progress dialog and shows a result dialog by id through
 * onCreateDialog. A confirmed success returns the serial number and order id with RESULT_OK and
 * finishes, and a charge screen that returns RESULT_OK triggers a fresh balance query.
 */
package com.vellazo.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellazo.sdk.account.Task;
import com.vellazo.sdk.charge.ChargeActivity;
import com.vellazo.sdk.charge.ChargeTypeListActivity;
import com.vellazo.sdk.util.PrefUtil;

import java.text.DecimalFormat;

/**
 * Serves as the PaymentListener that receives payment outcomes, and as the click listener for the
 * two link-styled TextViews; the two buttons have their own anonymous listeners.
 */
public class PaymentsConfirmActivity extends Activity implements com.vellazo.sdk.payment.PaymentTask.PaymentListener, View.OnClickListener
{
    /**
     * 启动出错
     * */
    private static final int DIALOG_START_ERROR = 1;

    /**
     * 支付方式描述
     * */
    private static final int DIALOG_PAY_DES = 0;

    /**
     * 无效的应用KEY
     * */
    private static final int DIALOG_INVALID_ASSOCIATION = 2;

    /**
     * 帐户余额不足
     * */
    private static final int DIALOG_INSUFFICIENT_BALANCE = 3;

    /**
     * 正在向服务器支付费用
     * */
    private static final int DIALOG_PROGRESS_BAR = 4;

    /**
     * 支付失败
     * */
    private static final int DIALOG_PAY_FAILED = 5;

    /**
     * 支付错误的输入数据
     * */
    private static final int DIALOG_PAY_ERROR_INPUT = 6;

    /**
     * 支付无效账号
     * */
    private static final int DIALOG_PAY_INVALID_ACCOUNT = 7;

    /**
     * Dialog id handled by onCreateDialog with the same text and dismiss-only button as
     * DIALOG_PAY_FAILED.
     */
    private static final int DIALOG_PAY_FAILED2 = 8;

    /**
     * 需要确认支付是否成功
     * */
    private static final int DIALOG_PAY_NEED_TO_CONFIRM_PAY_RESULT = 9;

    /**
     * Another dialog id with the same text and dismiss-only button as DIALOG_PAY_FAILED.
     */
    private static final int DIALOG_PAY_FAILED3 = 10;

    /**
     * 服务器内部错误
     * */
    private static final int DIALOG_500 = 11;

    /**
     * 充值说明对话框
     * */
    private static final int DIALOG_CHARGE_DES = 12;

    /**
     * 支付成功
     * */
    private static final int DIALOG_PAY_SUCCESS = 13;

    /** 用来标识交易的流水号 */
    private String mNumber;

    /**
     * Balance from the last successful queryBalance, zero before then; it is passed to the charge
     * screens, and the success dialog uses it to compute the remaining balance.
     */
    private int balance;

    /**
     * Deserialized from the launching intent in onCreate; buildView dereferences it at once, so
     * the intent must carry it under that key.
     */
    private PaymentInfo mPaymentInfo;

    /**
     * Starts GONE; queryBalance makes it visible only when the balance is below the price.
     */
    private Button btnCharge;

    /**
     * Starts GONE; queryBalance makes it visible only when the balance covers the price. It is
     * disabled while a payment is in flight and re-enabled by every failure callback.
     */
    private Button btnPay;

    /**
     * Shows only the label until queryBalance reports a value.
     */
    private TextView tvBalance;

    /**
     * Link-styled text next to the balance; taps on it are forwarded to btnCharge in onClick.
     */
    private TextView tvCharge;

    /**
     * Link that opens the charge description dialog; shown only while the balance is short.
     */
    private TextView tvChargeInfo;

    /**
     * Builds the whole view tree in code, installs it, and then starts the app-name and balance
     * queries whose callbacks fill in tvDesc and the balance row. The queries run last because
     * their callbacks write to the fields assigned here.
     */
    private void buildView()
    {
        // Title styling is cosmetic. Any exception from a window without a standard title view is
        // swallowed so the rest of the screen is still built.
        try
        {
            // 修改窗口标题的字号和背景色
            View titleView = getWindow().findViewById(android.R.id.title);
            if (titleView != null)
            {
                if (titleView instanceof TextView)
                {
                    ((TextView)titleView).setTextSize(13);
                }
                // The background colour goes on the title's parent so the whole title bar is
                // tinted, not only the text.
                ViewParent parent = titleView.getParent();
                if (parent != null && (parent instanceof View))
                {
                    ((View)parent).setBackgroundColor(0xff323232);
                }
            }
        }
        catch (Exception e)
        {

        }
        setTitle("机锋支付");

        // “购买内容”
        TextView textTitle = new TextView(this);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setBackgroundColor(0xffe4f6ff);
        textTitle.setTextColor(0xff323232);
        textTitle.setPadding(0, 10, 0, 10);
        textTitle.setTextSize(23);
        textTitle.setText("购买内容");

        // 付款账号
        TextView tvUName = new TextView(this);
        tvUName.setTextSize(16);
        tvUName.setTextColor(0xff323232);
        tvUName.setPadding(20, 10, 0, 0);
        tvUName.setText("付款账号 : " + mPaymentInfo.getUsername());

        // balance
        tvBalance = new TextView(this);
        tvBalance.setTextSize(16);
        tvBalance.setTextColor(0xff323232);
        tvBalance.setPadding(20, 0, 0, 0);
        tvBalance.setText("账户余额 : ");

        // charge
        tvCharge = new TextView(this);
        // onClick 中通过 id 1 识别该控件，并转为点击 btnCharge
        tvCharge.setId(1);
        tvCharge.setTextSize(16);
        tvCharge.setTextColor(0xff323232);
        tvCharge.setPadding(20, 0, 0, 0);
        tvCharge.setFocusable(true);
        tvCharge.setClickable(true);
        tvCharge.setLinkTextColor(0xffFFA000);
        // The HTML only gives the text its underlined link look; taps reach onClick through the
        // listener set below.
        tvCharge.setText(Html.fromHtml("<u><a href='http://www.nouse.com'>我要充值</a></u>"));
        tvCharge.setOnClickListener(this);

        // balance line
        LinearLayout llBalance = new LinearLayout(this);
        // One params object is reused by reassignment: the balance text wraps its content, and the
        // charge link takes the remaining width. Both get a 20 px bottom margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 20;
        llBalance.addView(tvBalance, lp);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 20;
        llBalance.addView(tvCharge, lp);

        TextView tvPName = new TextView(this);
        tvPName.setTextSize(16);
        tvPName.setPadding(20, 0, 20, 0);
        tvPName.setTextColor(0xff323232);
        tvPName.setText("支付名称 : " + mPaymentInfo.getPayname());

        // Final so the appname callback can replace its placeholder text later.
        final TextView tvDesc = new TextView(this);
        tvDesc.setTextSize(16);
        tvDesc.setPadding(20, 0, 20, 0);
        tvDesc.setText("产品名 : ");
        tvDesc.setTextColor(0xff323232);

        TextView tvMoney = new TextView(this);
        tvMoney.setTextSize(16);
        tvMoney.setPadding(20, 0, 20, 0);
        // The price is an integer count of vouchers shown with its cash value at ten per yuan. For
        // example, getMoney 25 gives 25 / 10f = 2.5, and the "##0.00" pattern formats it as 2.50.
        // The %d conversion requires getMoney to return an integral type.
        tvMoney.setText(String.format("支付数额 : %d机锋券（价值%s元）", mPaymentInfo.getMoney(), new DecimalFormat(
                "##0.00").format(mPaymentInfo.getMoney() / 10f)));
        tvMoney.setTextColor(0xff323232);

        TextView tvPDesc = new TextView(this);
        tvPDesc.setTextSize(16);
        tvPDesc.setPadding(20, 0, 20, 10);
        tvPDesc.setText("所购内容 : " + mPaymentInfo.getPaydesc());
        tvPDesc.setTextColor(0xff323232);

        btnCharge = new Button(this);
        btnCharge.setText("机锋券不足，请您充值。");
        btnCharge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startChargeActivity();
            }
        });
        // Hidden until queryBalance knows whether the balance is short.
        btnCharge.setVisibility(View.GONE);

        btnPay = new Button(this);
        btnPay.setText("确认购买");
        btnPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is disabled first so a second tap cannot start a second payment; a
                // listener callback re-enables it. A BadTokenException from showDialog is ignored,
                // so the payment request still goes out even if the progress dialog cannot be
                // shown.
                try
                {
                    v.setEnabled(false);
                    showDialog(DIALOG_PROGRESS_BAR);
                }
                catch (BadTokenException e)
                {
                }
                // The result arrives asynchronously on this activity through the PaymentListener
                // methods further down.
                com.vellazo.sdk.payment.PaymentTask.queryBalanceAndPay(PaymentsConfirmActivity.this, PrefUtil
                        .getGFanUID(PaymentsConfirmActivity.this), mPaymentInfo, PaymentsConfirmActivity.this);
            }
        });
        // Hidden until queryBalance confirms the balance covers the price.
        btnPay.setVisibility(View.GONE);

        tvChargeInfo = new TextView(this);
        tvChargeInfo.setTextSize(16);
        tvChargeInfo.setPadding(4, 0, 0, 10);
        tvChargeInfo.setClickable(true);// 设置 TextView 可点击
        tvChargeInfo.setFocusable(true);// 设置 TextView 获得焦点
        tvChargeInfo.setLinkTextColor(0xffFFA000);// 设定 Link 颜色
        tvChargeInfo.setAutoLinkMask(Linkify.WEB_URLS);
        tvChargeInfo.setText(Html.fromHtml("<u><a href='http://www.asdfasdf.com'>充值说明</a></u>"));
        tvChargeInfo.setOnClickListener(this);
        tvChargeInfo.setVisibility(View.GONE);

        // Vertical stack from top to bottom: title, account, balance row, pay name, product name,
        // amount, description, button row, charge-info link.
        LinearLayout formContainer = new LinearLayout(this);
        formContainer.setOrientation(LinearLayout.VERTICAL);
        formContainer.addView(textTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(tvUName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(llBalance, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(tvPName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(tvDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(tvMoney, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(tvPDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        {
            LinearLayout container = new LinearLayout(this);
            // Both buttons share one params object with a fixed 300 px width. queryBalance keeps
            // exactly one of them visible at a time.
            lp = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(btnCharge, lp);
            container.addView(btnPay, lp);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            formContainer.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        lp = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        formContainer.addView(tvChargeInfo, lp);

        formContainer.setBackgroundColor(0xffffffff);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(0xffffffff);
        scrollView.addView(formContainer);
        // The scroll view keeps the form reachable on short screens.
        setContentView(scrollView);

        // Fills in the product name asynchronously. Until a callback arrives, tvDesc shows only
        // its label.
        com.vellazo.sdk.payment.PaymentTask.queryAppname(this, mPaymentInfo.getAppkey(),
                new PaymentTask.QueryAppnameListener()
                {
                    @Override
                    public void onSuccess(String appname)
                    {
                        // A null or empty name is treated like a failed lookup and shows the same
                        // failure text as onFailed.
                        if (appname == null || appname.length() == 0)
                        {
                            appname = "获取支付产品名称失败";
                        }
                        else
                        {
                            appname = "产品名 : " + appname;
                        }
                        tvDesc.setText(appname);
                    }

                    @Override
                    public void onFailed(int statusCode)
                    {
                        tvDesc.setText("获取支付产品名称失败");
                    }
                });

        // Runs after setContentView because its callbacks update fields assigned above.
        queryBalance();

    }

    /**
     * Shows a non-cancelable progress dialog and asks PaymentTask for the current user's balance.
     * On success it records the balance and toggles the controls. With a price of 25, a balance of
     * 20 shows the charge button and the charge-info link, while a balance of 25 shows the pay
     * button, because the test is >=. On failure the status code goes through payDidFailWithError,
     * the same path used for payment failures.
     */
    private void queryBalance()
    {
        final ProgressDialog d = new ProgressDialog(this);
        d.setCancelable(false);
        d.setMessage("连接服务器，请稍等...");
        d.show();
        com.vellazo.sdk.payment.PaymentTask.queryBalance(this, PrefUtil.getGFanUID(this),
                new PaymentTask.QueryBalanceListener()
                {
                    @Override
                    public void onSuccess(int balance)
                    {
                        // Stored so that startChargeActivity and the success dialog see the latest
                        // value.
                        PaymentsConfirmActivity.this.balance = balance;
                        tvBalance.setText("账户余额 : " + String.format("%d机锋券", balance));
                        if (balance >= mPaymentInfo.getMoney())
                        {
                            btnPay.setVisibility(View.VISIBLE);
                            btnCharge.setVisibility(View.GONE);
                            tvCharge.setVisibility(View.VISIBLE);
                            tvChargeInfo.setVisibility(View.GONE);
                        }
                        else
                        {
                            btnPay.setVisibility(View.GONE);
                            btnCharge.setVisibility(View.VISIBLE);
                            tvCharge.setVisibility(View.GONE);
                            tvChargeInfo.setVisibility(View.VISIBLE);
                        }
                        // Dismissal comes after the visibility changes. A BadTokenException,
                        // thrown when the window is no longer valid, is ignored.
                        try
                        {
                            d.dismiss();
                        }
                        catch (BadTokenException e)
                        {
                        }
                    }

                    @Override
                    public void onFailed(int statusCode)
                    {
                        try
                        {
                            d.dismiss();
                        }
                        catch (BadTokenException e)
                        {
                        }
                        // payDidFailWithError also re-enables btnPay and chooses the dialog by
                        // status code.
                        payDidFailWithError(statusCode, Task.getErrorMsg(statusCode));
                    }
                });
    }

    /**
     * Opens the charge form directly when a default charge type is saved, and otherwise opens the
     * list of charge types. All extras of this activity's intent are copied so the charge screens
     * receive the same payment data, together with the current balance. Request code 0 is the one
     * onActivityResult reacts to.
     */
    private void startChargeActivity()
    {
        String chargeType = PrefUtil.getDefaultChargeType(this);
        if (chargeType != null)
        {
            Intent intent = new Intent(this, ChargeActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("type", chargeType);
            intent.putExtra("balance", balance);
            startActivityForResult(intent, 0);
        }
        else
        {
            Intent intent = new Intent(this, ChargeTypeListActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("balance", balance);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Re-enables the pay button, replaces the progress dialog, and offers the user a retry through
     * the dialog built for this id.
     */
    @Override
    public void needToConfirmPayResult()
    {
        btnPay.setEnabled(true);
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
            showDialog(DIALOG_PAY_NEED_TO_CONFIRM_PAY_RESULT);
        }
        catch (BadTokenException e)
        {
        }
    }

    /**
     * Only request 0 with RESULT_OK triggers a new balance query, so a successful charge can
     * switch the screen to the pay button. Any other result leaves the screen as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 0:
                if (Activity.RESULT_OK == resultCode)
                {
                    queryBalance();
                }
        }
    }

    /**
     * Handles the two link-styled TextViews. The charge-info link opens the description dialog;
     * the balance-row link, identified by id 1, is forwarded to btnCharge so both lead to
     * startChargeActivity.
     */
    @Override
    public void onClick(View v)
    {
        if (tvChargeInfo == v)
        {
            try
            {
                showDialog(DIALOG_CHARGE_DES);
            }
            catch (BadTokenException e)
            {
            }
        }
        else
        {
            if (1 == v.getId())
            {
                btnCharge.performClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The extra key must match the key the caller used when putting the PaymentInfo into the
        // intent.
        mPaymentInfo = (PaymentInfo)getIntent().getSerializableExtra("com.mappn.sdk.paymentinfo");
        buildView();
    }

    /**
     * Creates managed dialogs by id. Android caches each dialog after it is first created, and
     * every positive button calls removeDialog rather than dismiss so the cached instance is
     * discarded. The success dialog is rebuilt on its next show, so its text reflects the current
     * mNumber and balance. Unknown ids fall through to the superclass.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            case DIALOG_500:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_500);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            case DIALOG_START_ERROR:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。").setPositiveButton("确定",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_START_ERROR);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            // Holds no progress state and cannot be cancelled by the user. It disappears only when
            // a listener callback removes it.
            case DIALOG_PROGRESS_BAR:
                // 仿进度条，不用需要做进度更新
                LinearLayout container = new LinearLayout(this);
                ProgressBar progressBar = new ProgressBar(this);
                TextView textView = new TextView(this);
                textView.setText("正在支付，请勿关闭程序，请稍后......");
                container.setGravity(Gravity.CENTER_VERTICAL);
                container.setPadding(10, 5, 10, 5);
                container.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                dialog = new AlertDialog.Builder(this).setView(container).setCancelable(false).create();
                break;
            case DIALOG_PAY_FAILED:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_FAILED);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            case DIALOG_INVALID_ASSOCIATION:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，无效的应用KEY。\n请联系客服012-34567890。").setPositiveButton("确定",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_INVALID_ASSOCIATION);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            case DIALOG_PAY_ERROR_INPUT:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_ERROR_INPUT);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            case DIALOG_PAY_INVALID_ACCOUNT:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_INVALID_ACCOUNT);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            case DIALOG_PAY_FAILED2:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_FAILED2);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            // The positive button retries the whole payment: it removes this dialog, shows the
            // progress dialog again and calls queryBalanceAndPay. The negative button only
            // dismisses the dialog.
            case DIALOG_PAY_NEED_TO_CONFIRM_PAY_RESULT:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_NEED_TO_CONFIRM_PAY_RESULT);
                                    showDialog(DIALOG_PROGRESS_BAR);
                                }
                                catch (BadTokenException e)
                                {
                                }
                                PaymentTask.queryBalanceAndPay(PaymentsConfirmActivity.this, PrefUtil
                                        .getGFanUID(PaymentsConfirmActivity.this), mPaymentInfo,
                                        PaymentsConfirmActivity.this);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            removeDialog(DIALOG_PAY_NEED_TO_CONFIRM_PAY_RESULT);
                        }
                        catch (BadTokenException e)
                        {
                        }
                    }
                }).create();
                break;
            case DIALOG_PAY_FAILED3:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                        "支付不成功，请确定您的账户当中的余额充足并网络连接正常。\n请联系客服012-34567890。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_FAILED3);
                                }
                                catch (BadTokenException e)
                                {
                                }
                            }
                        }).create();
                break;
            // The only cancelable dialog here. Its positive button has no listener and just closes
            // it, and it is never removed, so the cached instance is reused on later taps.
            case DIALOG_CHARGE_DES:
                dialog = new AlertDialog.Builder(this).setTitle("充值说明").setMessage(
                        "充值机锋券包括以下途径：\n\n支付宝：淘宝提供的安全支付工具，推荐支付宝用户使用。\n\nG币兑换：机锋论坛的通用货币——G币，可通过登陆bbs.example发帖获得。\n\n电话卡：移动和联通运营商的充值卡。\n\n信用卡（暂未开通）").setPositiveButton("确定",
                        null).create();
                break;
            // The remaining balance is computed locally instead of being queried again. For
            // example, a stored balance of 40 and a price of 25 gives 15.
            case DIALOG_PAY_SUCCESS:
                dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("支付成功").setMessage(
                        "流水号:" + mNumber + "。您的余额为" + (balance - mPaymentInfo.getMoney()) + "机锋券").setPositiveButton(
                        "确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    removeDialog(DIALOG_PAY_SUCCESS);
                                }
                                catch (BadTokenException e)
                                {
                                }
                                // Returns the serial number from payDidSuccess and the order id to
                                // the caller, then closes the screen.
                                setResult(Activity.RESULT_OK, new Intent().putExtra("number", mNumber).putExtra(
                                        "orderId", mPaymentInfo.getOrderID()));
                                finish();
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Re-enables the pay button and replaces the progress dialog with the error-input dialog.
     */
    @Override
    public void payDidErrorInput()
    {
        btnPay.setEnabled(true);
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
            showDialog(DIALOG_PAY_ERROR_INPUT);
        }
        catch (BadTokenException e)
        {
        }
    }

    /**
     * Called by PaymentTask for payment errors and by queryBalance when the balance lookup fails.
     * Status 426 maps to the invalid-association dialog, status 500 to DIALOG_500, and any other
     * code to DIALOG_PAY_FAILED. The pay button is re-enabled in every case.
     */
    @Override
    public void payDidFailWithError(int statusCode, String error)
    {
        btnPay.setEnabled(true);
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
            if (426 == statusCode)
            {
                showDialog(DIALOG_INVALID_ASSOCIATION);
            }
            else if (500 == statusCode)
            {
                showDialog(DIALOG_500);
            }
            else
            {
                showDialog(DIALOG_PAY_FAILED);
            }
        }
        catch (BadTokenException e)
        {
        }
    }

    /**
     * Saves login state, the returned uid and the username before prompting, so the charge screens
     * work with this account. The prompt is built and shown directly rather than through
     * onCreateDialog. The positive button opens the charge flow; the negative button re-queries
     * the balance, which refreshes the screen and switches to the charge button if the balance is
     * short.
     */
    @Override
    public void payDidInsufficientBalance(int uid, int statusCode)
    {
        btnPay.setEnabled(true);
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
        }
        catch (BadTokenException e)
        {
        }
        PrefUtil.login(this);
        PrefUtil.setGFanUID(this, uid);
        PrefUtil.setGFanUsername(this, mPaymentInfo.getUsername());
        AlertDialog dAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发生错误").setMessage(
                "支付不成功，请确定您的账户当中的余额充足并网络连接正常。").setPositiveButton("充值",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            removeDialog(DIALOG_INSUFFICIENT_BALANCE);
                        }
                        catch (BadTokenException e)
                        {
                        }
                        startChargeActivity();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    removeDialog(DIALOG_INSUFFICIENT_BALANCE);
                }
                catch (BadTokenException e)
                {
                }
                queryBalance();
            }
        }).create();
        dAlertDialog.show();
    }

    /**
     * Re-enables the pay button and shows the invalid-account dialog in place of the progress
     * dialog.
     */
    @Override
    public void payDidInvalidAccount()
    {
        btnPay.setEnabled(true);
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
            showDialog(DIALOG_PAY_INVALID_ACCOUNT);
        }
        catch (BadTokenException e)
        {
        }
    }

    /**
     * Shows the same invalid-association dialog that payDidFailWithError uses for status 426.
     */
    @Override
    public void payDidInvalidAssociation(int statusCode)
    {
        btnPay.setEnabled(true);
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
            showDialog(DIALOG_INVALID_ASSOCIATION);
        }
        catch (BadTokenException e)
        {
        }
    }

    /**
     * The serial number is stored before showDialog because onCreateDialog reads it when building
     * the success message. The pay button stays disabled, and the activity finishes once the user
     * confirms.
     */
    @Override
    public void payDidSuccess(String number)
    {
        mNumber = number;
        try
        {
            removeDialog(DIALOG_PROGRESS_BAR);
            showDialog(DIALOG_PAY_SUCCESS);
        }
        catch (BadTokenException e)
        {
        }
    }
}
