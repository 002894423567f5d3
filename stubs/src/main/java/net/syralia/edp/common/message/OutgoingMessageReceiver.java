/*
 * Stand-in of the device server platform's link towards the device.
 */
package net.syralia.edp.common.message;

public interface OutgoingMessageReceiver {

	public void receiveOutgoingMessage(Message m);
}
