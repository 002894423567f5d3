/*
 * Stand-in of the device server platform's device manager: the devices with their type and
 * architecture, the defined device types, and per device and target the firmware it runs.
 */
package net.syralia.dp.api.srvint;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apisrvint.DeviceFirmware;

public class DeviceManager {

	private Map devices = new HashMap();      // id -> { type, architecture }
	private Map firmware = new HashMap();     // id -> Map of target -> DeviceFirmware
	private Set deviceTypes = new HashSet();

	public synchronized void addDevice(String id, String type, String architecture) {
		devices.put(id, new String[] { type, architecture });
		deviceTypes.add(type);
	}

	public synchronized String getType(DeviceMember m) {
		String[] device = (String[]) devices.get(m.getID());
		return device == null ? null : device[0];
	}

	public synchronized String getArchitecture(DeviceMember m) {
		String[] device = (String[]) devices.get(m.getID());
		return device == null ? null : device[1];
	}

	public synchronized boolean isDeviceTypeDefined(String type) {
		return deviceTypes.contains(type);
	}

	public synchronized void addDeviceType(String type) {
		deviceTypes.add(type);
	}

	public synchronized int getNumberOfDevicesUsingType(String type) {
		int count = 0;
		Iterator iter = devices.values().iterator();
		while (iter.hasNext()) {
			if (((String[]) iter.next())[0].equals(type))
				count++;
		}
		return count;
	}

	/**
	 * Null when the device has no record for that target.
	 */
	public synchronized DeviceFirmware getDeviceFirmware(DeviceMember m, int target) {
		Map targets = (Map) firmware.get(m.getID());
		return targets == null ? null : (DeviceFirmware) targets.get(new Integer(target));
	}

	public synchronized void setDeviceFirmware(DeviceMember m, int target, int version) {
		Map targets = (Map) firmware.get(m.getID());
		if (targets == null) {
			targets = new HashMap();
			firmware.put(m.getID(), targets);
		}
		targets.put(new Integer(target), new DeviceFirmware(target, version, new Date()));
	}

	/**
	 * The firmware records of every device of that type.
	 */
	public synchronized List getDeviceFirmwareList(String type) {
		List list = new ArrayList();
		Iterator iter = firmware.keySet().iterator();
		while (iter.hasNext()) {
			String id = (String) iter.next();
			if (type.equals(getType(new DeviceMember(id))))
				list.addAll(((Map) firmware.get(id)).values());
		}
		return list;
	}
}
