/*
 * Stand-in of the device server platform's session of a device connection. What it logs is printed
 * with the device's id.
 */
package net.syralia.dp.apiint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.syralia.dp.api.Loggable;
import net.syralia.dp.api.Session;
import net.syralia.dp.apicomp.log.LogType;
import net.syralia.dp.edpapi.AbstractConnector;

public class ConnectionSession implements Session {

	private String deviceId;
	private Connection connection;
	private Map properties = new HashMap();
	private Map connectors = new HashMap();
	private boolean done;

	public ConnectionSession(String deviceId, Connection c) {
		this.deviceId = deviceId;
		connection = c;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getDeviceIdentifier() {
		return deviceId;
	}

	public synchronized Object getProperty(String name) {
		return properties.get(name);
	}

	public synchronized void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public synchronized void addConnector(String name, AbstractConnector c) {
		connectors.put(name, c);
	}

	public synchronized Object getConnector(String name) {
		return connectors.get(name);
	}

	public synchronized void done() {
		Iterator iter = connectors.values().iterator();
		while (iter.hasNext())
			((AbstractConnector) iter.next()).cleanup();
		connection.getConnection().close();
		done = true;
		System.out.println("[" + deviceId + "] session ended");
		notifyAll();
	}

	/**
	 * Waits at most that long for the session to end; true when it did.
	 */
	public synchronized boolean waitDone(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return done;
	}

	public void log(String message, LogType type) {
		System.out.println("[" + deviceId + "] " + type + ": " + message);
	}

	public void log(Loggable message, LogType type) {
		log(String.valueOf(message), type);
	}
}
