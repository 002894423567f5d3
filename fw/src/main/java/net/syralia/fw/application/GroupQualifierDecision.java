package net.syralia.fw.application;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apisrvint.Group;
import net.syralia.dp.apisrvint.GroupManager;

/*
 * A decision rule implementation to determine whether the
 * device is eligible for the upgrade based on its group qualifier.
 */
public class GroupQualifierDecision implements DecisionRule
{
  /**
   * Rejects only when the group lookup throws or the device is not a member. No qualifier, no
   * group manager or a missing group all accept.
   */
  public boolean accept(FirmwareTarget t)
  {
    return isMemberOfGroupQualifier(t);
  }

  private boolean isMemberOfGroupQualifier(FirmwareTarget t)
  {
    String groupQualifier = t.getGroupQualifier();
    if (groupQualifier == null || "".equals(groupQualifier))
      return true;

    GroupManager gm = getGroupManager();
    if (gm == null)
      // No group manager available, so every device is accepted.
      return true;

    try {
      Group group = gm.getGroup(groupQualifier);
      if (group == null)
        // The qualifying group doesn't exist (any more).
        return true;

      if (group.isMember(t.getDeviceID()))
        return true;

    } catch(Exception ex) {
      // The group lookup failed; reject without a message.
      return false;
    }

    return false;
  }

  /**
   * Runs outside the try in the caller, so an extension of another type under this name throws
   * ClassCastException to the caller.
   */
  private GroupManager getGroupManager() {
    String name="GroupManager";

    return (GroupManager)ServerInfo.getInstance().getExtension(name);
  }
}
