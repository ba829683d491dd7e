/*
 * Hosts the game room on a SurfaceView and redraws it from a background thread. The constructor
 * loads bitmaps and sounds and resets the shared RoomManager. surfaceCreated starts a
 * RoomDrawThread, which calls drawSelf about every 30 ms, and surfaceDestroyed stops it and waits
 * for it to end. Each frame locks the holder's canvas, lets RoomManager paint while holding the
 * holder's lock, and posts the result; touch events go straight to RoomManager.onClick.
 */
package com.lanveria.texas.room.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.BitmapUtil;
import com.lanveria.texas.room.utils.RoomBitmapIds;

public class Room extends SurfaceView implements SurfaceHolder.Callback  {
	
	private RoomManager roomManager;
	private RoomDrawThread rdt;
	private int roomID;
	private Context mContext;
	private SurfaceHolder surfaceHolder;
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	private Canvas canvas;
	/**
	 * Static handle to the most recently constructed Room, set at the end of the constructor.
	 */
	public static Room roomSelf;
	
	public Room(GameRoomActivity context, AttributeSet attrs) {
		this(context);
	}
	
	public Room(GameRoomActivity context){
		super(context);
		mContext=context;
		
		// Bitmap ids, the bitmap helper and sounds are set up before RoomManager is fetched and
		// reset.
		resourceInit();
		this.getHolder().addCallback(this);
		roomManager=RoomManager.getInstance(context);
		roomManager.reset(context);
		this.surfaceHolder=getHolder();
		
		roomSelf = this;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made on every surface creation, because a Java Thread that has finished
		// cannot be started again.
		rdt = new RoomDrawThread(this);
		if (rdt != null && !rdt.isAlive()) {
			try {
				rdt.start();
			} catch (IllegalThreadStateException e) {
				rdt.requestStop();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (rdt != null && rdt.isAlive()) {
			// requestStop blocks until the draw loop exits, so no frame locks the canvas of a
			// surface that is being torn down.
			rdt.requestStop();
		}
		rdt = null;
	}
	
	private void resourceInit(){

		RoomBitmapIds.init(mContext);
		BitmapUtil.setContext(mContext.getResources());
		SoundManager.init(mContext);
	}
	
	public class  RoomDrawThread extends Thread{
		private static final int sleepSpan = 30;//定义休眠时间
		/**
		 * Written by requestStop on another thread and read by the loop.
		 */
		private volatile boolean flag = true;

		public RoomDrawThread(Room father)
		{
			this.setName("RoomViewDrawThread");
		}
		@Override
		public void run() {
			long frameTick = System.currentTimeMillis();
			
			while (flag) {
				// Exceptions are caught per frame, so one failed draw or interrupted sleep does
				// not end the loop.
				try {
					
					// Example: if the previous frame took 12 ms, the thread sleeps 18 ms, so
					// frames start about 30 ms apart. A frame of 30 ms or more skips the sleep.
					long frameElapse= System.currentTimeMillis()- frameTick;
					if (frameElapse < sleepSpan) {
						Thread.sleep(sleepSpan - frameElapse);
					}
					frameTick=System.currentTimeMillis();
					drawSelf();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		public void requestStop() {
			flag=false;
			// join is retried until it returns normally, so an interrupt while waiting does not
			// let the caller go on while the draw thread still runs.
			boolean joining=true;
			while(joining){
			try {
				join();
				joining=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		roomManager.onClick(event);
		// Returning true consumes the gesture, so the view keeps receiving the move and up events
		// that follow.
		return true;
	}
	
	public void drawSelf() {
		try {
			// lockCanvas returns null when the surface is not ready, and the frame is then
			// skipped.
			canvas = surfaceHolder.lockCanvas(null);
			if (canvas != null) {
				// Applies anti-aliasing and bitmap filtering to everything RoomManager draws this
				// frame.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
						Paint.ANTI_ALIAS_FLAG |
						Paint.FILTER_BITMAP_FLAG));
				synchronized (surfaceHolder) {

					if(roomManager!=null){
					roomManager.drawSelf(canvas);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			// On a draw failure, a message with what 19 is sent to the activity's handler.
			Message message = new Message();
			message.what = 19;
			GameRoomActivity.getInstance().getMyHandler().sendMessage(message);
		}finally {
			// The canvas is posted only when it was locked. Posting also releases the lock, so the
			// next frame can lock again.
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	public RoomManager getRoomManager() {
		return roomManager;
	}

	public void setRoomManager(RoomManager roomManager) {
		this.roomManager = roomManager;
	}
	
	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}
}
