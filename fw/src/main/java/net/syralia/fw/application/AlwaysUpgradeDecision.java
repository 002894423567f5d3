/*
 * Accepts every target, after a replacement lookup sets its version (or zero).
 */
package net.syralia.fw.application;

public class AlwaysUpgradeDecision implements DecisionRule
{
    public boolean accept(FirmwareTarget target)
    {
		FirmwareFromDatabase fw = new FirmwareFromDatabase();
		fw.hasReplacementFor(target);
		return true;
	}
}
