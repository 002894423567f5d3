/*
 * Stand-in of the device server platform's log: prints each entry on standard output.
 */
package net.syralia.util.log;

public class Log {

	public static void log(Object source, String msg, int level, int category) {
		log(source, msg);
	}

	public static void log(Object source, String msg) {
		String name = source == null ? "" : source.getClass().getName();
		System.out.println("[log] " + name.substring(name.lastIndexOf('.') + 1) + ": " + msg);
	}
}
