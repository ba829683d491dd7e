/*
 * Persists the login fields (username, password, autoLogin, rememberPwd and logoutNormal) and a
 * list of order records in the private preferences file "USERINFOS". Each getter reads the file
 * again, and each save commits synchronously. The orders value is the text of a JSON object
 * holding one array, "orders". saveFaildOrderID appends to that array, and deleteFaildOrderID
 * rewrites it without the entries whose pdealno matches.
 */
package com.lanveria.texas.app.other;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存用户名和密码
 */
public class UsernameAndPasswordSave {
	
	/**
	 * Both this public field and getUserInfos return the same instance.
	 */
	public static UsernameAndPasswordSave userInfos = new UsernameAndPasswordSave();
	
	private final String SETTING_NAME = "USERINFOS";
	
	public static UsernameAndPasswordSave getUserInfos()
	{
		return userInfos;
	}
	
	
	public String getUsername(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		// Returns null when no username has been saved; getPassword behaves the same.
		return settings.getString("username", null);
	}
	
	public String getPassword(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return settings.getString("password", null);
	}
	public boolean getAutoLogin(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("autoLogin", false);
	}
	
	public boolean getRememberPwd(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("rememberPwd", false);
	}
	public int getLogoutNormal(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		// Reads 0 until saveLogoutNormal has stored a value.
		return settings.getInt("logoutNormal", 0);
	}
	
	public void saveUsername(Context context,String username)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("username", username).commit();
	}
	
	public void savePassword(Context context,String password)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("password", password).commit();
	}
	
	public void saveAutoLoginConfig(Context context,boolean autoLogin)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		settings.edit().putBoolean("autoLogin", autoLogin).commit();
	}
	
	public void saveRememberPwdConfig(Context context,boolean rememberPwd)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		settings.edit().putBoolean("rememberPwd", rememberPwd).commit();
	}
	
	public void saveLogoutNormal(Context context, int logoutNormal){
		SharedPreferences settings=context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		settings.edit().putInt("logoutNormal", logoutNormal).commit();
	}
	
	public void saveFaildOrderID(Context mcontext,JSONObject jo) throws Exception{
		SharedPreferences settings=mcontext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		// The default text has an unquoted key, which org.json's lenient parser accepts. A parse
		// error propagates to the caller through throws Exception.
		JSONObject json = new JSONObject(settings.getString("orders", "{orders:[]}"));
		JSONArray ja=json.getJSONArray("orders");
		// put at index length() appends jo to the end of the array.
		ja.put(ja.length(), jo);
		// toString writes the object back in standard quoted JSON, so later reads parse the stored
		// form, not the default.
		settings.edit().putString("orders", json.toString()).commit();
	}
	
	/**
	 * Returns the raw JSON text, or the default text with an empty array when nothing is stored.
	 */
	public String getFaildOrderID(Context mcontext){
		SharedPreferences settings=mcontext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return settings.getString("orders", "{orders:[]}");
	}
	
	public boolean deleteFaildOrderID(Context mcontext,String dealno) throws Exception{
		boolean flag=false;
		SharedPreferences settings=mcontext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		JSONObject json = new JSONObject(settings.getString("orders", "{orders:[]}"));
		JSONArray ja1=json.getJSONArray("orders");
		
		// Builds a new array and copies over only the entries to keep, instead of removing in
		// place while iterating.
		JSONObject jonew=new JSONObject("{orders:[]}");
		JSONArray ja=jonew.getJSONArray("orders");
		for (int i = 0; i < ja1.length(); i++) {
			// get throws if an entry lacks pdealno, and then nothing is saved. With entries A, B,
			// A and dealno A, only B is kept and flag becomes true. The stored value must equal
			// the String itself, so a numeric pdealno never matches.
			if (ja1.getJSONObject(i).get("pdealno").equals(dealno)) {
				flag=true;
			}else{
				ja.put(ja.length(), ja1.getJSONObject(i));
			}
		}
		// Rewrites the list even when nothing matched; then the content is unchanged and false is
		// returned.
		settings.edit().putString("orders", jonew.toString()).commit();
		return flag;
	}
	
}
