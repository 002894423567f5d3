/*
 * Stand-in of the device server platform's connection of a session.
 */
package net.syralia.dp.apiint;

import net.syralia.edp.server.EDPDeviceConnection;

public class Connection {

	private EDPDeviceConnection connection;

	public Connection(EDPDeviceConnection dc) {
		connection = dc;
	}

	public EDPDeviceConnection getConnection() {
		return connection;
	}
}
