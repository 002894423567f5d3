/*
 * Stand-in of the device server platform's configuration database: its tables are kept in memory
 * and shared by every instance, so there is no connection to keep or close.
 */
package net.syralia.dp.db;

public class ConfigDB {

	private static final ConfigTable FIRMWARE = new ConfigTable();
	private static final ConfigTable FIRMWARE_UPGRADE = new ConfigTable();

	public ConfigTable firmware = FIRMWARE;
	public ConfigTable firmwareUpgrade = FIRMWARE_UPGRADE;

	public void keepConnection(boolean keep) {
	}

	public void close() {
	}
}
