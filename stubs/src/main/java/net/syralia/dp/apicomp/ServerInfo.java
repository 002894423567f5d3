/*
 * Stand-in of the device server platform's registry: extensions, mapped applications, their
 * servers, the device manager and the plug-ins' properties.
 */
package net.syralia.dp.apicomp;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.syralia.dp.api.Server;
import net.syralia.dp.api.srvint.DeviceManager;

public class ServerInfo {

	private static ServerInfo instance = new ServerInfo();

	private Map extensions = new HashMap();
	private Map applications = new HashMap();
	private Map servers = new HashMap();
	private DeviceManager deviceManager = new DeviceManager();

	public static ServerInfo getInstance() {
		return instance;
	}

	public synchronized void registerExtension(String name, Object extension) {
		extensions.put(name, extension);
	}

	public synchronized void unRegisterExtension(String name) {
		extensions.remove(name);
	}

	public synchronized Object getExtension(String name) {
		return extensions.get(name);
	}

	public synchronized void addMappedApplication(String path, String name) {
		applications.put(path, name);
	}

	public synchronized void removeMappedApplication(String path) {
		applications.remove(path);
	}

	/**
	 * The name of the application mapped to that path, or null.
	 */
	public synchronized String getMappedApplication(String path) {
		return (String) applications.get(path);
	}

	/**
	 * The server of that application, made on first use.
	 */
	public synchronized Server getServer(String name) {
		Server server = (Server) servers.get(name);
		if (server == null) {
			server = new Server();
			servers.put(name, server);
		}
		return server;
	}

	public DeviceManager getDeviceManager() {
		return deviceManager;
	}

	/**
	 * Loads that properties file from the class path into the system properties. A property
	 * already set, as on the command line, is kept.
	 */
	public void loadProperties(String name) throws LoadPropertiesException {
		Properties props = new Properties();
		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream(name);
			if (in == null)
				throw new LoadPropertiesException(name + " not found");
			props.load(in);
			in.close();
		} catch (java.io.IOException e) {
			throw new LoadPropertiesException(e.getMessage());
		}
		Iterator iter = props.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (System.getProperty(key) == null)
				System.setProperty(key, props.getProperty(key));
		}
	}

	public static class LoadPropertiesException extends Exception {
		public LoadPropertiesException(String msg) {
			super(msg);
		}
	}
}
