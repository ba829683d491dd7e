/*
 * Encrypts and decrypts byte arrays with the TEA block cipher, handling each 8-byte block on its
 * own. encrypt pads the data to a whole number of blocks and runs 32 rounds per block. decrypt
 * runs the rounds backwards and then removes as many bytes as the last byte says. toKey, readInt
 * and writeInt convert between bytes and big-endian ints.
 */
package com.vellazo.sdk.util;

import java.util.Arrays;

/**
 * TEA 加解密
 * 
 * 密钥取前16字节（不足补0）作为4个大端32位整数；明文按 PKCS#5 方式补齐为8字节的整数倍
 * （补 n 个值为 n 的字节，n 为1到8），每8字节一组用 TEA（32轮）分别加密
 */
public class Crypter {

	private static final int DELTA = 0x9E3779B9;

	public byte[] encrypt(byte[] data, byte[] key) {
		int[] k = toKey(key);
		// The pad is 1..8 bytes. A 13-byte input gets three bytes of 3, making 16; a 16-byte input
		// gets a full block of eight 8s.
		int pad = 8 - data.length % 8;
		byte[] out = Arrays.copyOf(data, data.length + pad);
		Arrays.fill(out, data.length, out.length, (byte) pad);
		for (int i = 0; i < out.length; i += 8) {
			int v0 = readInt(out, i);
			int v1 = readInt(out, i + 4);
			int sum = 0;
			for (int r = 0; r < 32; r++) {
				sum += DELTA;
				v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
				v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
			}
			writeInt(out, i, v0);
			writeInt(out, i + 4, v1);
		}
		return out;
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		int[] k = toKey(key);
		byte[] out = data.clone();
		for (int i = 0; i < out.length; i += 8) {
			int v0 = readInt(out, i);
			int v1 = readInt(out, i + 4);
			// DELTA * 32 wraps in int arithmetic to the same sum that 32 additions reach in
			// encrypt, so decryption starts where encryption ended.
			int sum = DELTA * 32;
			for (int r = 0; r < 32; r++) {
				v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
				v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
				sum -= DELTA;
			}
			writeInt(out, i, v0);
			writeInt(out, i + 4, v1);
		}
		// The last byte gives the pad length; for example, a trailing 0x03 removes three bytes.
		return Arrays.copyOf(out, out.length - (out[out.length - 1] & 0xFF));
	}

	private static int[] toKey(byte[] key) {
		// Keys shorter than 16 bytes are padded with zeros, and bytes past 16 are ignored.
		byte[] k = Arrays.copyOf(key, 16);
		return new int[] { readInt(k, 0), readInt(k, 4), readInt(k, 8), readInt(k, 12) };
	}

	private static int readInt(byte[] b, int off) {
		// & 0xFF stops bytes of 0x80 and above from sign-extending into the higher bits.
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
