package net.syralia.fw.application;

/**
 * One rule of a DecisionStrategy: whether the target is eligible for an upgrade.
 */
public interface DecisionRule
{
    public boolean accept( FirmwareTarget target );
}
