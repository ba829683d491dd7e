/*
 * A Button whose click opens a single-choice dialog built from the adapter, with the last choice
 * checked. Picking an item stores its position, shows its text on the button, closes the dialog
 * and passes the position to the listener. setAdapter clears the stored position, so an old index
 * never marks a row in a new list.
 */
package com.vellazo.sdk.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

/**
 * 充值界面用的选择按钮。按钮上显示标题，点击后弹出以 prompt 为标题的单选列表；
 * 选中一项后按钮改显示该项，并把所选位置交给 setOnClickListener(DialogInterface.OnClickListener) 的监听者。
 */
public class TitleSpinner extends Button {
	private CharSequence mPrompt;
	private ListAdapter mAdapter;
	private DialogInterface.OnClickListener mListener;
	/**
	 * -1 means nothing is chosen yet; it is passed as the checked item, so the first dialog opens
	 * with no row marked.
	 */
	private int mSelection = -1;

	public TitleSpinner(Context context) {
		super(context);
		// The view click is bound once, through super. The class's own setOnClickListener overload
		// only takes the choice callback.
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showChoices();
			}
		});
	}

	/**
	 * 选择列表的标题
	 */
	public void setPrompt(CharSequence prompt) {
		mPrompt = prompt;
	}

	/**
	 * 换一组选项；之前选中的位置不再有效
	 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mSelection = -1;
	}

	/**
	 * 选中某项时回调，which 为所选位置
	 */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mListener = listener;
	}

	private void showChoices() {
		new AlertDialog.Builder(getContext()).setTitle(mPrompt)
				.setSingleChoiceItems(mAdapter, mSelection, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSelection = which;
						// The button shows the item's string form, so the adapter's item toString
						// decides the text.
						setText(String.valueOf(mAdapter.getItem(which)));
						dialog.dismiss();
						// Called after the dialog closes; a listener must be set before the first
						// choice is made.
						mListener.onClick(dialog, which);
					}
				}).show();
	}
}
