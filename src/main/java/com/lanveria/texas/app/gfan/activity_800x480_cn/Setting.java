/*
 * Settings screen for effect volume, vibration and a silent mode, each loaded from and saved to
 * GameSettingsSave. The three controls are linked. Checking vibration sets the volume to 1 and
 * turns silent mode off. Checking silent mode zeroes the volume and clears vibration, and
 * unchecking it restores volume 1 with vibration on. Any movement of the bar also turns silent
 * mode off. The back button and the back key post message 1 to the GameActivity handler.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanveria.texas.app.other.GameSettingsSave;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;

public class Setting {
	private GameActivity mActivity;
	private View mView;
	private SeekBar yinxiao_bar;
	private CheckBox zd_checkBox;
	private RelativeLayout music_bg;
	/**
	 * Static, so the current vibration setting can be read without an instance; it is refreshed in
	 * onStart and by the listeners.
	 */
	public static boolean  zd_init;
	private int maxYYVolume;
	private ToggleButton sdms_checkbox;
	private GameSettingsSave gameSettings;
	/**
	 * Working copies of the saved volume and silent-mode values, filled in onStart.
	 */
	private int yinxiao_init = 0;
	private boolean sdms_init = true;
	public static Setting self = null;
	public static final int NETERROR = 4;
	private Uri url;

	public Setting(GameActivity activity) {
		mActivity = activity;
		Setting.self = this;

	}

	public void onCreate(View view) {

		mView = view;
		UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(mActivity,NETERROR);
		
		// The bar runs from 0 to the device's maximum music-stream volume.
		maxYYVolume = ((AudioManager) mActivity.getSystemService(mActivity.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		findViews();
		// 先显示保存的值再挂监听，否则勾上震动的回调会把保存的音量改成 1
		onStart();
		setListeners();
	}

	private void findViews() {
		yinxiao_bar = (SeekBar) mView.findViewById(R.id.seekbar_yx);
		yinxiao_bar.setMax(maxYYVolume);
		
		sdms_checkbox = (ToggleButton) mView.findViewById(R.id.sdmsButton);
		zd_checkBox = (CheckBox) mView.findViewById(R.id.zd_checkbox);
		gameSettings = GameSettingsSave.getInstance();

		Button back = (Button) mView.findViewById(R.id.setting_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		
		TextView settingTitle = (TextView) mView.findViewById(R.id.setting_title);
		TextPaint tp = settingTitle.getPaint();  
		tp.setFakeBoldText(true); // 设置加粗
	
		
		music_bg = (RelativeLayout) mView.findViewById(R.id.music_bg);

	}

	protected void onStart() {
		yinxiao_init = gameSettings.getYinxiaoValue(mActivity);
		sdms_init = gameSettings.getSdmsValue(mActivity);
		zd_init = gameSettings.getZdValue(mActivity);
	
		yinxiao_bar.setProgress(yinxiao_init);
		sdms_checkbox.setChecked(sdms_init);
		zd_checkBox.setChecked(zd_init);

	}

	private void setListeners() {
		yinxiao_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The volume is saved only when a drag ends, not on every step.
				gameSettings.saveYinxiaoValue(mActivity, seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs on every progress change, including setProgress calls from the other
				// listeners, so any change clears silent mode.
				sdms_checkbox.setChecked(false);
				gameSettings.saveSdmsValue(mActivity, false);
			}
		});

		zd_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Vibration is tied to a volume of 1: checking it saves volume 1 and clears silent
				// mode, while unchecking it only saves the flag.
				if(isChecked){
					// 选中
					yinxiao_init = 1;
					zd_init = true;
					gameSettings.saveZdValue(mActivity, zd_init);
					gameSettings.saveYinxiaoValue(mActivity, yinxiao_init);
					yinxiao_bar.setProgress(yinxiao_init);
					sdms_checkbox.setChecked(false);
					gameSettings.saveSdmsValue(mActivity, false);
				} else {
					zd_init = false;
					gameSettings.saveZdValue(mActivity, zd_init);
				}

		}
		});
		sdms_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The id check always matches, because this listener is attached only to
						// sdmsButton.
						switch (buttonView.getId()) {
						case R.id.sdmsButton:
							// Reads the widget state rather than isChecked. The setProgress and
							// setChecked calls below can fire the other listeners, which write the
							// same settings again.
							if (sdms_checkbox.isChecked()) {

								yinxiao_bar.setProgress(0);
								zd_checkBox.setChecked(false);
								gameSettings.saveZdValue(mActivity, false);
								gameSettings.saveYinxiaoValue(mActivity, 0);
								sdms_checkbox.setChecked(true);
								gameSettings.saveSdmsValue(mActivity, true);
							} else {
								yinxiao_init = 1;
								zd_init = true;
								gameSettings.saveZdValue(mActivity, zd_init);
								gameSettings.saveYinxiaoValue(mActivity, yinxiao_init);
								yinxiao_bar.setProgress(yinxiao_init);
								zd_checkBox.setChecked(zd_init);
								sdms_checkbox.setChecked(false);
								gameSettings.saveSdmsValue(mActivity, false);
							}

							break;
						}

					}
				});

	}

	/**
	 * Returns true only for the back key, which posts message 1 like the back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			Message msg = new Message();
			msg.what = 1;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			break;
		}

		return flag;

	}
}
