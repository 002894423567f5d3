/*
 * Holds the firmware facility status captured when the message is built, along with the session
 * and connector, and classifies it with predicates that compare it to FirmwareFacility status
 * constants. completed() is true for any end state: aborted by either side, download OK, checksum
 * failure or other failure. Reset statuses make neither completed() nor inProgress() true.
 */
package net.syralia.fw.extension;

import net.syralia.dp.api.Session;
import net.syralia.dp.apiint.SessionMessage;
import net.syralia.dp.edpapi.AbstractConnector;

public class FWSessionMessage extends SessionMessage implements FWMessage {
	private int status;

	public FWSessionMessage(int status, Session s, AbstractConnector c) {
		super(s, c);
		this.status = status;
	}
	
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FWMessage#completed()
	 */
	public boolean completed() {
		// Error statuses such as invalid target, unknown opcode or malformed message match none of
		// these four checks, so they leave completed() false.
		return aborted() || completedOK() || failedChecksum() || failedOther();
	}
	
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FWMessage#inProgress()
	 */
	public boolean inProgress() {
		return status == FirmwareFacility.STATUS_IN_PROGRESS;
	}
	public boolean aborted() {
		return (status == FirmwareFacility.STATUS_ABORTED_BY_TARGET)
		 || (status == FirmwareFacility.STATUS_ABORTED_BY_SERVER);
	}
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FWMessage#completedOK()
	 */
	public boolean completedOK() {
		return status == FirmwareFacility.STATUS_DOWNLOAD_OK;
	}
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FWMessage#failedChecksum()
	 */
	public boolean failedChecksum() {
		return status == FirmwareFacility.STATUS_DOWNLOAD_CHECKSUM;
	}
	/* (non-Javadoc)
	 * @see net.syralia.fw.extension.FWMessage#failedOther()
	 */
	public boolean failedOther() {
		return status == FirmwareFacility.STATUS_DOWNLOAD_FAILED;
	}
}
