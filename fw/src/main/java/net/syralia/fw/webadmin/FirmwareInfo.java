package net.syralia.fw.webadmin;

import java.util.List;

import net.syralia.dp.webadmin.PluginBean;

/**
 * The firmware table of a device type: a list of TargetInfo.
 */
public class FirmwareInfo implements PluginBean
{
	private List targetList;

	public List getTargetList()
	{
		return targetList;
	}

	public void setTargetList(List list)
	{
		targetList = list;
	}
}
