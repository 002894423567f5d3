/*
 * Stand-in of the device server platform's stat log entry.
 */
package net.syralia.dp.apicomp.log;

public class StatLog extends LogType {

	public StatLog(Object source) {
		super("stat", source);
	}
}
