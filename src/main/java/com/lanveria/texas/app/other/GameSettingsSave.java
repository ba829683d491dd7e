/*
 * Singleton over the private SharedPreferences file "SOUND", holding two booleans, zd and sdms,
 * and one int, yinxiao. Each call looks the file up again through the given Context, so any
 * Context of the app sees the same values. Unset keys read as false, 1 and false.
 */
package com.lanveria.texas.app.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 游戏设置
 */
public class GameSettingsSave {
	
	private static GameSettingsSave gameSetting=new GameSettingsSave();
	
	private final String SETTINGS_NAME = "SOUND";
	
	private GameSettingsSave(){		
	}
	public static GameSettingsSave getInstance(){
		return gameSetting;
		
	}
	public void saveZdValue(Context context,boolean zd){
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously and blocks the caller until it finishes; its boolean result
		// is ignored.
		settings.edit().putBoolean("zd", zd).commit();
		
	}
	public void saveYinxiaoValue(Context context,int yinxiao){
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
				Context.MODE_PRIVATE);
		settings.edit().putInt("yinxiao", yinxiao).commit();
		
	}
	public void saveSdmsValue(Context context,boolean sdms){
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
				Context.MODE_PRIVATE);
		settings.edit().putBoolean("sdms", sdms).commit();
		
	}
	public boolean getZdValue(Context context){
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean("zd", false);
	}
	public int getYinxiaoValue(Context context){
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
				Context.MODE_PRIVATE);
		// Reads 1, not 0, when nothing has been saved yet.
		return settings.getInt("yinxiao", 1);
	}
	public boolean getSdmsValue(Context context){
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean("sdms", false);
	}
}
