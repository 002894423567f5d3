/*
 * Stand-in of the device server platform's server of one application.
 */
package net.syralia.dp.api;

public class Server {

	private Strategy newConnectionStrategy;

	public void setNewConnectionStrategy(Strategy s) {
		newConnectionStrategy = s;
	}

	public Strategy getNewConnectionStrategy() {
		return newConnectionStrategy;
	}
}
