package net.syralia.fw.webadmin;

import java.util.List;

/**
 * One target of the firmware table: a list of VersionInfo, newest first.
 */
public class TargetInfo
{
	private String target;
	private List versionList;

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String t)
	{
		target = t;
	}

	public List getVersionList()
	{
		return versionList;
	}

	public void setVersionList(List list)
	{
		versionList = list;
	}
}
