/*
 * Stand-in of the device server platform's plug-in module, driven by its JmxPlugin.
 */
package net.syralia.dp.api;

public interface PluginModule {

	public void start();

	public void pluginsLoaded();

	public void shutdown();
}
