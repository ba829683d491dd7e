/*
 * Dialog that shows one line of text. setInfo shows it in white. setShortInfo shows it in red and
 * dismisses the dialog after 2 seconds. The text is applied by runnables posted with a 30 ms delay
 * that use info_tips, which onCreate fills in when the dialog is shown, so it must have been shown
 * by then.
 */
package com.lanveria.texas.app.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

/**
 * 信息提示对话框
 */
public class InfoTipsDialog extends Dialog{

	private String info;
	private TextView info_tips;
	/**
	 * Bound to the creating thread's Looper, so every posted runnable runs on that thread.
	 */
	private Handler handler = new Handler(); 
	
	public InfoTipsDialog(Context context) {
		super(context);
	}
	
	public InfoTipsDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.info_tips);
		
		info_tips = (TextView)findViewById(R.id.info);
	};
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
		handler.postDelayed(new InfoSet(info), 30);
	}
	
	public void setShortInfo(String info)
	{
		this.info = info;
		handler.postDelayed(new ShortInfoSet(info), 30);
		// The dismissal counts 2000 ms from this call and is never cancelled, so it still fires if
		// setInfo is called in between.
		handler.postDelayed(new ShortDismiss(), 2000);
	}
	
	class InfoSet implements Runnable
	{
		/**
		 * Captures the text at call time, so a later setInfo does not change what an already
		 * posted runnable shows.
		 */
		String info;
		
		public InfoSet(String info)
		{
			this.info = info;
		}
		
		public void run() {			
			info_tips.setTextColor(Color.WHITE);
			info_tips.setText(info);
		}
	}
	
	class ShortInfoSet implements Runnable
	{
		String info;
		
		public ShortInfoSet(String info)
		{
			this.info = info;
		}
		
		public void run() {			
			info_tips.setTextColor(Color.RED);
			info_tips.setText(info);
		}
	}
	
	class ShortDismiss implements Runnable
	{
		public void run() {			
			InfoTipsDialog.this.dismiss();
		}
	}
}
