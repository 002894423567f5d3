/*
 * Stand-in of the device server platform's session: one device connection, with its properties and
 * connectors.
 */
package net.syralia.dp.api;

import net.syralia.dp.apicomp.log.LogType;

public interface Session {

	public String getDeviceIdentifier();

	public Object getProperty(String name);

	public void setProperty(String name, Object value);

	public Object getConnector(String name);

	/**
	 * Ends the session: the connectors are cleaned up and the connection closed.
	 */
	public void done();

	public void log(String message, LogType type);

	public void log(Loggable message, LogType type);
}
