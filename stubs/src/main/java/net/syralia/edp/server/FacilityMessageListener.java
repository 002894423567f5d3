/*
 * Stand-in of the device server platform's listener of a facility.
 */
package net.syralia.edp.server;

public interface FacilityMessageListener {

	public void messageReceived(Facility f);
}
