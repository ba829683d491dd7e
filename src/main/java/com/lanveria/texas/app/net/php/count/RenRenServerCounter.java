/*
 * Sends install and startup reports through AsynPHPCMDSender, using GameActivity's instance as the
 * Context for the flags stored in GameUserCount.
 */
package com.lanveria.texas.app.net.php.count;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.PHPCMDConstants;

public class RenRenServerCounter implements ICounter{
	@Override
	public void countInstallInfo() {
		GameUserCount userCount = GameUserCount.getInstance();
		boolean isInstall = userCount.getIsInstall(GameActivity.getInstance());
		boolean isCounterSuccess = userCount.getIsCounterSuccess(GameActivity.getInstance());
		
		// The install report goes out only while both stored flags are still false; this class
		// never sets them, so it repeats until saveIsInstall stores true elsewhere.
		if(!isInstall && !isCounterSuccess){
			AsynPHPCMDSender.getInstance().countInstall(PHPCMDConstants.CURRENT_TAG);
		}
	}
	
	/**
	 * The fixed type and platform values are sent unchanged with every start report.
	 */
	private final int type = 1;//平台类型：1人人网，2Facebook
	private final int platform = 0;//平台类型：0安卓，1苹果
	@Override
	public void countStartInfo() {
		AsynPHPCMDSender.getInstance().countStartInfo(PHPCMDConstants.CURRENT_TAG, type, platform);
	}
}
