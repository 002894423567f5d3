/*
 * Stand-in of the device server platform's minor log entry.
 */
package net.syralia.dp.apicomp.log;

public class MinorLog extends LogType {

	public MinorLog(Object source) {
		super("minor", source);
	}
}
