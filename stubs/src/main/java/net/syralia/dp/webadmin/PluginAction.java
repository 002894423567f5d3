/*
 * Stand-in of the device server platform's web admin: a plug-in's part of the device type page.
 * Its bean goes into the request under the plug-in's name, and its view is /plugin/<name>.jsp.
 */
package net.syralia.dp.webadmin;

import javax.servlet.http.HttpServletRequest;

public interface PluginAction {

	public String getPlugin();

	public PluginBean load(String deviceType);

	public void save(String deviceType, HttpServletRequest request);
}
