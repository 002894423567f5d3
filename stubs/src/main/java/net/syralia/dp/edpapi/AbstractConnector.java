/*
 * Stand-in of the device server platform's connector: the session's side of a facility.
 */
package net.syralia.dp.edpapi;

import net.syralia.dp.api.Session;
import net.syralia.dp.apiint.ConnectionSession;

public abstract class AbstractConnector {

	protected Session session;

	public AbstractConnector(ConnectionSession cs) {
		session = cs;
	}

	/**
	 * Called when the session is done.
	 */
	public void cleanup() {
	}
}
