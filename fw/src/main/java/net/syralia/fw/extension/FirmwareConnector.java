package net.syralia.fw.extension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.edpapi.AbstractConnector;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.edp.server.FacilityMessageListener;

/**
 * Firmware Protocol Extension.
 */
public class FirmwareConnector extends AbstractConnector
	implements FacilityMessageListener, FW {

	public static final String FAC_FW = "facility_firmware";

	private FirmwareFacility facility;
	private List listeners = new ArrayList();

	
	/* Initialize a Firmware Download Connector on the firmware facility
	 * of the session's device connection.
	 */
	public FirmwareConnector(ConnectionSession cs) {
		super(cs);

		// The session's underlying connection must be an EDPDeviceConnection. Any other type fails
		// this cast with a ClassCastException.
		EDPDeviceConnection dc = (EDPDeviceConnection) cs.getConnection().getConnection();
		facility = getFacility(dc);
		// From here on, every status change in the facility calls messageReceived, which passes it
		// on to all registered listeners.
		facility.setMessageListener(this);
	}
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FW#addListener(net.syralia.fw.extension.ConnectorMessageListener)
	 */
	public synchronized void addListener(ConnectorMessageListener l) {
		listeners.add(l);
	}

	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FW#getStatus()
	 */
	public int getStatus() {
		return facility.getStatus();
	}

	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FW#getTargets()
	 */
	public List getTargets() {
		return facility.getTargets();
	}

	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FW#setDescription(java.lang.String)
	 */
	public void setDescription(String desc) {
		facility.setDescription(desc);
	}

	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FW#load(int, int, byte[])
	 */
	public void load(int target, int version, byte[] image) {		
		facility.load(target, version, image);
	}

	/**
	 * Send a Reset Request to the edp client device.
	 */
	public void resetDevice() {
		facility.sendReset();
	}
	
	/**
	 * This is the method signalled by the FirmwareFacility.
	 */
	/* (non-Javadoc)
	 * @see net.syralia.edp.server.FacilityMessageListener#messageReceived(net.syralia.edp.server.Facility)
	 */
	public void messageReceived(Facility f) {		
		// The status is read while the callback runs, so each message carries the value the
		// facility has just set.
		FWSessionMessage msg =	new FWSessionMessage(((FirmwareFacility) f).getStatus(), super.session, this);
		notifyListeners(msg);
	}
	
	
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FW#cleanup()
	 */
	public void cleanup() {
		// Passing null installs the facility's no-op listener. Later status changes are then
		// dropped rather than delivered with a null session.
		facility.setMessageListener(null);
		super.session = null;
	}

	/**
	 * Uses the same lock as addListener, so a listener added concurrently cannot disturb the
	 * iteration. Listeners are called in registration order on the caller's thread.
	 */
	private synchronized void notifyListeners(FWSessionMessage msg) {
		Iterator iter = listeners.iterator();
		while(iter.hasNext()) {
			ConnectorMessageListener listener = (ConnectorMessageListener) iter.next();
			listener.messageReceived(msg);
		}
	}
	
	private FirmwareFacility getFacility(EDPDeviceConnection dc) {
		return (FirmwareFacility) dc.getFacility(FAC_FW);
	}
}
