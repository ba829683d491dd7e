package com.lanveria.texas.room.chat;

/**
 *接收gif对象的回调监听，也是一个创建监听器对象的模板   
 */
public interface GifAction {
	/**
	 * @param  status 解码状态
	 * @param  frameIndex 已解码的帧索引，从1开始，完成解码后变为-1
	 */
	public void parseOk(boolean status, int frameIndex);
}
