/*
 * Shows a list screen where the user picks a charge method, launches ChargeActivity for the chosen
 * method and closes itself once that activity reports success. onCreate builds a header (a heading
 * plus an optional failure hint driven by the intent's "error" extra) and a footer with linked
 * support contacts, then fills the rows from PrefUtil.getChargeTypeStrings(). The header occupies
 * list position 0, so getType maps click positions 1 to 3 to method codes. onListItemClick
 * forwards the current intent's extras plus that code, and onNewIntent swaps in a newer intent and
 * refreshes the hint.
 */
package com.vellazo.sdk.charge;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.vellazo.sdk.util.PrefUtil;

public class ChargeTypeListActivity extends ListActivity {
    /**
     * Kept as a field so that onListItemClick and onNewIntent can change or hide the hint after
     * onCreate has built it.
     */
    private TextView tvInfoTitle;

    /**
     * Builds a fresh CustomTextView for every row, so the look of each row is set entirely in code
     * rather than by the layout resource.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private String[] mItems;

        public CustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mItems = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position is the adapter index, which leaves out the list header, so the stripe
            // pattern in CustomTextView starts at the first charge type.
            CustomTextView textView = new CustomTextView(mContext, position);
            textView.setText(mItems[position]);
            textView.setTextColor(Color.rgb(50, 50, 50));
            return textView;
        }
    }

    private class CustomTextView extends TextView {
        public CustomTextView(Context context, int position) {
            super(context);
            setMinHeight(80);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(6, 0, 0, 0);
            setTextAppearance(context, android.R.style.TextAppearance_Large_Inverse);

            StateListDrawable drawable = new StateListDrawable();

            // The pressed state is added first because a StateListDrawable uses the first matching
            // state set, and a pressed row also matches ENABLED_STATE_SET.
            drawable.addState(View.PRESSED_ENABLED_STATE_SET, new ColorDrawable(Color.rgb(255, 180, 0)));
            // Adapter indexes 1, 4, 7 and so on get white, and the others (0, 2, 3, 5, ...) get
            // the pale tint, which gives a repeating stripe.
            if (1 != position % 3) {
                drawable.addState(View.ENABLED_STATE_SET, new ColorDrawable(Color.rgb(240, 250, 250)));
            } else {
                drawable.addState(View.ENABLED_STATE_SET, new ColorDrawable(Color.WHITE));
            }
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Turns a ListView click position into the method code passed to ChargeActivity; position 0 is
     * the header, so 1, 2 and 3 are the first three adapter rows, and every other position yields
     * null.
     */
    protected String getType(int position) {
        String type = null;
        switch (position) {
        case 1:
            type = "alipay";
            break;
        case 2:
            type = "phonecard";
            break;
        case 3:
            type = "g";
            break;
        default:
            break;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restyles the default window title if the theme provides one, and gives the title's
        // parent the dark background so the whole bar changes, not just the text.
        try {
            View titleView = getWindow().findViewById(android.R.id.title);
            if (null != titleView) {
                if (titleView instanceof TextView) {
                    ((TextView) titleView).setTextSize(13f);
                }
                ViewParent parent = titleView.getParent();
                if (null != parent && parent instanceof View) {
                    ((View) parent).setBackgroundColor(Color.rgb(50, 50, 50));
                }
            }
        } catch (Exception e) {
            // styling the window title is optional
        }

        setTitle("机锋支付");
        RelativeLayout layout = new RelativeLayout(this);
        // The layout becomes a list header, and ListView lays out its children with
        // AbsListView.LayoutParams.
        layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        TextView textView = new TextView(this);
        // Ids 1 and 2 serve only the RelativeLayout rules inside this header; the BELOW rule on
        // the hint refers to id 1.
        textView.setId(1);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(23);
        textView.setPadding(0, 10, 0, 10);
        textView.setBackgroundColor(0xffe4f6ff);
        textView.setTextColor(Color.rgb(50, 50, 50));
        textView.setText("选择充值方式");
        textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        layout.addView(textView);

        tvInfoTitle = new TextView(this);
        tvInfoTitle.setId(2);
        tvInfoTitle.setPadding(10, 10, 10, 10);
        tvInfoTitle.setTextColor(Color.rgb(50, 50, 50));
        tvInfoTitle.setBackgroundColor(Color.rgb(148, 200, 228));
        tvInfoTitle.setTextSize(12);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 1);
        tvInfoTitle.setLayoutParams(params);

        if (getIntent().hasExtra("error")) {
            // The extra holds a method code, which PrefUtil.getChargeType turns into the name
            // shown in the hint.
            String error = PrefUtil.getChargeType(getIntent().getStringExtra("error"));
            tvInfoTitle.setText("提示：您的" + error + "方式失败了，请更换充值方式。");
            tvInfoTitle.setVisibility(View.VISIBLE);
        } else {
            tvInfoTitle.setVisibility(View.GONE);
        }
        layout.addView(tvInfoTitle);

        // Header and footer are added before setListAdapter, which older ListView versions
        // require; the header is selectable, so a tap on it reaches onListItemClick with position
        // 0.
        getListView().addHeaderView(layout, null, true);

        LinearLayout footLayout = new LinearLayout(this);

        TextView customerTelTitle = new TextView(this);
        customerTelTitle.setTextSize(16);
        customerTelTitle.setPadding(10, 10, 0, 10);
        customerTelTitle.setText("充值客服电话：\n" + "充值客服邮箱：");
        customerTelTitle.setTextColor(Color.rgb(50, 50, 50));
        footLayout.addView(customerTelTitle);

        TextView customerTel = new TextView(this);
        customerTel.setTextSize(16);
        customerTel.setFocusable(true);
        customerTel.setClickable(true);
        customerTel.setLinkTextColor(0xffffa000);

        customerTel.setText("000-00000000" + "\n" + "support@charge.example");
        Linkify.addLinks(customerTel, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        footLayout.addView(customerTel);

        getListView().addFooterView(footLayout, null, true);
        getListView().setBackgroundColor(Color.WHITE);
        // The cache colour hint matches the white background so rows are not drawn with a dark
        // fill while scrolling.
        getListView().setCacheColorHint(Color.WHITE);

        setListAdapter(new CustomAdapter(this, android.R.layout.simple_list_item_1, PrefUtil
                .getChargeTypeStrings()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Only the charge-type rows start ChargeActivity; the header and the footer start nothing.
        if (getType(position) != null) {
            Intent intent = new Intent(this, ChargeActivity.class);
            // Copies every extra of the current intent and then sets "type", so the chosen code
            // replaces any "type" the intent already carried.
            intent.putExtras(getIntent());
            intent.putExtra("type", getType(position));
            startActivityForResult(intent, 0);
            // The hint is hidden once a new method is tried; onNewIntent can show it again.
            tvInfoTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the activity is brought back with a new intent, keeps it as the activity's intent
     * (its extras go to the next charge request) and refreshes the failure hint from its "error"
     * extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the first intent, and
        // onListItemClick would forward stale extras.
        setIntent(intent);
        if (intent.hasExtra("error")) {
            String error = PrefUtil.getChargeType(intent.getStringExtra("error"));
            tvInfoTitle.setText("提示：您的" + error + "方式失败了，请更换充值方式。");
            tvInfoTitle.setVisibility(View.VISIBLE);
        } else {
            tvInfoTitle.setVisibility(View.GONE);
        }

    }
}
