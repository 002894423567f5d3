/*
 * Writes firmware images and upgrade records to the configuration database and edits those
 * records. addImage makes sure the device type is defined through the server's DeviceManager and
 * stores the image with replace enabled. Unless the old version is -1, it then stores an upgrade
 * record from the old to the new version, and deletes the image again if that second insert fails.
 * setReplacement and setNoReplacement look up upgrade records by target and old version, pick the
 * first whose device type matches, and then insert, update or delete it. Failed writes are logged
 * at level 4 and thrown as RuntimeException, except the cleanup delete, which is only logged.
 */
package net.syralia.fw.application;

import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apisrvint.Firmware;
import net.syralia.dp.apisrvint.FirmwareUpgrade;
import net.syralia.dp.db.ConfigDB;
import net.syralia.dp.db.FirmwareUpgradeSQLObj;
import net.syralia.util.log.Log;

/**
 * Adds firmware and firmware upgrade records to the database.
 */
public class FirmwareToDatabase
{
  /**
   * Used for every write in this class; the lookups in setReplacement and setNoReplacement go
   * through their own ConfigDB instead.
   */
  private ConfigDB theDb; 

  public FirmwareToDatabase ()
  {
    theDb = new ConfigDB ();
  }

  /**
   *  Registers the device type if it is not yet defined, adds the
   *  firmware image and, if an old version is given, the upgrade record.
   */
  public void addImage(FirmwareTarget t, int imageSize, InputStream image)
  {
    ServerInfo server = ServerInfo.getInstance();
    DeviceManager dm = server.getDeviceManager();

    // The device type is registered before the firmware row is written, so the row names a type
    // the DeviceManager knows.
    if (!dm.isDeviceTypeDefined(t.getDeviceType())) {
        dm.addDeviceType(t.getDeviceType());
    }

    Firmware fw = new Firmware(t.getVersion(), t.getTarget(),
                               t.getDeviceType(), t.getDeviceArchitecture(),
                               t.getDescription(), new Date(),
                               imageSize, image);
    // Add to the database, replacing an existing entry.
    boolean result = theDb.firmware.add(fw, true);

    // A failed insert throws here, so no upgrade record is attempted.
    if (result == true)
    {
      Log.log (this,
        "Firmware added:\n- version:     " + t.getVersion() +
                              "\n- target:      " + t.getTarget() +
                              "\n- device type: " + t.getDeviceType(),
        2, 160);
    } else {
      String msg = "Error adding firmware information to the database.";
      Log.log (this, msg, 4, 
               160);
      throw new RuntimeException (msg);
    }

    // If applicable, add the firmware upgrade record.
    if (t.getOldVersion() != -1)
    {
      // Versions must strictly increase: old 3 with new 4 passes, while old 4 with new 4 or 3
      // throws. A target whose old version was never set has 0, so it reaches this check, and any
      // positive new version passes.
      if (t.getVersion() <= t.getOldVersion()) {
        String msg = "The firmware new version number (" +
            t.getVersion() + ") can't be less than or equal to" +
	    " the previous version number (" + t.getOldVersion() +
	    ").";
        Log.log (this, msg, 4, 160);
        throw new RuntimeException (msg);
      }
      // The upgrade record copies target, device type, architecture, description and group
      // qualifier from t, so it describes the image just stored.
      FirmwareUpgrade fu =
        new FirmwareUpgrade(t.getOldVersion(),
                            t.getVersion(),
                            t.getTarget(),
                            t.getDeviceType(),
                            t.getDeviceArchitecture(),
                            t.getDescription(),
                            t.getGroupQualifier());
      result = theDb.firmwareUpgrade.add(fu, true);
      if (result == true)
      {
        Log.log (this,
          "Firmware upgrade added:\n- old version: " + t.getOldVersion() +
                                      "\n- new version: " + t.getVersion() +
                                      "\n- target:      " + t.getTarget() +
                                      "\n- device type: " + t.getDeviceType(), 
          2, 160);
      } else {
        // Removes the image stored above so it is not left without its upgrade record; if this
        // delete fails it is only logged, and the exception below is still thrown.
        if (theDb.firmware.delete (fw) == false) {
          Log.log (this,
            "Error deleting firmware version '" + fw.getVersion() +
              "' target '" + fw.getTarget() + "' from the database.", 
            4, 160);
        }
        String msg = "Error adding firmware upgrade information" +
	    " to the database." +
            " Please make sure the previous version number '" + 
	    t.getOldVersion() + "' exists in the database.";
        Log.log (this, msg, 4, 
                 160);
        throw new RuntimeException (msg);
      }
    }
  }

  /**
   * Makes devices on t's target and old version upgrade to t's version: the matching upgrade
   * record is updated, or a new one is added when none matches.
   */
  public void setReplacement (FirmwareTarget t)
  {
    ConfigDB db = new ConfigDB ();

    FirmwareUpgrade fu = null;
    boolean found = false;

    // The query filters on target and old version only; the device type is compared in the loop,
    // where case and surrounding spaces are ignored.
    FirmwareUpgradeSQLObj fuObj = new FirmwareUpgradeSQLObj();
    fuObj.setTarget(t.getTarget());
    fuObj.setVersionOld(t.getOldVersion());
    List list = db.firmwareUpgrade.getList (fuObj);
    Iterator iter = list.iterator ();
    while (iter.hasNext())
    {
      // When no row matches, fu ends up holding the last row seen, but found stays false, so fu is
      // replaced by a new record below.
      fu = (FirmwareUpgrade)iter.next();
 
      // Select row if device type matches.
      String targetDeviceType = t.getDeviceType().trim();
      String queryDeviceType  = fu.getDeviceType().trim();
      // " Abc" matches "ABC"; the first match ends the loop, and later rows with the same type are
      // ignored.
      if (targetDeviceType.equalsIgnoreCase(queryDeviceType)) {
        found = true;
        break;
      }
    }

    // No record exists for this device type, so one is inserted with replace enabled.
    if (! found) {
      fu = new FirmwareUpgrade(t.getOldVersion(), t.getVersion(), 
                               t.getTarget(), t.getDeviceType(),
			       t.getDeviceArchitecture(),
                               t.getDescription(),
                               t.getGroupQualifier());
      boolean result = theDb.firmwareUpgrade.add (fu, true);
      if (result == false)
      {
        String msg = 
	  "Error adding firmware upgrade information to the database.";
        Log.log (this, msg, 4, 
                 160);
        throw new RuntimeException (msg);
      }
      Log.log (this, "Device type " + fu.getDeviceType() + 
                     ", target " + fu.getTarget() + 
                     ", version " + fu.getVersionOld() +
                     " will be upgraded to " + 
                     fu.getVersionNew() + ".", 
               2, 160);
    } else {
      // Only the new version and group qualifier change; old version, target and device type keep
      // their stored values.
      fu.setVersionNew(t.getVersion());
      fu.setGroupQualifier(t.getGroupQualifier());
      boolean result = theDb.firmwareUpgrade.update (fu);
      if (result == false)
      {
        String msg = 
	    "Error updating firmware upgrade" +
	    " information in the database.";
        Log.log (this, msg, 4, 
                 160);
        throw new RuntimeException (msg);
      }
      Log.log (this, "Device type " + fu.getDeviceType() + 
                     ", target " + fu.getTarget() + 
                     ", version " + fu.getVersionOld() +
                     " will be upgraded to " + 
                     fu.getVersionNew() + ".", 
               2, 160);
    }
  }

  /**
   * Removes the upgrade record for t's target, old version and device type; when none matches,
   * nothing is written or logged.
   */
  public void setNoReplacement (FirmwareTarget t)
  {
    ConfigDB db = new ConfigDB ();

    FirmwareUpgrade fu = null;
    boolean found = false;

    FirmwareUpgradeSQLObj fuObj = new FirmwareUpgradeSQLObj();
    fuObj.setTarget(t.getTarget());
    fuObj.setVersionOld(t.getOldVersion());
    List list = db.firmwareUpgrade.getList (fuObj);
    Iterator iter = list.iterator ();
    while (iter.hasNext())
    {
      fu = (FirmwareUpgrade)iter.next();
 
      // Select row if device type matches.
      String targetDeviceType = t.getDeviceType().trim();
      String queryDeviceType  = fu.getDeviceType().trim();
      if (targetDeviceType.equalsIgnoreCase(queryDeviceType)) {
        found = true;

        break;
      }
    }

    if (found) {
      // Deletes the row found above; only the first matching row is removed.
      boolean result = theDb.firmwareUpgrade.delete (fu);
      if (result == false)
      {
        String msg = 
	  "Error deleting firmware upgrade information from the database.";
        Log.log (this, msg, 4, 
                 160);
        throw new RuntimeException (msg);
      }
      Log.log (this, "Device type " + fu.getDeviceType() + 
                     ", target " + fu.getTarget() + 
                     ", version " + fu.getVersionOld() +
                     " will not be upgraded." +
                     " Previously it was being upgraded to " + 
                     fu.getVersionNew() + ".", 
               2, 160);
    }
  }
}
