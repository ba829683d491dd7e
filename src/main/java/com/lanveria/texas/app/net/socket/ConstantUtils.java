package com.lanveria.texas.app.net.socket;

/**
 * 常量
 */
public class ConstantUtils {
	
	/**服务器地址*/
	private static String IP = "192.168.0.5";	
	/**服务器端口*/
	private static int PORT = 44;
	
	/**
	 * 获取服务器地址
	 * @return
	 */
	public static String getIP() {
		return IP;
	}
	
	/**
	 * 设置服务器地址
	 * @param iP
	 */
	public static void setIP(String iP) {
		// IP and PORT are unsynchronized statics, so another thread may see a new value late.
		IP = iP;
	}
	
	/**
	 * 获取服务器端口
	 * @return
	 */
	public static int getPORT() {
		return PORT;
	}
	
	/**
	 *设置服务器端口
	 * @param pORT
	 */
	public static void setPORT(int pORT) {
		PORT = pORT;
	}
	
	/**消息头大小*/
	public static final int HEADER_SIZE = 13;
}
