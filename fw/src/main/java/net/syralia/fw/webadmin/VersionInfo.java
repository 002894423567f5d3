/*
 * Mutable holder for one version row: every field has a plain getter and setter with no checks or
 * copying, so a list passed in is the same list returned later.
 */
package net.syralia.fw.webadmin;

import java.util.List;

/**
 * One version row of the firmware table. The option lists are null on the Unknown row.
 */
public class VersionInfo
{
	private String version;
	private String dateInstalled;
	/**
	 * A count held as an int, so it reads as zero until it is set.
	 */
	private int devices;
	private String description;
	/**
	 * The selected values are plain strings, kept apart from the option lists below that hold the
	 * choices offered.
	 */
	private String upgradePath;
	private String groupQualifier;
	private List upgradePathOptions;
	private List groupQualifierOptions;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String v)
	{
		version = v;
	}

	public String getDateInstalled()
	{
		return dateInstalled;
	}

	public void setDateInstalled(String d)
	{
		dateInstalled = d;
	}

	public int getDevices()
	{
		return devices;
	}

	public void setDevices(int n)
	{
		devices = n;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String d)
	{
		description = d;
	}

	public String getUpgradePath()
	{
		return upgradePath;
	}

	public void setUpgradePath(String path)
	{
		upgradePath = path;
	}

	public String getGroupQualifier()
	{
		return groupQualifier;
	}

	public void setGroupQualifier(String gq)
	{
		groupQualifier = gq;
	}

	public List getUpgradePathOptions()
	{
		return upgradePathOptions;
	}

	public void setUpgradePathOptions(List options)
	{
		upgradePathOptions = options;
	}

	public List getGroupQualifierOptions()
	{
		return groupQualifierOptions;
	}

	public void setGroupQualifierOptions(List options)
	{
		groupQualifierOptions = options;
	}
}
