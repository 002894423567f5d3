/*
 * Stand-in of the device server platform's display connector.
 */
package net.syralia.dp.ddi;

import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.edpapi.AbstractConnector;

public class DDI extends AbstractConnector {

	private DeviceDI deviceDI;

	public DDI(ConnectionSession cs, DeviceDI di) {
		super(cs);
		deviceDI = di;
	}

	public DeviceDI getDeviceDI() {
		return deviceDI;
	}
}
