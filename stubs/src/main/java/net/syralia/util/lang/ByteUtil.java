/*
 * Stand-in of the device server platform's byte helpers: multi-byte values, big-endian.
 */
package net.syralia.util.lang;

public class ByteUtil {

	public static int getMultiByte(byte[] data, int offset, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	public static void setMultiByte(byte[] data, int offset, int len, int value) {
		for (int i = len - 1; i >= 0; i--) {
			data[offset + i] = (byte) value;
			value >>= 8;
		}
	}
}
