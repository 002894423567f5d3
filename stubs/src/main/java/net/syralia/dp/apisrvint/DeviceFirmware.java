/*
 * Stand-in of the device server platform's record of the firmware version a device runs on a
 * target.
 */
package net.syralia.dp.apisrvint;

import java.util.Date;

public class DeviceFirmware {

	private int target;
	private int version;
	private Date lastUpdated;

	public DeviceFirmware(int target, int version, Date lastUpdated) {
		this.target = target;
		this.version = version;
		this.lastUpdated = lastUpdated;
	}

	public int getTarget() {
		return target;
	}

	public int getVersion() {
		return version;
	}

	public Date getTargetLastUpdated() {
		return lastUpdated;
	}
}
