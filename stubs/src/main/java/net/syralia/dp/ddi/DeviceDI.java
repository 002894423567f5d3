/*
 * Stand-in of the device server platform's device display: what it shows is printed with the
 * device's id.
 */
package net.syralia.dp.ddi;

public class DeviceDI {

	private String deviceId;

	public DeviceDI(String deviceId) {
		this.deviceId = deviceId;
	}

	public void displayMessage(String msg) {
		System.out.println("[" + deviceId + "] display: " + msg);
	}

	public DDIMenu createMenu() {
		return new DDIMenu();
	}
}
