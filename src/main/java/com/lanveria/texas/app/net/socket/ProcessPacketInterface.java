/*
 * Single-method hook that receives a parsed packet with its command number.
 */
package com.lanveria.texas.app.net.socket;

public interface ProcessPacketInterface {
	
	public void process(DataPacket dp,int cmd);
}
