/*
 * Decodes a GIF on its own thread. run reads the header and global color table, then walks the
 * blocks, turning each image descriptor into a full-screen ARGB bitmap composited on a shared
 * canvas. Graphic control extensions set disposal, transparency and delay for the next image only,
 * and these are reset after it. Frames are appended to a linked list under the object lock, so
 * another thread can call next, getFirstImage or getFrameCount while decoding continues. free
 * stops the loop and drops the list. The constructor chooses whether bytes come from a byte array
 * or a stream.
 */
package com.lanveria.texas.room.chat;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * gif解析线程：逐帧解码GIF（LZW），每解出一帧通过GifAction.parseOk(true, 帧序号从1开始)通知，
 * 全部解完通知parseOk(true, -1)，出错通知parseOk(false, -1)。
 * 帧按顺序串成循环链表，next()依次取出。
 */
public class GifDecoder extends Thread {
	// LZW最大码表
	private static final int MAX_CODES = 4096;

	private InputStream in;
	private byte[] data;
	private GifAction action;
	// 调用free之后停止解码、不再回调
	private volatile boolean freed = false;

	// 逻辑屏幕
	private int width;
	private int height;
	private int[] globalTable;
	// 画布：前面各帧叠加后的结果
	private int[] canvas;
	// 处置方式3时保存的画布
	private int[] saved;

	// 图形控制扩展，只作用于下一帧
	private int dispose = 0;
	private boolean transparent = false;
	private int transIndex;
	private int delay = 0;

	// 上一帧的区域和处置方式
	private int lastDispose = 0;
	private int lastX, lastY, lastW, lastH;

	// 数据子块
	private byte[] block = new byte[256];
	private int blockSize = 0;
	private int blockPos = 0;
	private boolean blockEnd = false;

	// 帧链表
	private GifFrame gifFrame;
	private GifFrame lastFrame;
	private GifFrame currentFrame;
	private int frameCount = 0;

	public GifDecoder(byte[] data, GifAction action) {
		this.data = data;
		this.action = action;
	}

	public GifDecoder(InputStream is, GifAction action) {
		this.in = is;
		this.action = action;
	}

	@Override
	public void run() {
		// The stream is buffered because the decoder reads one byte per call.
		InputStream is = in != null ? new BufferedInputStream(in) : new ByteArrayInputStream(data);
		boolean ok;
		try {
			readHeader(is);
			readContents(is);
			// A file that parses cleanly but contains no image still counts as a failure.
			ok = frameCount > 0;
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// After free, no final callback is made.
		if (!freed) {
			action.parseOk(ok, -1);
		}
	}

	/**
	 * 停止解码并放开所有帧
	 */
	public synchronized void free() {
		freed = true;
		gifFrame = null;
		lastFrame = null;
		currentFrame = null;
		frameCount = 0;
	}

	public synchronized Bitmap getFirstImage() {
		return gifFrame != null ? gifFrame.image : null;
	}

	public synchronized int getFrameCount() {
		return frameCount;
	}

	/**
	 * 取出下一帧，到最后一帧后回到第一帧
	 */
	public synchronized GifFrame next() {
		// Wraps to the head at the end and on the first call. Returns null before any frame is
		// added or after free.
		if (currentFrame == null || currentFrame.nextFrame == null) {
			currentFrame = gifFrame;
		} else {
			currentFrame = currentFrame.nextFrame;
		}
		return currentFrame;
	}

	private synchronized boolean addFrame(GifFrame frame) {
		if (freed) {
			return false;
		}
		if (lastFrame == null) {
			gifFrame = frame;
		} else {
			lastFrame.nextFrame = frame;
		}
		lastFrame = frame;
		frameCount++;
		return true;
	}

	private int read(InputStream is) throws IOException {
		int b = is.read();
		if (b < 0) {
			throw new EOFException("gif truncated");
		}
		return b;
	}

	private int readShort(InputStream is) throws IOException {
		// Little-endian order. For example, bytes 0x20 0x03 give 0x0320, which is 800.
		return read(is) | (read(is) << 8);
	}

	private int[] readColorTable(InputStream is, int size) throws IOException {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Alpha is forced opaque, and R, G and B are taken in file order.
			table[i] = 0xff000000 | (read(is) << 16) | (read(is) << 8) | read(is);
		}
		return table;
	}

	private void readHeader(InputStream is) throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read(is));
		}
		// Only the "GIF" prefix is checked; the three version characters after it are not.
		if (!id.toString().startsWith("GIF")) {
			throw new IOException("not a gif");
		}
		width = readShort(is);
		height = readShort(is);
		int packed = read(is);
		read(is); // 背景色索引：处置方式2按透明清除，不用它
		read(is); // 像素宽高比
		if ((packed & 0x80) != 0) {
			// The table holds 2^(n+1) entries. For example, low bits of 7 give 2<<7 = 256 entries.
			globalTable = readColorTable(is, 2 << (packed & 7));
		}
		// A new int array is all zeros, so the canvas starts fully transparent.
		canvas = new int[width * height];
	}

	private void readContents(InputStream is) throws IOException {
		while (!freed) {
			int code = read(is);
			// 0x2C is an image descriptor, 0x21 an extension introducer and 0x3B the trailer. Any
			// other byte aborts decoding.
			if (code == 0x2C) {
				readImage(is);
			} else if (code == 0x21) {
				if (read(is) == 0xF9) {
					readGraphicControl(is);
				} else {
					// The label byte has already been read. Other extensions are skipped by
					// draining their sub-blocks.
					skipBlocks(is);
				}
			} else if (code == 0x3B) {
				return;
			} else {
				throw new IOException("bad gif block " + code);
			}
		}
	}

	private void readGraphicControl(InputStream is) throws IOException {
		read(is); // 块大小，固定4
		int packed = read(is);
		// Bits 2 to 4 hold the disposal method. For example, packed 0x09 gives (0x08>>2) = 2 with
		// the transparency bit set.
		dispose = (packed & 0x1C) >> 2;
		transparent = (packed & 1) != 0;
		// 延时单位1/100秒
		delay = readShort(is) * 10;
		transIndex = read(is);
		read(is); // 块结束
	}

	private void skipBlocks(InputStream is) throws IOException {
		int size;
		while ((size = read(is)) > 0) {
			for (int i = 0; i < size; i++) {
				read(is);
			}
		}
	}

	private void readImage(InputStream is) throws IOException {
		int ix = readShort(is);
		int iy = readShort(is);
		int iw = readShort(is);
		int ih = readShort(is);
		int packed = read(is);
		boolean interlace = (packed & 0x40) != 0;
		int[] table = globalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(is, 2 << (packed & 7));
		}
		if (table == null) {
			throw new IOException("gif without color table");
		}
		// The pixel data is decoded before disposal is applied, but the canvas is only changed
		// after this point.
		byte[] indexes = decodeImageData(is, iw * ih);

		// 先按上一帧的处置方式处理画布
		if (lastDispose == 2) {
			for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
				for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && saved != null) {
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		// The copy is taken before this frame draws, so the next frame can restore the canvas as
		// it was beneath this one.
		if (dispose == 3) {
			saved = canvas.clone();
		}

		// 交错存储的行按 0,8,16.. / 4,12.. / 2,6.. / 1,3.. 的顺序
		int pass = 0;
		int step = interlace ? 8 : 1;
		int row = 0;
		// The output is stored row by row, and for interlaced images the loop maps each stored row
		// to a screen row. For ih=10 the screen rows are 0,8 then 4 then 2,6 then 1,3,5,7,9.
		for (int i = 0; i < ih; i++) {
			while (interlace && row >= ih) {
				pass++;
				row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
				step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
			}
			int y = iy + row;
			if (y < height) {
				for (int j = 0; j < iw; j++) {
					int x = ix + j;
					int index = indexes[i * iw + j] & 0xff;
					// Pixels that are off-screen, transparent or indexed past the table are
					// skipped, which keeps the canvas value left by earlier frames.
					if (x < width && !(transparent && index == transIndex) && index < table.length) {
						canvas[y * width + x] = table[index];
					}
				}
			}
			row += step;
		}

		// Each frame is a full copy of the canvas, so memory grows by width*height*4 bytes per
		// frame.
		Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
		// 延时为0的GIF按100毫秒播放
		if (addFrame(new GifFrame(image, delay > 0 ? delay : 100))) {
			action.parseOk(true, frameCount);
		}

		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// The control extension applies to one image only, so its values are reset here.
		dispose = 0;
		transparent = false;
		delay = 0;
	}

	/**
	 * 取数据子块里的下一个字节，子块结束返回-1
	 */
	private int nextByte(InputStream is) throws IOException {
		// The current sub-block is used up, so the next one is loaded. A zero-size block is the
		// terminator, and after it every call returns -1 without reading.
		if (blockPos >= blockSize) {
			if (blockEnd) {
				return -1;
			}
			blockSize = read(is);
			blockPos = 0;
			if (blockSize == 0) {
				blockEnd = true;
				return -1;
			}
			for (int i = 0; i < blockSize; i++) {
				block[i] = (byte) read(is);
			}
		}
		return block[blockPos++] & 0xff;
	}

	/**
	 * LZW解码一帧的颜色索引
	 */
	private byte[] decodeImageData(InputStream is, int pixelCount) throws IOException {
		byte[] out = new byte[pixelCount];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		// One extra slot, because the KwKwK case pushes the first character on top of a full
		// chain.
		byte[] stack = new byte[MAX_CODES + 1];

		int minCodeSize = read(is);
		// For minCodeSize 8: clear is 256, end is 257, the first free code is 258, and codes start
		// 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		// The sub-block reader state is reset, because each image has its own sub-block sequence.
		blockSize = 0;
		blockPos = 0;
		blockEnd = false;

		int oldCode = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int top = 0;
		int pi = 0;
		decode: while (pi < pixelCount) {
			if (top == 0) {
				while (bits < codeSize) {
					int b = nextByte(is);
					if (b < 0) {
						break decode;
					}
					// Codes are packed least-significant bit first, across byte boundaries.
					datum |= b << bits;
					bits += 8;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// An end code, or a code beyond the next free slot, stops decoding. Pixels not
				// reached stay at index 0.
				if (code == end || code > available) {
					break;
				}
				// The first code after a clear must be a literal. It is emitted directly and
				// becomes the previous string.
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// 码还不在表里（KwKwK）：等于前一串加上前一串的首字符
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				// Walks the prefix chain down to a root code, pushing suffixes so that popping the
				// stack yields the string in order.
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// Width grows when the next free code needs another bit. For example, at 9
					// bits the mask is 511; available reaching 512 makes the size 10 and the mask
					// 511+512 = 1023. It never goes past 12 bits.
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			// Emits one pixel per iteration by popping the stack, so a long string spans several
			// iterations without reading new codes.
			out[pi++] = stack[--top];
		}
		// 跳过本帧剩余的数据子块
		if (!blockEnd) {
			skipBlocks(is);
		}
		return out;
	}
}
