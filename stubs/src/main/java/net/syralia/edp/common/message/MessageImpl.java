/*
 * Stand-in of the device server platform's protocol message: its bytes.
 */
package net.syralia.edp.common.message;

public class MessageImpl implements Message {

	private byte[] data;

	public MessageImpl(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
