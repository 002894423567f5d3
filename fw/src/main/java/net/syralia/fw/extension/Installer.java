/*
 * Registers the extension under the name "FWPE" with the ServerInfo singleton, then installs it
 * into the ProtocolComponentRegistry and logs the install. The getters report the facility class
 * (FirmwareFacility), the connector class (FirmwareConnector), the facility and connector names,
 * and subchannel 112, which the extension is installed with.
 */
package net.syralia.fw.extension;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.util.log.Log;

/**
 * Firmware Protocol Extension.
 */
public class Installer implements InstallableProtocolExtension {

	private static final String NAME = "FWPE";

	/**
	 * Constructor for Installer.
	 */
	public Installer() {
		super();
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#install()
	 */
	public void install() {
		installExtension();
		Log.log(this, "Installed Firmware Protocol Extension.", 1, 8256);
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getName()
	 */
	public String getName() {
		return NAME;
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getFacilityClassName()
	 */
	public String getFacilityClassName() {
		return FirmwareFacility.class.getName();
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getFacilityName()
	 */
	public String getFacilityName() {
		// FirmwareConnector looks up its facility on the device connection with this same
		// constant, so changing it here also changes the name that lookup uses.
		return FirmwareConnector.FAC_FW;
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getFacilitySubchannel()
	 */
	public int getFacilitySubchannel() {
		return 112; //0x70
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getConnectorClassName()
	 */
	public String getConnectorClassName() {
		return FirmwareConnector.class.getName();
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getConnectorName()
	 */
	public String getConnectorName() {
		return "connector_fw";
	}

	/**
	 * Registration with ServerInfo runs before the registry install, so the extension is already
	 * registered under NAME when installProtocolExtension is given this installer.
	 */
	private void installExtension() {
		registerExtension();
		getPCR().installProtocolExtension(this);
	}

	private ProtocolComponentRegistry getPCR() {
		return ProtocolComponentRegistry.getInstance();
	}

	private void registerExtension() {
		getServerInfo().registerExtension(NAME, this);
	}

	private ServerInfo getServerInfo() {
		return ServerInfo.getInstance();
	}
}
