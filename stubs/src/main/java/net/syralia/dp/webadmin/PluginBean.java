/*
 * Stand-in of the device server platform's web admin: what a plug-in shows on a device type page.
 */
package net.syralia.dp.webadmin;

public interface PluginBean {
}
