/*
 * Stand-in of the device server platform's registry of protocol extensions, which every device
 * connection gets.
 */
package net.syralia.dp.edpapi;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.api.InstallableProtocolExtension;

public class ProtocolComponentRegistry {

	private static ProtocolComponentRegistry instance = new ProtocolComponentRegistry();

	private List extensions = new ArrayList();

	public static ProtocolComponentRegistry getInstance() {
		return instance;
	}

	public synchronized void installProtocolExtension(InstallableProtocolExtension ext) {
		extensions.add(ext);
	}

	public synchronized List getProtocolExtensions() {
		return new ArrayList(extensions);
	}
}
