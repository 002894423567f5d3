package net.syralia.fw.application;

/**
 * A decision rule implementation to determine whether the
 * device is eligible for the upgrade based on the version of the
 * firmware in the database.
 */
public class VersionUpgradeDecision implements DecisionRule
{
  /**
   * Accepts only when FirmwareFromDatabase.hasReplacementFor returns true; a new instance is
   * created on every call.
   */
  public boolean accept(FirmwareTarget t)
  {
    FirmwareFromDatabase db = new FirmwareFromDatabase();
    return db.hasReplacementFor (t);
  }

}
