/*
 * Stand-in of the device server platform's query object of the firmwareUpgrade table.
 */
package net.syralia.dp.db;

public class FirmwareUpgradeSQLObj extends SQLObj {

	public void setVersionOld(int version) {
		set("versionOld", new Integer(version));
	}

	public void setTarget(int target) {
		set("target", new Integer(target));
	}

	public void setDeviceType(String deviceType) {
		set("deviceType", deviceType);
	}
}
