/*
 * Stand-in of the device server platform's strategy context.
 */
package net.syralia.dp.api;

public class Context {

	private Session session;

	public Context(Session s) {
		session = s;
	}

	public Session getSession() {
		return session;
	}
}
