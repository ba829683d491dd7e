/*
 * Shows a comment form built entirely in code: a text field above a row of confirm and cancel
 * buttons. Confirming a non-empty comment hands it to Collector.comment and shows a progress
 * dialog through mHandler until the success or failure callback posts the message that dismisses
 * it. Success sets RESULT_OK and closes the activity, failure leaves it open for another try, and
 * cancel sets RESULT_CANCELED and closes.
 */
package com.vellazo.sdk.statistics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.apache.http.HttpResponse;

public class CommentActivity extends Activity {
    /**
     * Message codes for mHandler: COMMENT opens the progress dialog and COMMENT_OVER closes it.
     */
    private static final int COMMENT = 1;
    private static final int COMMENT_OVER = 2;

    /**
     * Non-null from a COMMENT message until the matching COMMENT_OVER.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, so the
     * dialog work runs on that thread whichever thread posts the message.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMENT: {
                    mProgressDialog = new ProgressDialog(CommentActivity.this);
                    mProgressDialog.setMessage("发送中...");
                    mProgressDialog.show();
                    break;
                }
                // Assumes a COMMENT message came first; a COMMENT_OVER on its own would find
                // mProgressDialog null.
                case COMMENT_OVER: {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    break;
                }
            }
        }
    };

    private View newContentView() {
        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        final EditText inputComment = new EditText(getApplicationContext());
        // The button row is placed with RelativeLayout.BELOW against this id 6, so the two ids
        // must change together.
        inputComment.setId(6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the spacing does not scale with screen density.
        params.setMargins(10, 5, 10, 5);
        inputComment.setLayoutParams(params);

        LinearLayout buttonLayout = new LinearLayout(getApplicationContext());
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);
        params.addRule(RelativeLayout.BELOW, 6);
        buttonLayout.setLayoutParams(params);

        Button okButton = new Button(getApplicationContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons get weight 1 in the horizontal row, so leftover width is split evenly
        // between them.
        layoutParams.weight = 1;
        okButton.setLayoutParams(layoutParams);
        okButton.setId(7);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = inputComment.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so an empty field does
                // nothing, while a comment of just spaces, such as " ", is still sent.
                if (!TextUtils.isEmpty(comment)) {
                    // The dialog is requested before the send begins, so it always comes before
                    // the COMMENT_OVER from either callback.
                    mHandler.sendEmptyMessage(COMMENT);
                    Collector.comment(CommentActivity.this, comment, new Collector.IResponse() {
                        
                        @Override
                        public void onSuccess(HttpResponse resp) {
                            // Queues the dialog dismissal, then reports RESULT_OK to the caller
                            // and closes the activity.
                            mHandler.sendEmptyMessage(COMMENT_OVER);
                            Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                        
                        @Override
                        public void onFailed(Exception e) {
                            // On failure the activity stays open with the text still in the field,
                            // so the user can press confirm again.
                            Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessage(COMMENT_OVER);
                        }
                    });
                }
            }
        });

        Button cancelButton = new Button(getApplicationContext());
        layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setId(8);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel needs no send or dialog; the caller just gets RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        buttonLayout.addView(okButton);
        buttonLayout.addView(cancelButton);

        layout.addView(inputComment);
        layout.addView(buttonLayout);

        return layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from newContentView rather than an XML resource.
        setContentView(newContentView());
        setTitle("留言");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collector is told of each pause and resume, so its calls follow the activity's
        // lifecycle.
        Collector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Collector.onResume(this);
    }

}
