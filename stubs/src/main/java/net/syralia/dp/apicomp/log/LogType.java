/*
 * Stand-in of the device server platform's kinds of log entry, made with their source.
 */
package net.syralia.dp.apicomp.log;

public class LogType {

	private String name;
	private Object source;

	protected LogType(String name, Object source) {
		this.name = name;
		this.source = source;
	}

	public String toString() {
		String s = source.getClass().getName();
		return name + " " + s.substring(s.lastIndexOf('.') + 1);
	}
}
