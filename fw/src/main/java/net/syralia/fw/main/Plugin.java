/*
 * Plugin management bean that hands its class name to JmxPlugin.
 */
package net.syralia.fw.main;

import net.syralia.dp.apicomp.JmxPlugin;

public class Plugin extends JmxPlugin implements PluginMBean {
    public Plugin( String className ) {
        super( className );
    }
}
