/*
 * Growable byte buffer that appends arrays in order; when a write would overflow, the array is
 * reallocated to exactly the needed size and the bytes already written are copied over.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

public class PicData {
	private byte[] buffer = new byte[256];
	private int position;

	private void resetLength(int length) {
		byte[] temp = buffer;
		buffer = new byte[length];
		for (int i = 0; i < position; i++) {
			buffer[i] = temp[i];
		}
	}

	public void writeByte(byte[] bytes) {
		if (position + bytes.length > buffer.length) {
			resetLength(position + bytes.length);
		}
		for (int i = 0; i < bytes.length; i++) {
			buffer[position + i] = bytes[i];
		}
		position = position + bytes.length;
	}

	/**
	 * Returns the backing array, which can be longer than getLength because it starts at 256
	 * bytes.
	 */
	public byte[] getData() {
		return buffer;
	}

	public void replace(int index, byte newb) {
		buffer[index] = newb;
	}

	public int getLength() {
		return position;
	}
}
