/*
 * Stand-in of the device server platform's group manager failure.
 */
package net.syralia.dp.apisrvint;

public class GroupManagerException extends Exception {

	public GroupManagerException(String msg) {
		super(msg);
	}
}
