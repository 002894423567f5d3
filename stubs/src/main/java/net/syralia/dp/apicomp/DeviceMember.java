/*
 * Stand-in of the device server platform's device reference.
 */
package net.syralia.dp.apicomp;

public class DeviceMember {

	private String id;

	public DeviceMember(String deviceId) {
		id = deviceId;
	}

	public String getID() {
		return id;
	}
}
