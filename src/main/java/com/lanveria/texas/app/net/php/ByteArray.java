package com.lanveria.texas.app.net.php;

import java.io.UnsupportedEncodingException;

public class ByteArray {
	private byte[] buffer =new byte[1024];
	private int position;
	public int length;

	public byte get(int position){
		return buffer[position];
	}

	/**
	 * Appends the UTF-8 bytes of the string at the current write position.
	 * @param str
	 */
	public void writeUTFBytes(String str){
		byte[] temp = null;
		try {
			temp = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < temp.length; i++) {
			set(position++, temp[i]);
		}
	}

	/**
	 * Stores a byte, growing the buffer when the position lies beyond it.
	 * @param position
	 * @param value
	 */
	public void set(int position,byte value){
		// When the position is past the end, the buffer grows to exactly position + 1, so each
		// write beyond the current size copies the whole array.
		if (position >= buffer.length) {
			byte[] temp = new byte[position + 1];
			for (int i = 0; i < buffer.length; i++) {
				temp[i] = buffer[i];
			}
			temp[position] = value;
			buffer=temp;
		} else {
			buffer[position] = value;
		}
		// length is the highest written index plus one; writing below it never shrinks it.
		length = length > position ? length : position + 1;
	}
}
