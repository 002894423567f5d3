package net.syralia.fw.extension;

/**
 * Told of every status change of the firmware connector.
 */
public interface ConnectorMessageListener {

	public void messageReceived(FWSessionMessage msg);
}
