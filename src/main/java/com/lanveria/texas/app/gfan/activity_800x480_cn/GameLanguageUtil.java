/*
 * Reads the device's default Locale, stores its language code in the static language field and
 * writes that locale into the context's resource configuration, so later string and layout lookups
 * resolve in that language.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 游戏语言：跟随设备的语言设置
 */
public class GameLanguageUtil {

	/** 当前语言代码，如 "zh"、"en" */
	public static String language;

	/**
	 * 取设备语言并应用到资源配置，须在加载布局之前调用
	 */
	public static void setLanguage(Context context) {
		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
