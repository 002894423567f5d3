/*
 * Stand-in of the device server platform's device group.
 */
package net.syralia.dp.apisrvint;

import java.util.List;

public class Group {

	private List members;

	public Group(List deviceIds) {
		members = deviceIds;
	}

	public boolean isMember(String deviceId) {
		return members.contains(deviceId);
	}
}
