package net.syralia.fw.extension;

/**
 * Represents a Target and its version.
 */

public class TargetVersion {

	/**
	 * The target is the sign-extended byte from the target list. The version is a 4-byte value.
	 */
	public int target;
	public int version;
	
	/**
	 * Creates a target with its installed version.
	 */
	public TargetVersion(int t, int v) {
		target = t;
		version = v;
	}
}
