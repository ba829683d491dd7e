/*
 * Keeps two boolean flags, an install flag and a counter-success flag, in a private
 * SharedPreferences file, through one shared static instance. saveIsInstall writes both flags in a
 * single commit, and each getter reads one back. A flag that was never saved reads as false.
 */
package com.lanveria.texas.app.net.php.count;

import android.content.Context;
import android.content.SharedPreferences;

public final class GameUserCount {
	private static final GameUserCount userCount=new GameUserCount();
	/**
	 * The constructor is public, so other instances can exist, but every instance reads and writes
	 * the same preferences file.
	 */
	public GameUserCount(){}
	public static GameUserCount getInstance(){
		return userCount;
	}
	
	private final String SETTINGS_NAME = "GAME_USER_COUNTER";
    private final String FIELD_ISINSTALL = "isInstall";//是否第一次安装
    private final String FIELD_COUINTSUCCESS = "counterSuccess";
    
    public void saveIsInstall(Context context,boolean isInstall,boolean isCounterSuccess){
    	SharedPreferences settings = context.getSharedPreferences(
    			SETTINGS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
    	// commit() writes synchronously, so the flags can be read back as soon as this method
    	// returns.
    	editor.putBoolean(FIELD_ISINSTALL, isInstall).putBoolean(FIELD_COUINTSUCCESS, isCounterSuccess).commit();
    }
    public boolean getIsInstall(Context context) {
    	SharedPreferences settings = context.getSharedPreferences(
                SETTINGS_NAME, Context.MODE_PRIVATE);
    	return settings.getBoolean(FIELD_ISINSTALL, false);
    }
    public boolean getIsCounterSuccess(Context context) {
    	SharedPreferences settings = context.getSharedPreferences(
                SETTINGS_NAME, Context.MODE_PRIVATE);
    	return settings.getBoolean(FIELD_COUINTSUCCESS, false);
    }
}
