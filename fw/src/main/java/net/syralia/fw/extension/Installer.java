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
	 * Resolved on first use and cached in static fields shared by all Installer instances.
	 */
	static Class connectorClass;
	static Class facilityClass;
	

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
		// Registers with ServerInfo first, then installs into the protocol component registry.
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
		if (facilityClass == null) {
			// Loading the class checks that it is present before its name is handed out.
			facilityClass = classForName("net.syralia.fw.extension.FirmwareFacility");
		}
		return facilityClass.getName();
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getFacilityName()
	 */
	public String getFacilityName() {
		// FirmwareConnector looks up the facility by this same name, so the two must stay equal.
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
		if (connectorClass == null) {
			connectorClass = classForName("net.syralia.fw.extension.FirmwareConnector");
		}
		return connectorClass.getName();
	}

	/* (non-Javadoc)
	 * @see net.syralia.dp.api.InstallableProtocolExtension#getConnectorName()
	 */
	public String getConnectorName() {
		return "connector_fw";
	}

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

	/*
	 * Find the specified class, catching and translating
	 * any exception
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// shouldn't occur
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
