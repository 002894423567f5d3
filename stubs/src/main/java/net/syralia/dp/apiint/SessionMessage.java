/*
 * Stand-in of the device server platform's message of a connector to its session.
 */
package net.syralia.dp.apiint;

import net.syralia.dp.api.Session;
import net.syralia.dp.edpapi.AbstractConnector;

public class SessionMessage {

	protected Session session;
	protected AbstractConnector connector;

	public SessionMessage(Session s, AbstractConnector c) {
		session = s;
		connector = c;
	}
}
