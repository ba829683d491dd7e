/*
 * Builds the client's outgoing game requests and sends them over one shared TcpSocket. Each send
 * method creates a fresh DataPacket and calls writeBegin with a CMD_Game command and the packet
 * versions. It then writes its fields in a fixed order, which the server must read in the same
 * order, seals the packet with writeEnd and passes it to socket.sendCmd. One eagerly created
 * instance holds the socket and an open flag, while a static connect flag tracks the link.
 * getInstance fetches the socket again whenever the sender was closed or the socket reports it
 * cannot be used, so callers should get the sender through it before sending.
 */
package com.lanveria.texas.app.net.socket;

public class CmdSender {
	/**
	 * Created during class initialisation and never reassigned, so it is never null when
	 * getInstance or close lock on it. Its constructor already calls TcpSocket.getInstance, so
	 * loading this class requests the socket.
	 */
	private static CmdSender instance=new CmdSender();
	/**
	 * Set false only by close, after socket.close returns. getInstance reads it to decide whether
	 * to fetch a new socket.
	 */
	private boolean open=true;
	// no initializer: it would run after the instance above is built and undo its connect=true
	private static boolean connect;
	private TcpSocket socket;
	
	private CmdSender(){
		open=true;
		// set after: TcpSocket.getInstance clears it before it opens
		socket = TcpSocket.getInstance();
		connect=true;
	}
	
	public boolean isOpen(){
		return open;
	}
	public static CmdSender getInstance(){
		synchronized(instance){
			// A closed sender or an unusable socket makes it fetch TcpSocket.getInstance again and
			// set both flags true; otherwise the current socket is kept. The same object is
			// returned either way, and the lock on instance stops this from interleaving with
			// close.
			if(!instance.open||!instance.socket.canUse()){
				instance.open=true;
				instance.socket=TcpSocket.getInstance();
				connect=true;
			}
		}
		return instance;
	}
	
	public static boolean isConnect(){
		return connect;
	}
	
	/**
	 * Lets other code overwrite the link flag. getInstance and close also set it, so the last
	 * writer wins.
	 */
	public static void setConnect(boolean con){
		connect=con;
	}
	
	/**
	 * Unlike getInstance, this only reports the socket state and never fetches a new socket. It
	 * returns false when there is no socket.
	 */
	public static boolean canUse() {
		if (instance!=null&&instance.socket!=null) {
			return instance.socket.canUse();
		}
		return false;
	}
	
	/**
	 * Acts only while the socket is usable. The flags are changed after socket.close returns, so
	 * if close throws, the exception is swallowed and open and connect keep their old values.
	 */
	public void close(){
		synchronized(instance){
			try{
				if(socket.canUse()){
					socket.close();
					open=false;
					connect=false;
				}	
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * Payload: tid and uid as 4-byte little-endian ints, then key, nick, city, head, other and
	 * gameid as length-prefixed, zero-terminated UTF-8 strings. A null string is sent as an empty
	 * one.
	 */
	public void sendLogin(int tid,int uid,String key,String nick,String city,String head,String other,String gameid) {
		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_LOGIN, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(tid);
		data.writeInt(uid);
		data.writeString(key);
		data.writeString(nick);
		data.writeString(city);
		data.writeString(head);
		data.writeString(other);
		data.writeString(gameid);
		data.writeEnd();
		socket.sendCmd(data);		
	}
	
	public void SendChatInfo(String strMsg,String strOther) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_CHAT, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// The payload is the single string strMsg.
		data.writeString(strMsg);
		data.writeEnd();
		socket.sendCmd(data);		
	}
	
	public void SendLogOut() {		
		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_LOGOUT, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// No payload, so the packet is only the 13-byte header with a length of 0.
		data.writeEnd();
		socket.sendCmd(data);				
	}
	
	public void SendSitRequset(int seatId,long money) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_SIT_REQUEST, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// writeByte keeps only the low 8 bits, so a seat id of 260 would be sent as 4. money is
		// narrowed to an int by the cast before it is written.
		data.writeByte(seatId);
		data.writeInt((int) money);
		data.writeEnd();
		socket.sendCmd(data);		
	}
	/**
	 *	描述：	用户请求桌子信息 
	 */
	public void RequestTableInfo() {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_TABLEINFO_REQUEST, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// Header only, like SendLogOut.
		data.writeEnd();
		socket.sendCmd(data);		
	}
	
	/**
	 *	描述：	用户请求桌子信息 
	 */
	public void RequestSngTableInfo() {
		
		System.out.println("RequestSngTableInfo");
		
		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_SNGTABLEINFO, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeEnd();
		socket.sendCmd(data);		
	}
	
	/**
	 *	描述：	用户请求下注	
	 */
	public void RequestChipin(int nType, long nChips,String strOther) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_CHIPIN, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// Layout: action type as one byte, chip amount as a 4-byte int (the long is cut to its low
		// 32 bits), then strOther.
		data.writeByte(nType);
		data.writeInt((int) nChips);
		data.writeString(strOther);
		data.writeEnd();
		socket.sendCmd(data);		
	}
	
	/**
	 *	描述：	增加用户筹码	
	 */
	public void RequestFromToChips(int nTid, int nToid, int nUid,int nChips,int nType,String strOther,int nBuyType) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_FROMTOCHIPS, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// Field order and widths: tid int, nToid byte, uid int, chips int, type byte, strOther
		// string, nBuyType int.
		data.writeInt(nTid);
		data.writeByte(nToid);
		data.writeInt(nUid);
		data.writeInt(nChips);
		data.writeByte(nType);
		data.writeString(strOther);
		data.writeInt(nBuyType);
		data.writeEnd();
		socket.sendCmd(data);
		
	}
	/**
	 *	描述：	增加所有用户筹码	
	 */	
	public void RequestFromToAllChips(int nTid, int nUid,int nChips,int nType,String strOther) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_FROMTOALLCHIPS, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// Same layout as RequestFromToChips, minus the nToid byte and the trailing buy type.
		data.writeInt(nTid);
		data.writeInt(nUid);
		data.writeInt(nChips);
		data.writeByte(nType);
		data.writeString(strOther);
		data.writeEnd();
		socket.sendCmd(data);
		
	}	
	
	/**
	 *	描述：	更新用户信息
	 */	
	public void RequestUpdateInfo(int nTid, int nUid,String strOther) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_NOTICEALL, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nTid);
		data.writeInt(nUid);
		data.writeString(strOther);
		data.writeEnd();
		socket.sendCmd(data);
		
	}
	
	/**
	 *	描述：	站立
	 */	
	public void RequestUserStand() {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_STAND, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeEnd();
		socket.sendCmd(data);
		
	}	
	
	/**
	 *	描述：	添加好友请求
	 */	
	@SuppressWarnings("deprecation")
	public void RequestAddFriend(int nTid, int nToid, int Fuid, int Tuid,String strOther) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_ADDFRIEND, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nTid);
		// nToid is written as a single byte between nTid and the two user ids.
		data.writeByte(nToid);
		data.writeInt(Fuid);
		data.writeInt(Tuid);
		data.writeString(strOther);
		data.writeEnd();
		socket.sendCmd(data);
		
	}		

	/**
	 *	描述：	添加好友请求成功
	 */	
	@SuppressWarnings("deprecation")
	public void RequestAddFriendSuccess(int nTid, int Frsid, int Fuid, int Tuid) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_ADDFRIEND_SUCCESS, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nTid);
		// Frsid is written as a single byte and the other three values as ints.
		data.writeByte(Frsid);
		data.writeInt(Fuid);
		data.writeInt(Tuid);
		data.writeEnd();
		socket.sendCmd(data);
		
	}	
	
	/**
	 *	描述：	请求投票踢人
	 */	
	@SuppressWarnings("deprecation")
	public void RequestUserVoteKickUser(int nTid, int ToSeatID, int ToUid) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_VOTEKICKUSER, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nTid);
		// ToSeatID is narrowed to one byte, and ToUid follows as an int.
		data.writeByte(ToSeatID);
		data.writeInt(ToUid);
		data.writeEnd();
		socket.sendCmd(data);
	}			
	
	/**
	 *	描述：	踢人投票
	 */	
	@SuppressWarnings("deprecation")
	public void RequestUserVote(int nTid, int type) {

		DataPacket data = new DataPacket();
		// This vote uses CLIENT_COMMAND_USER_KICKUSER_REQUEST, and the vote type is sent as a full
		// 4-byte int, not a byte.
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_KICKUSER_REQUEST, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nTid);
		data.writeInt(type);
		data.writeEnd();
		socket.sendCmd(data);
	}			
	
	/**
	 *	描述：	普通厅费用转移确认信息
	 */	
	public void RequestSmallFees(int nchips) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_USER_SMALLFEES, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nchips);
		data.writeEnd();
		socket.sendCmd(data);
	}
	
	/**
	 *	描述：	购买彩票
	 */	
	public void RequestLotteryBuy(int nChips) {

		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_COMMAND_LOTTERYBUY, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		data.writeInt(nChips);
		data.writeEnd();
		socket.sendCmd(data);
	}
	
	/* 请求连接子服务器*/
	public void SendConnectGameServer(String strIP,int nPort) {

		
		DataPacket data = new DataPacket();
		data.writeBegin(CMD_Game.CLIENT_CMD_CONNECT_GAMESERVER, CMD_Game.SERVER_PACKET_VER, CMD_Game.SERVER_SUBPACKET_VER);
		// The address is sent as a UTF-8 string and the port as a 4-byte int.
		data.writeString(strIP);
		data.writeInt(nPort);
		data.writeEnd();
		socket.sendCmd(data);
		
	}	
}
