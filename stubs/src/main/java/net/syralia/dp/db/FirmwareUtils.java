/*
 * Stand-in of the device server platform's firmware queries over what devices reported, read from
 * the DeviceManager.
 */
package net.syralia.dp.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apisrvint.DeviceFirmware;

public class FirmwareUtils {

	/**
	 * The targets devices of that type reported, each once.
	 */
	public static List getFirmwareTargets(String deviceType) {
		List list = new ArrayList();
		Iterator iter = getDeviceFirmware(deviceType).iterator();
		while (iter.hasNext()) {
			Integer target = new Integer(((DeviceFirmware) iter.next()).getTarget());
			if (!list.contains(target))
				list.add(target);
		}
		return list;
	}

	/**
	 * The versions devices of that type run on that target, each once.
	 */
	public static List getFirmwareVersions(String deviceType, int target) {
		List list = new ArrayList();
		Iterator iter = getDeviceFirmware(deviceType).iterator();
		while (iter.hasNext()) {
			DeviceFirmware df = (DeviceFirmware) iter.next();
			Integer version = new Integer(df.getVersion());
			if (df.getTarget() == target && !list.contains(version))
				list.add(version);
		}
		return list;
	}

	public static int getDevicesCount(String deviceType, int target, int version) {
		int count = 0;
		Iterator iter = getDeviceFirmware(deviceType).iterator();
		while (iter.hasNext()) {
			DeviceFirmware df = (DeviceFirmware) iter.next();
			if (df.getTarget() == target && df.getVersion() == version)
				count++;
		}
		return count;
	}

	private static List getDeviceFirmware(String deviceType) {
		return ServerInfo.getInstance().getDeviceManager().getDeviceFirmwareList(deviceType);
	}
}
