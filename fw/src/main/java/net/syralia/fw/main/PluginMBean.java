package net.syralia.fw.main;

/**
 * The operations the server invokes on the plug-in through JMX.
 */
public interface PluginMBean {
    public void start();

    public void stop();
}
