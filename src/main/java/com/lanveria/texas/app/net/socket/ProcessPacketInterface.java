package com.lanveria.texas.app.net.socket;

public interface ProcessPacketInterface {
	
	public void pro(DataPacket dp,int cmd);
}
