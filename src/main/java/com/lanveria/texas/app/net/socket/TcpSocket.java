/*
 * Keeps one shared TCP connection to the game server. getInstance opens it on demand. A writer
 * thread running its own Looper sends queued packets. A reader thread, started by the writer,
 * assembles incoming bytes into packets and hands them to ProcessPacketIml. Each packet is a
 * fixed-size header, whose bytes 6–7 give the body length and bytes 2–3 the command, followed by
 * the body. A failed open, end of stream or write error closes the connection and, when a
 * GameRoomActivity exists, posts message 12 to its handler; a read exception posts it too. close
 * resets the fields, so the next getInstance builds a fresh pair of threads.
 */
package com.lanveria.texas.app.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.net.php.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * socket通信
 */
public class TcpSocket {
	/**
	 * Created eagerly and reused across reconnects; open and close only replace its fields, never
	 * the object.
	 */
	private static final TcpSocket instance = new TcpSocket();
    // set by the read thread while getInstance spins on it: volatile, or the spin may never see it
    private volatile boolean canUse = false;
    public Socket socket;
    private InputStream in;
    private OutputStream out;
    private WriteThread writeThread;
    private ReadThread readThread;
    private Handler writerHandler;
    /**
     * One processor serves every connection and is called on the reader thread.
     */
    private ProcessPacketIml packetProcessor = new ProcessPacketIml();
    /**
     * Incremented on each open and used only in the thread names, e.g. readThread3 and
     * writeThread3 belong to the third open.
     */
    private static int threadId = 0;
    
    private TcpSocket(){
    }
    
    /**
	 * @return the shared socket, reopened if closed, once it is usable or its open has failed (then closed, 12 posted)
	 */
    public static TcpSocket getInstance(){
    	// close runs first even when the socket is merely null, so threads and streams left from
    	// an earlier connection are stopped before new ones replace them.
    	if (instance.socket==null||instance.socket.isClosed()) {
			instance.close();
			instance.open();
		}
    	// Busy-waits on the calling thread until the reader sets canUse. A failed open leaves
    	// socket null through close, which ends the loop instead of spinning.
    	while(instance.socket!=null&&!instance.canUse()){
    	}
    	return instance;
    }
    public boolean canUse(){
    	// Both the live connection and the reader's flag are required, so a socket that is open
    	// but has no running reader yet still reports false.
    	if (socket==null||!socket.isConnected()) {
			return false;
		}
    	return canUse;
    }
    /**
     * open the socket
     */
    public void open(){
    	try {
    		// Each new connection restarts the DataPacket sequence at 0.
    		DataPacket.setSequence(0);
			socket = new Socket(ConstantUtils.getIP(), ConstantUtils.getPORT());
			//设置普通桌超时时间，超时抛异常，若读取到数据则重置时间
			if (UserInfo.getInstance().getTableType()==0) {
				System.out.println("set socket time out");
				socket.setSoTimeout(35*1000);
			}
			in = socket.getInputStream();
			out = socket.getOutputStream();
			threadId++;
			// The reader is only constructed here; it must exist before the writer runs, since the
			// writer's run method starts it.
			readThread = new ReadThread();
			writeThread = new WriteThread();
			writeThread.start();
		} catch (Exception e) {
			// Nulls socket, so a getInstance caller spinning on canUse stops waiting.
			instance.close();
			if (GameRoomActivity.getInstance()!=null) {
				Message message =GameRoomActivity.getInstance().getMyHandler().obtainMessage();
				// 12: connection lost, handled by the game room
				message.what = 12;
				message.sendToTarget();
			}
		}
    }
    
    /**
     * close the socket
     */
    public void close() {
		try {
			// 注销消息队列循环
			if (writeThread != null && writeThread.isAlive()) {
				if (writerHandler != null) {
					writerHandler.getLooper().quit();
					// a failed write closes from the writer thread itself, which must not wait for itself
					if (Thread.currentThread() != writeThread) {
						writeThread.join();
					}
				}
			}
			// requestDone only clears the loop flag. A reader blocked in read wakes when the
			// streams and socket are closed below, throws, and then finds running false, so it
			// does not close the shared instance a second time.
			if (readThread!=null&&readThread.isAlive()) {
				readThread.requestDone();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even if one of the closes throws, so the fields are reset and CmdSender marked
			// disconnected in every case.
			canUse = false;
			 instance.in = null;
			 instance.out = null;
			 instance.socket = null;
			 CmdSender.setConnect(false);
		}
	}
    
    /**
  	 * @param dataPacket add datapacket to send
     */
    public boolean sendCmd(DataPacket dataPacket){
    	// When the socket is unusable the packet is dropped and false returned. When the writer is
    	// dead or has no handler yet, the packet stays queued but false is still returned.
    	if (this.canUse()) {
    		if (writeThread!=null) {
    			writeThread.add(dataPacket);
    	    	if (writeThread.isAlive()) {
    				if (writerHandler!=null) {
    					Message mesg = writerHandler.obtainMessage();
    					// 65: flush the queued packets
    					mesg.what = 65;
    					mesg.sendToTarget();
    					return true;
    				}
    			}
    		}
		}
		return false;
    }
    
    
    /**
     * @see thread class to read the socket
     */
    private class ReadThread extends Thread{
    	private boolean running = true;
    	
    	public ReadThread() {
    		this.setName("readThread"+threadId);
    	}
    	/**
    	 * set this thread can not run
    	 */
    	public void requestDone(){
    		running = false;
    	}
    	@Override
    	public void run() {
    		// dataOver true means a new header is expected; headOver true means the header is
    		// complete and the body is pending. The two flip together after each phase.
    		int length = 0;
    		byte[] dataByte = null;
    		byte[] head = null;
    		int allLength = 0;
    		int headLength = ConstantUtils.HEADER_SIZE;
    		boolean headOver = false;
    		boolean dataOver = true;
    		int dataLength = 0;
    		//if thread is running or not
    		instance.canUse = true;
    		while (running) {
    			try {
    				if (dataOver) {
						allLength = 0;
						head = new byte[headLength];
				        while (!headOver) {
				            // in.read may return fewer bytes than asked for, so the loop repeats:
				            // after a 3-byte read allLength is 3 and the next read asks for
				            // headLength - 3 more.
				            if (allLength == headLength) {
				                headOver = true;
				                dataOver = false;
				                allLength = 0;
				                break;
				            }
				            length = in.read(head, allLength, headLength - allLength);
				            // -1 means the peer closed the stream.
				            if (length == -1) {
				            	instance.close();
								if (GameRoomActivity.getInstance()!=null) {
									Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage();
									message.what = 12;
									message.sendToTarget();
								}
								return;
				            }
				            allLength += length;
				        }
					}
					if (headOver) {
						byte[] len = new byte[2];
						len[0] = head[6];
						len[1] = head[7];
						// A body length of 0 gives an empty array; the loop below then ends at
						// once because allLength and dataLength are both 0.
						dataLength = FunctionUtils.toShort(len);
						dataByte = new byte[dataLength];
						while (!dataOver) {
				            if (allLength == dataLength) {
				                dataOver = true;
				                headOver = false;
				                allLength = 0;
				                break;
				            }
				            length = in.read(dataByte, allLength, dataLength - allLength);
				            if (length == -1) {
				            	instance.close();
								if (GameRoomActivity.getInstance()!=null) {
									Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage();
									message.what = 12;
									message.sendToTarget();
								}
								return;
				            }
				            allLength += length;
				        }
						if (dataOver) {
							// DataPacket receives header and body together, and the command is
							// read from bytes 2–3 of that combined array, which lie in the header.
							byte[] packetBytes = FunctionUtils.add(head, dataByte);
							DataPacket dp = new DataPacket(packetBytes);
		                    head = null;
		                    byte[] cmdBytes = new byte[2];
		                    cmdBytes[0] = packetBytes[2];
		                    cmdBytes[1] = packetBytes[3];
		                    int cmd = FunctionUtils.toShort(cmdBytes);// 命令字
		                    packetBytes = null;
		                    dataByte = null;
							// Runs on the reader thread, so the next packet is not read until
							// process returns.
							packetProcessor.process(dp, cmd);
						}
					}
				} catch (Exception e) {
					// told to stop: its socket is closed already, and the shared one may be a new connection
					if (running) {
						instance.close();
					}
					e.printStackTrace();
					if (GameRoomActivity.getInstance()!=null) {
						Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage();
						message.what = 12;
						message.sendToTarget();
					}
					break;
				}
    		}
    	}
    	
    }
    
    
    
    /**
     * @see thread class to write the socket
     */
    private class WriteThread extends Thread{
    	/**
    	 * Synchronized because sendCmd adds from caller threads while the writer drains on its own
    	 * thread.
    	 */
    	private List<DataPacket> dataPacketList = Collections.synchronizedList(new ArrayList<DataPacket>());
    	
    	public WriteThread() {
    		this.setName("writeThread"+threadId);
		}
    	/**
		 * @param pdp add datapackets
		 */
		public void add(DataPacket pdp){
    		dataPacketList.add(pdp);
    	}
    	
		@Override
		public void run() {
			// Must come before the Handler is created, since a Handler built with no arguments
			// binds to the current thread's Looper.
			Looper.prepare();
			writerHandler = new Handler() {
	             public void handleMessage(Message msg) {
	            	super.handleMessage(msg);
	            	 try {
	            		 if (msg.what==65) {
	            			 // Drains the whole queue for each message 65, so one message may send
	            			 // packets queued by several sendCmd calls and later messages find the
	            			 // list empty. Each head is removed only after its write returns.
	            			 while (dataPacketList.size()>0) {
		            			 out.write(dataPacketList.get(0).getPacket());
			    				 dataPacketList.remove(0);
			    				 out.flush();
							}
		 				}  
					} catch (Exception e) {
						instance.close();
						e.printStackTrace();
						if (GameRoomActivity.getInstance()!=null) {
							Message message = GameRoomActivity.getInstance().getMyHandler().obtainMessage();
							message.what = 12;
							message.sendToTarget();
						}
					}
	            }
	         };
	         // the read thread marks the socket usable, so it starts only once sendCmd has a handler to flush
	         readThread.start();
	         // Blocks until close quits this Looper.
	         Looper.loop();
		}
	}
    
}
