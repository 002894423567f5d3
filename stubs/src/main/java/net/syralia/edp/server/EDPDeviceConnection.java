/*
 * Stand-in of the device server platform's device connection: its facilities by name and
 * subchannel. Messages from the device reach the facility of their subchannel until it is closed,
 * one at a time, and not while the host holds the connection to run a strategy on it.
 */
package net.syralia.edp.server;

import java.util.HashMap;
import java.util.Map;

import net.syralia.edp.common.message.Message;

public class EDPDeviceConnection {

	private Map facilities = new HashMap();
	private Map subchannels = new HashMap();
	private boolean closed;

	public void addFacility(String name, int subchannel, Facility f) {
		facilities.put(name, f);
		subchannels.put(new Integer(subchannel), f);
	}

	public Facility getFacility(String name) {
		return (Facility) facilities.get(name);
	}

	/**
	 * A message from the device on that subchannel; dropped once the connection is closed.
	 */
	public synchronized void receive(int subchannel, Message m) {
		Facility f = (Facility) subchannels.get(new Integer(subchannel));
		if (!closed && f != null)
			f.processIncomingMessage(m);
	}

	public void close() {
		closed = true;
	}
}
