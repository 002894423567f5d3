/*
 * Stand-in of the device server platform's JMX plug-in: it creates the named PluginModule on start
 * and shuts it down on stop.
 */
package net.syralia.dp.apicomp;

import net.syralia.dp.api.PluginModule;

public class JmxPlugin {

	private String className;
	private PluginModule module;

	public JmxPlugin(String className) {
		this.className = className;
	}

	public void start() {
		try {
			module = (PluginModule) Class.forName(className).getConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Can't create plug-in module " + className + ": " + e);
		}
		module.start();
		module.pluginsLoaded();
	}

	public void stop() {
		if (module != null)
			module.shutdown();
		module = null;
	}
}
