/*
 * Plays one chat expression GIF as an overlay at a seat. A GifDecoder reads the image and reports
 * progress through parseOk. Depending on the animation type, parseOk starts a DrawThread that
 * steps through frames, stores the current bitmap and posts to a main-thread handler so onDraw
 * repaints it. The decoder callback, the draw thread and the UI thread all share isRun,
 * currentImage and frameTicks. isRun must be true before an image is set, or the draw loop exits
 * at once and onDraw draws nothing. Playback stops itself after a number of ticks that depends on
 * the frame count, and ExpressionManager.isClickAbled is then set back to true.
 */
package com.lanveria.texas.room.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.view.Room;

import java.io.InputStream;

public class ExpressionGIFView extends View implements GifAction {

	/**
	 * Replaced on every new image; the previous decoder is freed first.
	 */
	private GifDecoder gifDecoder = null; // gif解析线程，生成一个gif解析实例。
	/**
	 * Written by the draw thread and read by onDraw; when null, onDraw falls back to the decoder's
	 * first frame.
	 */
	private Bitmap currentImage = null; // 当前帧的image对象，循环进行加载

	/**
	 * Public so ExpressionManager can set it before starting an image; cleared when the tick limit
	 * is reached, on interrupt, or from parseOk.
	 */
	public boolean isRun = false; // 是否正在执行动画的标示

	/**
	 * -1 means setShowDimension was never given positive sizes, so onDraw draws the bitmap
	 * unscaled at the view's origin.
	 */
	private int showWidth = -1; // 显示的宽度
	private int showHeight = -1; // 显示的高度
	private Rect rect1 = null; // 绘制的区域
	/**
	 * Only COVER and SYNC_DECODER keep this reference and start at most one thread through it;
	 * WAIT_FINISH starts a new, unreferenced thread each time decoding finishes.
	 */
	private DrawThread drawThread = null; // 绘制线程，也是在一个独立的线程里进行GIF图片的绘制。
	private GifImageType animationType = GifImageType.SYNC_DECODER; // gif图片的绘制方式
	private Paint textPaint;
	/**
	 * Static, so each view built with the one-argument constructor replaces the manager that
	 * getExpressionManager returns.
	 */
	private static ExpressionManager expressionManager;
	private RoomManager roomManager;
	// handler对象，帮助UI主线程和动画执行线程的通信
	private Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ExpressionGIFView.this.invalidate();
		}
	};
	/**
	 * 0 means the viewer pays, and onDraw then prints the cost above the image.
	 */
	private int mvip;

	public void setMvip(int mvip) {
		this.mvip = mvip;
	}

	public static ExpressionManager getExpressionManager() {
		return expressionManager;
	}

	public ExpressionGIFView(Context context) {
		super(context);
		expressionManager = new ExpressionManager(this, context);  //初始化表情动画显示系统
		textPaint = new Paint();//显示表情动画需要减钱，因此，在这里初始化字体颜色和大小
		textPaint.setColor(Color.rgb(255, 153, 51));// 设置颜色
		textPaint.setTextSize(20);// 设置字体大小
	}

	//设置房间管理器
	public void setRoom(Room room) {
		// Links the two managers both ways; ExpressionManager needs the room manager for seat
		// lookups before either process method runs.
		roomManager = room.getRoomManager();
		expressionManager.setRoomManager(roomManager);
		roomManager.setExpressionManager(expressionManager);
	}

	public ExpressionGIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Freeing the old decoder before starting the new one leaves a single decoder calling back
	 * into parseOk.
	 */
	private void setGifDecoderImage(byte[] gif) {
		if (gifDecoder != null) {
			gifDecoder.free();
			gifDecoder = null;
		}
		gifDecoder = new GifDecoder(gif, this);
		gifDecoder.start();
	}

	private void setGifDecoderImage(InputStream is) {
		if (gifDecoder != null) {
			gifDecoder.free();
			gifDecoder = null;
		}
		gifDecoder = new GifDecoder(is, this);
		gifDecoder.start();
	}

	// 设置图片源
	public void setGifImage(byte[] gif) {
		setGifDecoderImage(gif);
	}

	// 同上
	public void setGifImage(InputStream is) {
		setGifDecoderImage(is);
	}

	// 同上，从raw资源中读取
	public void setGifImage(int resId) {
		Resources r = this.getResources();
		// The opened stream is handed to the decoder and is not closed here.
		InputStream is = r.openRawResource(resId);
		setGifDecoderImage(is);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Returns early with no decoder, no frame or isRun false, so the overlay goes blank as
		// soon as playback stops.
		if (gifDecoder == null) {
			return;
		}
		if (currentImage == null) {
			currentImage = gifDecoder.getFirstImage();
		}
		if (currentImage == null || !isRun) {
			return;
		}
		if (showWidth == -1) {
			canvas.drawBitmap(currentImage, 0, 0, null);
		} else {
			// Read from UserInfo on every draw. For example, small blind 50 with mvip 0 prints
			// "-50$" with its baseline at rect1.top and x offset gifCostX.
			int q_gifCost = UserInfo.getInstance().getSmallBlind(); //表情花掉的点数，按小盲注的点数来算
			/***********画出花的钱**************/
			if (q_gifCost > 0 && mvip == 0) {    //非M列VIP用户要花钱
				canvas.drawText("-" + q_gifCost + "$", rect1.left + ExpressionManager.gifCostX, rect1.top, textPaint);
			}
			/***********画出动画**************/
			canvas.drawBitmap(currentImage, null, rect1, null);
		}
	}

	//设置动画的绘制方式：解码的同时绘制、等待全部解码完成以后绘制，或先显示第一帧
	public void setGifImageType(GifImageType type) {
		// ExpressionManager always passes WAIT_FINISH before setting an image, so ignoring the
		// call on later images changes nothing.
		if (gifDecoder == null) {
			animationType = type;// 只有在gifDecoder为空的时候设置才能生效
		}
	}

	// 设置这个gif展示区域的长、宽和位置
	public void setShowDimension(int width, int height, int x, int y) {
		// Non-positive sizes keep the old rectangle. For example, (60, 60, 130, 210) gives left
		// 130, top 210, right 190, bottom 270.
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			rect1 = new Rect();
			rect1.left = x;
			rect1.top = y;
			rect1.right = rect1.left + width;
			rect1.bottom = rect1.top + height;
		}
	}

	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		// A false status is ignored; a null decoder only logs.
		if (parseStatus) {
			if (gifDecoder != null) {
				switch (animationType) {
				case WAIT_FINISH:// 等待解码完成
					// -1 means decoding has finished. A single frame is shown by the draw thread
					// too; only an image with no frames just clears isRun.
					if (frameIndex == -1) {
						if (gifDecoder.getFrameCount() > 0) {
							DrawThread dt = new DrawThread();
							dt.start();
						}
						else {
							isRun = false;
						}
					}
					break;
				case COVER:// 先显示第一帧，解码完成后开始绘制
					// Shows the first decoded frame before the rest are ready.
					if (frameIndex == 1) {
						currentImage = gifDecoder.getFirstImage();
					}
					else if (frameIndex == -1) {
						if (gifDecoder.getFrameCount() > 0) {
							if (drawThread == null) {
								drawThread = new DrawThread();
								drawThread.start();
							}
						}
						else {
							isRun = false;
						}
					}
					break;
				case SYNC_DECODER:// 解码的同时进行绘制,达到对gif对象的实时显示
					// The draw thread starts on the first index other than 1 or -1, which is the
					// second frame. Completion clears isRun, which ends that loop.
					if (frameIndex == 1) {
						currentImage = gifDecoder.getFirstImage();
					}
					else if (frameIndex == -1) {
						isRun = false;
					}
					else {
						if (drawThread == null) {
							drawThread = new DrawThread();
							drawThread.start();
						}
					}
					break;
				}
			}
			else {
				Log.e("gif", "parse error");
			}
		}
	}

	/**
	 * Counts draw-loop passes, not full loops of the GIF; starts at 1 but is reset to 0 after each
	 * stop.
	 */
	private int frameTicks = 1;

	// 绘制线程
	public class DrawThread extends Thread {
		@Override
		public void run() {
			if (gifDecoder == null) {
				return;
			}
			while (isRun) {
				int frameCount = gifDecoder.getFrameCount();
				GifFrame frame = gifDecoder.next(); // 不断取出当前需要显示的帧
				if (frame != null) {
					currentImage = frame.image;
				}
				/***************计算gif图片跑的圈数*********************/
				frameTicks++;
				// Stop limits in passes: 1 frame gives 20, 2 gives 20, 3 gives 21, 4 gives 20, 5
				// gives 20, 6 gives 18, and more frames give twice the count. For example, 10
				// frames stop at pass 20, about two loops.
				switch (frameCount) {
				case 1:
					if (frameTicks >= frameCount * 20) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				case 2:
					if (frameTicks >= frameCount * 10) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				case 3:
					if (frameTicks >= frameCount * 7) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				case 4:
					if (frameTicks >= frameCount * 5) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				case 5:
					if (frameTicks >= frameCount * 4) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				case 6:
					if (frameTicks >= frameCount * 3) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				default:
					if (frameTicks >= frameCount * 2) {
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
					break;
				}
				/***************计算gif图片跑的圈数*********************/
				long delay = 10L;
				if (frame != null) {
					// 使用当前帧自带的延时时间
					delay = frame.delay;
				}
				if (redrawHandler != null) {
					Message msg = redrawHandler.obtainMessage();
					redrawHandler.sendMessage(msg);
					// The frame that ended the animation ends this thread; sleeping on, it would run into
					// the next expression and stop it while that one is still decoding.
					if (!isRun) {
						break;
					}
					try {
						Thread.sleep(delay);
					}
					catch (InterruptedException e) {
						// An interrupt counts as a finished animation, and the loop condition then
						// ends the thread.
						isRun = false;
						ExpressionManager.isClickAbled = true;
						frameTicks = 0;
					}
				}
				else {
					isRun = false;
					break;
				}
			}
		}
	}

	// 图片绘制方式
	public enum GifImageType {
	/** 等待解码完毕再进行绘制 **/
	WAIT_FINISH(0),
	/** 同步解码绘制 **/
	SYNC_DECODER(1),
	/** 先显示第一帧，解码完毕后再进行绘制 **/
	COVER(2);

		GifImageType(int ni) {
			nativeInt = ni;
		}

		final int nativeInt;
	}
}
