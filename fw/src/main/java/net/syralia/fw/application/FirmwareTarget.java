/*
 * Holds the firmware state for one device and one target. That state is the device identity and
 * type, the image bytes, the target number, the new and old versions, and flags for whether an
 * update is needed, completed or aborted. Callers fill it through setters and read it back, and
 * the class checks none of the values. Unset strings stay null, unset numbers stay 0, and the
 * architecture starts as "unknown".
 */
package net.syralia.fw.application;

/**
 * Represents firmware info for a target and a particular device.
 */

public class FirmwareTarget
{
  private String deviceID;
  private String deviceType;
  private String description;
  /**
   * Default used when no architecture is set, so getDeviceArchitecture returns null only if null
   * is set explicitly.
   */
  private String deviceArchitecture = "unknown";
  private byte[] image;
  private int target;
  private int version;
  /**
   * Previous version number; it stays 0 unless setOldVersion is called.
   */
  private int oldversion;
  private boolean needsUpdate;
  private boolean completed;
  private boolean aborted;
  private String groupQualifier;

  public FirmwareTarget ()
  {
    // Delegates so the no-argument form starts with a null device ID and the same false flags as
    // the other constructor.
    this (null);
  }

  public FirmwareTarget (String did)
  {
    deviceID = did;
    needsUpdate = false;
    completed = false;
    aborted = false;
  }

  /**
   * Returns the needsUpdate flag, the same value needsUpdate() gives; no separate reset flag is
   * kept.
   */
  public boolean needsReset ()
  {
    return needsUpdate;
  }

  public boolean willDisconnect ()
  {
    // True only for target 0, which is also the value while no target has been set.
    return (target == 0);
  }

  public void setCompleted (boolean flag)
  {
    completed = flag;
  }

  public void setAborted (boolean flag)
  {
    aborted = flag;
  }

  public boolean completed ()
  {
    return completed;
  }

  public boolean aborted ()
  {
    return aborted;
  }

  public void setFirmwareInfo (int t, int v)
  {
    setTarget (t);
    setVersion (v);
  }

  public void setImage (byte[] data)
  {
    // Keeps the caller's array reference, so later changes to that array show through getImage.
    image = data;
  }

  public byte[] getImage ()
  {
    return image;
  }

  public void setNeedsUpdate (boolean f)
  {
    needsUpdate = f;
  }
  
  public boolean needsUpdate ()
  {
    return needsUpdate;
  }

  public String getDeviceID ()
  {
    return deviceID;
  }

  public void setDeviceID (String id)
  {
    deviceID = id;
  }

  public String getDeviceType ()
  {
    return deviceType;
  }

  public void setDeviceType (String t)
  {
    deviceType = t;
  }

  public String getDeviceArchitecture ()
  {
    return deviceArchitecture;
  }

  public void setDeviceArchitecture (String da)
  {
    deviceArchitecture = da;
  }

  public int getVersion ()
  {
    return version;
  }

  public void setVersion (int v)
  {
    version = v;
  }

  public int getTarget ()
  {
    return target;
  }

  public void setTarget (int t)
  {
    target = t;
  }

  public String getDescription ()
  {
    return description;
  }

  public void setDescription (String d)
  {
    description = d;
  }

  public int getOldVersion ()
  {
    return oldversion;
  }

  public void setOldVersion (int v)
  {
    oldversion = v;
  }

  public String getGroupQualifier()
  {
    return groupQualifier;
  }
  
  public void setGroupQualifier(String groupQualifier)
  {
    this.groupQualifier = groupQualifier;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("deviceID:           "); sb.append(deviceID); sb.append("\n");
    sb.append("deviceType:         "); sb.append(deviceType); sb.append("\n");
    sb.append("description:        "); sb.append(description); sb.append("\n");
    sb.append("deviceArchitecture: "); sb.append(deviceArchitecture); sb.append("\n");
    sb.append("image:              ");
    // Only whether an image is present is printed, never its bytes; completed, aborted and
    // groupQualifier are left out of the text.
    if (image == null) { sb.append("null"); }
    else { sb.append("set"); }
    sb.append("\n");
    sb.append("target:             "); sb.append(target); sb.append("\n");
    sb.append("version:            "); sb.append(version); sb.append("\n");
    sb.append("oldversion:         "); sb.append(oldversion); sb.append("\n");
    sb.append("needsUpdate:        "); sb.append(needsUpdate);
    return sb.toString();
  }

}
