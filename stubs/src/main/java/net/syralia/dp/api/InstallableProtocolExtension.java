/*
 * Stand-in of the device server platform's protocol extension: the facility and connector that
 * every device connection gets.
 */
package net.syralia.dp.api;

public interface InstallableProtocolExtension {

	public void install();

	public String getName();

	public String getFacilityClassName();

	public String getFacilityName();

	public int getFacilitySubchannel();

	public String getConnectorClassName();

	public String getConnectorName();
}
