/*
 * Stand-in of the device server platform's protocol message.
 */
package net.syralia.edp.common.message;

public interface Message {

	public byte[] getData();
}
