/*
 * Stand-in of the device server platform's firmware upgrade row: the version a target of a device
 * type is upgraded to from an old version, for the devices of a group if one is named.
 */
package net.syralia.dp.apisrvint;

import net.syralia.dp.db.FirmwareUpgradeSQLObj;

public class FirmwareUpgrade extends FirmwareUpgradeSQLObj {

	private int versionOld;
	private int versionNew;
	private int target;
	private String deviceType;
	private String groupQualifier;

	public FirmwareUpgrade(int versionOld, int versionNew, int target, String deviceType,
			String deviceArchitecture, String description, String groupQualifier) {
		this.versionOld = versionOld;
		this.versionNew = versionNew;
		this.target = target;
		this.deviceType = deviceType;
		this.groupQualifier = groupQualifier;
		setVersionOld(versionOld);
		setTarget(target);
		setDeviceType(deviceType);
	}

	public int getVersionOld() {
		return versionOld;
	}

	public int getVersionNew() {
		return versionNew;
	}

	public void setVersionNew(int version) {
		versionNew = version;
	}

	public int getTarget() {
		return target;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getGroupQualifier() {
		return groupQualifier;
	}

	public void setGroupQualifier(String gq) {
		groupQualifier = gq;
	}
}
