/*
 * Stand-in of the device server platform's facility: the server end of one subchannel of a device
 * connection.
 */
package net.syralia.edp.server;

import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.protocol.common.DeviceIdentifier;

public interface Facility {

	public void setDeviceID(DeviceIdentifier id);

	public void setOutgoingMessageReceiver(OutgoingMessageReceiver omr);

	public void processIncomingMessage(Message m);
}
