package net.syralia.fw.extension;

import java.util.List;

/**
 * The firmware connector as the application sees it.
 */
public interface FW {

	public void addListener(ConnectorMessageListener l);

	public int getStatus();

	/**
	 * The TargetVersions the device reported.
	 */
	public List getTargets();

	public void setDescription(String desc);

	public void load(int target, int version, byte[] image);

	public void resetDevice();

	public void cleanup();
}
