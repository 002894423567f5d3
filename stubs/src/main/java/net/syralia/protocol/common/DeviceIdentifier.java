/*
 * Stand-in of the device server platform's device identifier.
 */
package net.syralia.protocol.common;

public class DeviceIdentifier {

	private String id;

	public DeviceIdentifier(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}
}
