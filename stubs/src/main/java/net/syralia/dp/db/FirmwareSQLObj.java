/*
 * Stand-in of the device server platform's query object of the firmware table.
 */
package net.syralia.dp.db;

public class FirmwareSQLObj extends SQLObj {

	public void setVersion(int version) {
		set("version", new Integer(version));
	}

	public void setTarget(int target) {
		set("target", new Integer(target));
	}

	public void setDeviceType(String deviceType) {
		set("deviceType", deviceType);
	}

	public void setDeviceArchitecture(String deviceArchitecture) {
		set("deviceArchitecture", deviceArchitecture);
	}
}
