/*
 * Stand-in of the device server platform's host program. It loads the plug-in through JMX, serves
 * the web admin, and connects stand-in devices typed on standard input:
 *   connect <deviceId> <deviceType> [<target>=<version> ...]
 *   group <name> <deviceId> ...
 *   quit
 * Arguments: the plug-in's MBean class and its PluginModule class. The web admin's port is the
 * system property webadmin.port (8080).
 */
package net.syralia.dp.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.Connection;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apisrvint.GroupManager;
import net.syralia.dp.ddi.DDI;
import net.syralia.dp.ddi.DeviceDI;
import net.syralia.dp.edpapi.AbstractConnector;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.protocol.common.DeviceIdentifier;

public class Host {

	private static final String PATH = "firmware-update";

	private Map devices = new HashMap();
	private GroupManager groupManager = new GroupManager();
	private MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
	private ObjectName plugin;
	private org.eclipse.jetty.server.Server webAdmin;

	public static void main(String[] args) throws Exception {
		Host host = new Host();
		host.start(args[0], args[1], Integer.getInteger("webadmin.port", 8080).intValue());
		System.out.println("Web admin on http://127.0.0.1:" + WebAdmin.getPort(host.webAdmin)
			+ "/logon.jsp; commands: connect, group, quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && host.command(line))
			;
		host.stop();
		System.exit(0);
	}

	/**
	 * Registers the plug-in's MBean and invokes its start operation, then starts the web admin.
	 */
	public void start(String pluginClass, String moduleClass, int port) throws Exception {
		ServerInfo.getInstance().registerExtension("GroupManager", groupManager);
		Object mbean = Class.forName(pluginClass).getConstructor(new Class[] { String.class })
			.newInstance(new Object[] { moduleClass });
		plugin = new ObjectName("net.syralia.dp:type=Plugin,name=" + moduleClass);
		mbs.registerMBean(mbean, plugin);
		mbs.invoke(plugin, "start", new Object[0], new String[0]);
		webAdmin = WebAdmin.start(port);
	}

	public int getWebAdminPort() {
		return WebAdmin.getPort(webAdmin);
	}

	public void stop() throws Exception {
		mbs.invoke(plugin, "stop", new Object[0], new String[0]);
		mbs.unregisterMBean(plugin);
		webAdmin.stop();
	}

	/**
	 * Runs one command line; false on quit.
	 */
	public boolean command(String line) {
		StringTokenizer st = new StringTokenizer(line);
		if (!st.hasMoreTokens())
			return true;
		String cmd = st.nextToken();
		try {
			if (cmd.equals("quit"))
				return false;
			else if (cmd.equals("group")) {
				String name = st.nextToken();
				List ids = new ArrayList();
				while (st.hasMoreTokens())
					ids.add(st.nextToken());
				groupManager.setGroup(name, ids);
				System.out.println("group " + name + ": " + ids);
			} else if (cmd.equals("connect")) {
				String id = st.nextToken();
				String type = st.nextToken();
				Map targets = new HashMap();
				while (st.hasMoreTokens()) {
					String tv = st.nextToken();
					int eq = tv.indexOf('=');
					targets.put(Integer.decode(tv.substring(0, eq)), Integer.decode(tv.substring(eq + 1)));
				}
				connect(id, type, targets);
			} else
				System.out.println("unknown command: " + cmd);
		} catch (Exception e) {
			System.out.println(cmd + " failed: " + e);
		}
		return true;
	}

	/**
	 * Connects the device to the application mapped to firmware-update, as the platform does: the
	 * device is recorded, every installed protocol extension gets its facility and connector, the
	 * display connector is added, the device sends its targets, and the server's new connection
	 * strategy runs. A device that connected before and is given no targets reports what it runs.
	 */
	public ConnectionSession connect(String id, String type, Map targets) throws Exception {
		Device device = getDevice(id);
		if (!targets.isEmpty())
			device.setVersions(targets);
		ServerInfo si = ServerInfo.getInstance();
		si.getDeviceManager().addDevice(id, type, "unknown");

		EDPDeviceConnection dc = new EDPDeviceConnection();
		ConnectionSession session = new ConnectionSession(id, new Connection(dc));
		Iterator iter = ProtocolComponentRegistry.getInstance().getProtocolExtensions().iterator();
		while (iter.hasNext()) {
			InstallableProtocolExtension ext = (InstallableProtocolExtension) iter.next();
			Facility f = (Facility) Class.forName(ext.getFacilityClassName()).getConstructor().newInstance();
			device.connect(dc, ext.getFacilitySubchannel());
			f.setOutgoingMessageReceiver(device);
			f.setDeviceID(new DeviceIdentifier(id));
			dc.addFacility(ext.getFacilityName(), ext.getFacilitySubchannel(), f);
			session.addConnector(ext.getConnectorName(), (AbstractConnector) Class.forName(ext.getConnectorClassName())
				.getConstructor(new Class[] { ConnectionSession.class }).newInstance(new Object[] { session }));
		}
		session.addConnector("connector_ddi", new DDI(session, new DeviceDI(id)));

		String name = si.getMappedApplication(PATH);
		if (name == null)
			throw new IllegalStateException("no application is mapped to " + PATH);
		Server server = si.getServer(name);
		synchronized (dc) {
			device.sendTargetList();
			server.getNewConnectionStrategy().execute(new Context(session));
		}
		return session;
	}

	public synchronized Device getDevice(String id) {
		Device device = (Device) devices.get(id);
		if (device == null) {
			device = new Device(id);
			devices.put(id, device);
		}
		return device;
	}
}
