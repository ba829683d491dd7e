/*
 * AlertDialog builder preset with the tip title and one positive button that dismisses the dialog.
 * It sets no message, so the caller supplies the message and calls create or show.
 */
package com.lanveria.texas.app.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

/**
 * 警告对话框：标题为“提示”，只有一个确定按钮，点击后关闭
 */
public class WarningsDialogCreater extends AlertDialog.Builder {

	public WarningsDialogCreater(Context context) {
		super(context);
		setTitle(R.string.tip);
		setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
