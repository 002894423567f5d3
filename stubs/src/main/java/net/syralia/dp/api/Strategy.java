/*
 * Stand-in of the device server platform's strategy, run on an event of a server.
 */
package net.syralia.dp.api;

public interface Strategy {

	public void execute(Context c);
}
