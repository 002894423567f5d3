/*
 * Stand-in of the device server platform's message end: it processes the messages that come in
 * and hands the ones it sends to its outgoing message receiver.
 */
package net.syralia.edp.common.message;

public abstract class AbstractIncomingMessageEnd {

	private OutgoingMessageReceiver receiver;

	public AbstractIncomingMessageEnd(OutgoingMessageReceiver omr) {
		receiver = omr;
	}

	public void setOutgoingMessageReceiver(OutgoingMessageReceiver omr) {
		receiver = omr;
	}

	protected void sendOutgoingMessage(Message m) {
		receiver.receiveOutgoingMessage(m);
	}

	public abstract void processIncomingMessage(Message m);
}
