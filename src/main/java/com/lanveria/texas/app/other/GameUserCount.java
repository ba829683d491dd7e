/*
 * Keeps two booleans, isInstall and counterSuccess, in the private preferences file
 * "GAME_USER_COUNTER"; both read false until first saved. The constructor is public, but any
 * instance reads and writes the same named file, so extra instances share state with getInstance.
 */
package com.lanveria.texas.app.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 装机统计数据
 */
public class GameUserCount 
{
	private static GameUserCount userCount = new GameUserCount();
	
	private final String SETTINGS_NAME = "GAME_USER_COUNTER"; 
	private final String FIELD_ISINSTALL = "isInstall";
	private final String FIELD_COUINTSUCCESS = "counterSuccess";	
	public GameUserCount(){
		
	}
	
	public static GameUserCount getInstance()
	{
		return userCount;
	}
	
	public void saveIsInstall(Context context,boolean isInstall,boolean isCounterSuccess)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,Context.MODE_PRIVATE);
		// Both flags go into one edit and one commit, so they are always saved together.
		settings.edit().putBoolean(FIELD_ISINSTALL, isInstall).putBoolean(FIELD_COUINTSUCCESS, isCounterSuccess).commit();
	}
	
	public boolean getIsInstall(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,Context.MODE_PRIVATE);
		return settings.getBoolean(FIELD_ISINSTALL, false);
	}
	
	public boolean getIsCounterSuccess(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,Context.MODE_PRIVATE);
		return settings.getBoolean(FIELD_COUINTSUCCESS, false);
	}
}
