/*
 * Builds and saves the firmware settings page for one device type. load merges targets and
 * versions known from stored firmware (FirmwareFromDatabase) with those reported by devices
 * (FirmwareUtils). For each target it lists the versions newest first, with install date, device
 * count, description, current upgrade path and group qualifier, plus the choices for each. It ends
 * with an extra "Unknown" row for devices not counted. save walks the same merged targets and
 * versions, reads request parameters named from target and version, and writes a replacement or
 * no-replacement rule per version through FirmwareToDatabase; it then deletes images marked for
 * removal. The option texts built in load ("to " plus a version, or "None") are the values save
 * parses back.
 */
package net.syralia.fw.webadmin;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apisrvint.GroupManager;
import net.syralia.dp.apisrvint.GroupManagerException;
import net.syralia.dp.db.FirmwareUtils;
import net.syralia.dp.webadmin.PluginAction;
import net.syralia.dp.webadmin.PluginBean;
import net.syralia.fw.application.FirmwareFromDatabase;
import net.syralia.fw.application.FirmwareTarget;
import net.syralia.fw.application.FirmwareToDatabase;
import net.syralia.fw.application.VersionHelper;

public class FirmwarePluginAction implements PluginAction
{
	private static final DateFormat dateFormat = new SimpleDateFormat("M/d/yy");

	public String getPlugin()
	{
		return "firmware";
	}

	/**
	 * Returns a FirmwareInfo whose target list holds one TargetInfo per merged target in ascending
	 * order, followed by the single "Unknown" entry.
	 */
	public PluginBean load(String deviceType)
	{
		List targetInfoList = new ArrayList();
		TargetInfo targetInfo;
		FirmwareFromDatabase ffd = new FirmwareFromDatabase();
		Set targetSet = ffd.getTargets(deviceType);
		// The device-reported targets are added into the set returned by getTargets, so a target
		// known to both sources appears once.
		targetSet.addAll(FirmwareUtils.getFirmwareTargets(deviceType));
		List targets = new ArrayList();
		targets.addAll(targetSet);
		Collections.sort(targets);
		int totalKnownDevices = 0;
		int maxTotalKnownDevices = 0;		
		// Built once and the same list is handed to every VersionInfo below.
		List groupQualiferOptions = initGroupQualifierOptions();
		Iterator targetIterator = targets.iterator();
		while (targetIterator.hasNext()) {
			Integer targetObj = (Integer)targetIterator.next();
			int target = targetObj.intValue();
			targetInfo = new TargetInfo();
			targetInfo.setTarget(targetObj.toString());
			List versionInfoList = new ArrayList();
			VersionInfo versionInfo;
			
			Set versionSet = new HashSet();
			Set firmwareVersionSet = ffd.getVersions(deviceType, target);
			versionSet.addAll(firmwareVersionSet);
			
			// Only versions with stored firmware, sorted ascending, can be upgrade destinations;
			// versions reported only by devices get rows but are never offered as targets.
			List firmwareVersions = new ArrayList();
			firmwareVersions.addAll(firmwareVersionSet);
			Collections.sort(firmwareVersions);

			List deviceVersionList = FirmwareUtils.getFirmwareVersions(deviceType, target);
			versionSet.addAll(deviceVersionList);
			List versions = new ArrayList();
			versions.addAll(versionSet);
			Collections.sort(versions);

			// Reset for each target, so the sum below covers only this target's versions.
			totalKnownDevices = 0;
			// walk versions from newest to oldest
			ListIterator 
			versionIterator = versions.listIterator(versions.size());
			while (versionIterator.hasPrevious()) {
				Integer versionObj = (Integer)versionIterator.previous();
				int version = versionObj.intValue();
				versionInfo = new VersionInfo();
				versionInfo.setVersion(VersionHelper.formatVersion(versionObj));

				Date dateInstalled = ffd.getDateInstalled(deviceType, target, version);
				if (dateInstalled == null)
					versionInfo.setDateInstalled("n/a");
				else
					// The formatter is shared by every request, and it is not thread-safe.
					synchronized (dateFormat) {
						versionInfo.setDateInstalled(dateFormat.format(dateInstalled));
					}
				
				int devices = FirmwareUtils.getDevicesCount(deviceType, target, version);
				totalKnownDevices += devices;
				versionInfo.setDevices(devices);
				
				String description = ffd.getDescription(deviceType, target, version);
				if (description == null)
					versionInfo.setDescription("n/a");
				else
					versionInfo.setDescription(description);
				
				FirmwareTarget ft = new FirmwareTarget();
				ft.setDeviceType(deviceType);
				ft.setTarget(target);
				ft.setOldVersion(version);
				// ft goes into hasReplacementFor and its version and group qualifier are read from
				// ft afterwards, so the stored rule comes back through this same object.
				if (ffd.hasReplacementFor(ft)) {
					versionInfo.setUpgradePath("to "+VersionHelper.formatVersion(ft.getVersion()));
				} else
					versionInfo.setUpgradePath("None");
				
				String gq = ft.getGroupQualifier();
				if (gq == null)
					versionInfo.setGroupQualifier("None");
				else
					versionInfo.setGroupQualifier(gq);
				
				// offer only firmware versions newer than this one
				List upgradePathOptions = new ArrayList();
				int count = firmwareVersions.size();
				// Walks from the newest firmware and stops at the first version not newer than
				// this row. Example: with firmware [3, 5, 8] and row version 5, it adds "to 8" and
				// breaks at 5, giving "to 8", "None".
				ListIterator optionIterator = firmwareVersions.listIterator(count);
				while (optionIterator.hasPrevious()) {
					Integer v = (Integer)optionIterator.previous();
					if (v.compareTo(versionObj) <= 0)
						break;
					else
						upgradePathOptions.add("to "+VersionHelper.formatVersion(v));
				}
				// "None" always ends the list so a rule can be cleared; save treats this exact
				// text as a call to setNoReplacement.
				upgradePathOptions.add("None");
				versionInfo.setUpgradePathOptions(upgradePathOptions);
				versionInfo.setGroupQualifierOptions(groupQualiferOptions);

				versionInfoList.add(versionInfo);
			}
			
			// Keeps the largest per-target sum, not a total across targets.
			if (totalKnownDevices > maxTotalKnownDevices)
				maxTotalKnownDevices = totalKnownDevices;

			targetInfo.setVersionList(versionInfoList);
			
			targetInfoList.add(targetInfo);
		}
		
		ServerInfo serverInfo = ServerInfo.getInstance();
		DeviceManager dm = serverInfo.getDeviceManager();
		
		int totalDevices = dm.getNumberOfDevicesUsingType(deviceType);
		
		// Example: target sums of 7 and 4, with 10 devices of this type in all, make the maximum
		// 7, so the Unknown row shows 3.
		int unknownDevices = totalDevices - maxTotalKnownDevices;
		
		targetInfo = new TargetInfo();
		targetInfo.setTarget("Unknown");
		
		// This row gets no upgrade or group qualifier options, only "-" placeholders.
		VersionInfo versionInfo = new VersionInfo();
		versionInfo.setVersion("-");
		versionInfo.setDateInstalled("-");
		versionInfo.setDevices(unknownDevices);
		versionInfo.setUpgradePath("-");
		versionInfo.setGroupQualifier("-");

		List versionInfoList = new ArrayList();
		versionInfoList.add(versionInfo);
		targetInfo.setVersionList(versionInfoList);
		
		targetInfoList.add(targetInfo);

		FirmwareInfo firmwareInfo = new FirmwareInfo();
		firmwareInfo.setTargetList(targetInfoList);

		return firmwareInfo;
	
	}
	
	/**
	 * Handles one submit of the form. A version whose upgradePath parameter is missing keeps its
	 * rule unchanged but is still checked for removal in the second loop.
	 */
	public void save(String deviceType, HttpServletRequest request)
	{
		FirmwareFromDatabase ffd = new FirmwareFromDatabase();
		FirmwareToDatabase ftd = new FirmwareToDatabase();
		Set targetSet = ffd.getTargets(deviceType);
		targetSet.addAll(FirmwareUtils.getFirmwareTargets(deviceType));
		Iterator targetIterator = targetSet.iterator();		
		while (targetIterator.hasNext()) {
			Integer targetObj = (Integer)targetIterator.next();
			int target = targetObj.intValue();	
			
			Set versionSet = new HashSet();
			Set firmwareVersionSet = ffd.getVersions(deviceType, target);
			versionSet.addAll(firmwareVersionSet);
				
			List deviceVersionList = FirmwareUtils.getFirmwareVersions(deviceType, target);
			versionSet.addAll(deviceVersionList);
			
			Iterator versionIterator = versionSet.iterator();
			while (versionIterator.hasNext()) {
				Integer versionObj = (Integer)versionIterator.next();
				int version = versionObj.intValue();
				// The name is "t" + target + ".v" + formatVersion(version) + ".upgradePath". For
				// target 2 it starts "t2.v". It must be built the same way as the groupQualifier
				// and remove names so all fields of one row line up.
				StringBuffer upgradePathName = new StringBuffer();
				upgradePathName.append("t");
				upgradePathName.append(target);
				upgradePathName.append(".");
				upgradePathName.append("v");
				upgradePathName.append(VersionHelper.formatVersion(version));
				upgradePathName.append(".upgradePath");
				String newVersionParam = request.getParameter(upgradePathName.toString());
				if (newVersionParam == null)
					continue;
				
				StringBuffer groupQualifierName = new StringBuffer();
				groupQualifierName.append("t");
				groupQualifierName.append(target);
				groupQualifierName.append(".");
				groupQualifierName.append("v");
				groupQualifierName.append(VersionHelper.formatVersion(version));
				groupQualifierName.append(".groupQualifier");
				// May be null when the field is absent; it is passed to ft unchanged.
				String groupQualifier = request.getParameter(groupQualifierName.toString());
				
				FirmwareTarget ft = new FirmwareTarget();
				ft.setDeviceType(deviceType);
				ft.setTarget(target);
				ft.setOldVersion(version);
				ft.setGroupQualifier(groupQualifier);
				if (newVersionParam.equals("None"))
					ftd.setNoReplacement(ft);
				else
				{
					String newVersionString = newVersionParam.substring(3); //strip the "to " prefix
					int newVersion = VersionHelper.parseVersion(newVersionString);
					ft.setVersion(newVersion);
					ftd.setReplacement(ft);
				}
			}
			
			//Check for removed versions
			Iterator removeIterator = versionSet.iterator();
			while (removeIterator.hasNext()) {
				int version = ((Integer)removeIterator.next()).intValue();
				if (isRemoveFirmware(request, deviceType, target, version))
					ffd.deleteImage(deviceType, target, version);
			}

		}
	}
	
	/**
	 * True only when the t<target>.v<version>.remove parameter equals "yes" ignoring case; a
	 * missing parameter yields false.
	 */
	private boolean isRemoveFirmware(HttpServletRequest request, String deviceType, int target, int version)
	{
		StringBuffer removeName = new StringBuffer();
		removeName.append("t");
		removeName.append(target);
		removeName.append(".");
		removeName.append("v");
		removeName.append(VersionHelper.formatVersion(version));
		removeName.append(".remove");
		String remove = request.getParameter(removeName.toString());
		if ("yes".equalsIgnoreCase(remove))
			return true;
		else
			return false;
	}

	/**
	 * Returns "None" followed by the group names sorted, with duplicates dropped by the TreeSet. A
	 * missing GroupManager extension or a GroupManagerException leaves only "None".
	 */
	private List initGroupQualifierOptions()
	{
		List groups = new ArrayList();
		GroupManager gm = (GroupManager)ServerInfo.getInstance().getExtension("GroupManager");
		if (gm != null)
		{
			try
			{
				groups = gm.getGroupNames();
			}
			catch (GroupManagerException e)
			{
			}
		}
		ArrayList options = new ArrayList();
		options.add(0, "None");
		options.addAll(1, new TreeSet(groups));
		return options;
	}
}
