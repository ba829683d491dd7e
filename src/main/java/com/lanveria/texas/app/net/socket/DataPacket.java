/*
 * Builds and parses packets made of a 13-byte header followed by a payload. To send, call
 * writeBegin first: it allocates a 256-byte buffer and fills the fixed header fields. The write
 * methods then append little-endian values at position, growing the buffer as needed. writeEnd
 * fills in the length, sequence and encryption byte and trims the buffer, after which getPacket
 * returns it. To receive, the byte[] constructor wraps a whole packet and readBegin decodes the
 * payload. The read methods then consume values in the order they were written.
 */
package com.lanveria.texas.app.net.socket;

import java.io.UnsupportedEncodingException;

/**
 * 数据包操作类 数据类型分为：byte，short,int,longint,string
 * 
 * 存储和解析时将整形类型默认存为小尾顺序
 */
public class DataPacket {
	private byte[] buffer;
	private int position;
	/**
	 * Shared by all packets. writeEnd stamps its current value into header bytes 9 to 12 and then
	 * increments it; setSequence resets it.
	 */
	private static int sequence;

	public DataPacket() {
		
	}

	public DataPacket(byte[] data) {
		this.buffer = data;
	}

	public static void setSequence(int seq) {
		sequence = seq;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	/**
	 * Grows the buffer by half, for example from 256 to 384 bytes, and copies over the bytes
	 * already written.
	 */
	private void resetLength() {
		byte[] old = buffer;

		buffer = new byte[old.length * 3 / 2];
		for (int i = 0; i < old.length; i++) {
			buffer[i] = old[i];
		}

	}

	public void writeByte(int data) {
		if (position >= buffer.length) {
			resetLength();
		}
		buffer[position++] = (byte) data;
	}

	public void writeInt(int data) {
		byte[] x = FunctionUtils.intToByteArray(data);
		if (position + 3 >= buffer.length) {
			resetLength();
		}
		buffer[position++] = x[0];
		buffer[position++] = x[1];
		buffer[position++] = x[2];
		buffer[position++] = x[3];
	}

	public void writeInt64(long val) {
		// Splits the value into low and high 32-bit words, low first; for example 2^32 + 5 gives l
		// = 5 and h = 1.
		int l = (int) (val % (long) Math.pow(2, 32));
		int h = (int) (val / (long) Math.pow(2, 32));
		writeInt(l);
		writeInt(h);
	}

	public void writeShort(int data) {

		byte[] x = FunctionUtils.shortToByteArray(data);
		if (position + 1 >= buffer.length) {
			resetLength();
		}
		buffer[position++] = x[0];
		buffer[position++] = x[1];
	}

	public void writeString(String data) {
		byte[] databs = null; // 服务器编码转换 UTF-8
		try {
			if (null == data) {
				databs = "".getBytes("utf-8");
			} else {
				databs = data.getBytes("utf-8");	
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int databsLength = databs.length;
		// The length prefix counts the trailing zero byte, so "ab" is written as 03 00 00 00 61 62
		// 00 and null as 01 00 00 00 00.
		this.writeInt(databsLength + 1);
		// Loops because one growth may not be enough for a long string; it needs room for
		// databsLength bytes plus the zero.
		while (position + databsLength >= buffer.length) {
			this.resetLength();
		}
		for (int i = 0; i < databsLength; i++) {
			buffer[position++] = databs[i];
		}
		buffer[position++] = 0;
	}

	public void writeBegin(int cmd, int ver, int subver) {
		buffer = new byte[256];
		// Bytes 6 to 12 are left for writeEnd, and the payload starts at offset 13.
		position = ConstantUtils.HEADER_SIZE;
		buffer[0] = 'I';
		buffer[1] = 'C';
		byte[] temp = FunctionUtils.shortToByteArray(cmd);
		buffer[2] = temp[0];
		buffer[3] = temp[1];
		buffer[4] = (byte) ver;
		buffer[5] = (byte) subver;
	}

	public void writeEnd() {
		// The length counts only the payload, so a header-only packet records 0.
		byte[] temp = FunctionUtils.shortToByteArray(position - ConstantUtils.HEADER_SIZE);
		buffer[6] = temp[0];
		buffer[7] = temp[1];

		byte[] seq = FunctionUtils.intToByteArray(sequence++);
		buffer[9] = seq[0];
		buffer[10] = seq[1];
		buffer[11] = seq[2];
		buffer[12] = seq[3];
		byte[] newBuffer = new byte[position];  //此时才知道真正需要的大小长度
		for (int i=0;i<newBuffer.length;i++){
			newBuffer[i] = buffer[i];
		}
		// Runs only after the header is complete, and only over the trimmed payload from byte 13
		// to the end. Its return value goes in byte 8, which readBegin later passes back to
		// CrevasseBuffer.
		newBuffer[8] = (byte)BufferEncrypt.EncryptBuffer(newBuffer, ConstantUtils.HEADER_SIZE, newBuffer.length,  BufferEncrypt.m_SendByteMap);
		buffer = newBuffer;
	}

	public byte[] getPacket() {
		return buffer;
	}

	public void readBegin(){
		// Must come before any read. It decodes the payload with the key byte at index 8 and moves
		// position to the start of the payload.
		BufferEncrypt.CrevasseBuffer(buffer, ConstantUtils.HEADER_SIZE, buffer.length, buffer[8], BufferEncrypt.m_RecvByteMap);
		position = ConstantUtils.HEADER_SIZE;
	}

	public byte readByte() {
		return buffer[position++];
	}

	/**
	 * Returns a long because toInteger gives the unsigned value, from 0 to 4294967295.
	 */
	public long readInt() {
		byte[] result = { buffer[position++], buffer[position++],
				buffer[position++], buffer[position++] };
		return FunctionUtils.toInteger(result);
	}

	public long readInt64() {
		long l = readInt();
		long h = readInt();
		if (l < 0) {
			long a = (long) Math.pow(2, 31);
			l = a + (-l);
		}
		// Combines the words as h * 2^32 + l; for example l = 5 and h = 1 gives 4294967301.
		return (long) Math.pow(2, 32) * h + l;
	}

	public int readShort() {
		byte[] result = { buffer[position++], buffer[position++] };
		return FunctionUtils.toShort(result);
	}

	public String readString() {
		String ret = null;
		// 四个字节为字符串的长度
		byte[] headbs = { buffer[position++], buffer[position++],
				buffer[position++], buffer[position++] };
		int strLen = (int) FunctionUtils.toInteger(headbs);
		byte[] strbs = new byte[strLen];
		for (int i = 0; i < strLen; i++) {
			strbs[i] = buffer[position++];
		}
		try {
			// The length read includes the zero terminator, which is dropped here. A length of 0
			// makes this call throw; the exception is caught and null is returned.
			ret = new String(strbs, 0, strbs.length - 1, "utf-8"); // 最后一个字节为0
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
