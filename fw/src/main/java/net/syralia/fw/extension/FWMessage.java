package net.syralia.fw.extension;

/**
 * A firmware facility status, as the listeners of the connector see it.
 */
public interface FWMessage {

	public boolean completed();

	public boolean inProgress();

	public boolean aborted();

	public boolean completedOK();

	public boolean failedChecksum();

	public boolean failedOther();
}
