/*
 * Stand-in of the device server platform's debug log entry.
 */
package net.syralia.dp.apicomp.log;

public class DebugApp extends LogType {

	public DebugApp(Object source) {
		super("debug", source);
	}
}
