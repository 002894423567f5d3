/*
 * Reads and deletes firmware data through ConfigDB. Images and descriptions are keyed by device
 * type, target and version, and upgrade rules by target and old version. Each method opens its own
 * ConfigDB and fills a SQL object with the key fields to query or delete by.
 * getReplacementVersionFor and hasReplacementFor also write into the FirmwareTarget they receive,
 * so asking about a target changes that target.
 */
package net.syralia.fw.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.syralia.dp.apisrvint.Firmware;
import net.syralia.dp.apisrvint.FirmwareUpgrade;
import net.syralia.dp.db.ConfigDB;
import net.syralia.dp.db.FirmwareSQLObj;
import net.syralia.dp.db.FirmwareUpgradeSQLObj;

//--------------------------------------------------------------------------------
//                             Class: FirmwareFromDatabase
//--------------------------------------------------------------------------------
public class FirmwareFromDatabase implements FirmwareSource
{
    /**
     * Looks up the record by version, target, device type and architecture, then copies its image
     * stream into an array sized from the stored image size.
     */
    public byte[] getImageFor( FirmwareTarget t )
        throws ImageUnavailableException
    {
        ConfigDB             db      = new ConfigDB();
	    FirmwareSQLObj       fwObj   = new FirmwareSQLObj();
	    Firmware             fw      = null;
	    byte[]               image   = null;
	    InputStream          in      = null;
	    int                  result  = 0;
	    int                  num     = 0;
	    
	    fwObj.setVersion(t.getVersion());
	    fwObj.setTarget(t.getTarget());
	    fwObj.setDeviceType(t.getDeviceType());
	    fwObj.setDeviceArchitecture(t.getDeviceArchitecture());
	    
	    // must keep database connection open and 'unwrapped' below for
	    // reading the image file.
	    db.keepConnection(true);
	    
	    // The connection kept open above is closed on the not-found path and by the finally block
	    // on the read path.
	    fw = (Firmware) db.firmware.get(fwObj);
	    if( fw == null )
	    {
	        db.close();
	        throw new ImageUnavailableException(
	            "Firmware object for target: " + t.toString() + 
	                "\n not found in database");
        }
	    else
	    {
	        // A stored size of zero gives an empty array; read then returns 0, the loop does not
	        // run, and the empty array is returned.
	        image = new byte[fw.getImageSize()];
	        
	        // read firmware image as stream into byte array
	        in = fw.getImageFile();
	        try
	        {
	            // result is -1 only when the stream is already at its end. A read may give
	            // fewer bytes than asked for, so reading goes on until the buffer is full.
	            result = in.read(image);
	            num = result;
	            // For example, a 3000-byte image delivered as 1024 and then 1976 bytes leaves
	            // result at 1024 and then 3000, which ends the loop. If the stream ends early, num
	            // becomes -1 and the bytes past result stay zero.
	            while( num > 0 && result < image.length )
	            {
	                num = in.read(image, result, image.length - result);
	                if( num > 0 ) result += num;
	            }
	        }
	        catch( IOException e )
	        {
	            // The finally block still closes the connection before this exception leaves the
	            // method.
	            throw new ImageUnavailableException(
	                "Error reading firmware image: " + e.getMessage() +
	                "\n target: " + t.toString()
	            );
	        }
	        finally
	        {
	            db.close();
	        }
	        
	        // an empty image stream is treated as a missing firmware object
	        if( result < 0 )
	        {
	            throw new ImageUnavailableException(
	                "Firmware object for target: " + t.toString() + 
	                    "\n not found in database");
	        }
	    }
	    return image;
	}
    
    /**
     * Overwrites the target's version with the replacement version, or with 0 when there is none,
     * so the earlier version is lost either way.
     */
    public boolean hasReplacementFor( FirmwareTarget t )
    {
        int newVersion = getReplacementVersionFor(t);
        t.setVersion(newVersion);
        return  newVersion != 0;
    }
	
	/**
	 * Fetches upgrade rules for the target's old version and target. It takes the first rule whose
	 * device type matches, ignoring case and surrounding spaces, and copies that rule's group
	 * qualifier onto the target. Returns 0 when no rule matches.
	 */
	public int getReplacementVersionFor( FirmwareTarget t )
	{
	    ConfigDB                db      = new ConfigDB();
		FirmwareUpgrade         fw      = null;
		boolean                 found   = false;
		FirmwareUpgradeSQLObj   fwObj   = new FirmwareUpgradeSQLObj();
		
		fwObj.setVersionOld(t.getOldVersion());
		fwObj.setTarget(t.getTarget());
		List list = db.firmwareUpgrade.getList(fwObj);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			fw = (FirmwareUpgrade) iter.next();
			String targetDeviceType = t.getDeviceType().trim();
            String queryDeviceType = fw.getDeviceType().trim();
			if (targetDeviceType.equalsIgnoreCase(queryDeviceType)) {
                found = true;
                break;
            }
        }
		if (found) {
		    t.setGroupQualifier(fw.getGroupQualifier());
            return fw.getVersionNew();
        }
		else
		{
		    return 0;
        }
	}
	
	/**
	 * The set removes target numbers repeated across versions; it is empty when no record has this
	 * device type.
	 */
	public Set getTargets( String deviceType )
	{
	    ConfigDB             db        = new ConfigDB();
		FirmwareSQLObj       fwObj     = new FirmwareSQLObj();
		fwObj.setDeviceType(deviceType);
		int                  target    = 0;
		Set                  targetSet = new HashSet();
		
		List list = db.firmware.getList(fwObj);
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Firmware fw  = (Firmware) i.next();
			target = fw.getTarget();
			targetSet.add(new Integer(target));
        }
		return targetSet;
	}
	
	/**
	 * Returns each distinct version stored for this device type and target, in no particular
	 * order.
	 */
	public Set getVersions( String deviceType, int target )
	{
	    ConfigDB             db        = new ConfigDB();
		FirmwareSQLObj       fwObj     = new FirmwareSQLObj();
		fwObj.setDeviceType(deviceType);
		fwObj.setTarget(target);
		int                  version   = 0;
		Set                  versionSet = new HashSet();
		
		List list = db.firmware.getList(fwObj);
		for(Iterator i = list.iterator(); i.hasNext();)
		{
			Firmware fw  = (Firmware) i.next();
			version = fw.getVersion();
			versionSet.add(new Integer(version));
		}
		return versionSet;
	}
	
	/**
	 * Returns null when no record matches all three keys.
	 */
	public Date getDateInstalled( String deviceType, int target, int version )
	{
	    ConfigDB             db       = new ConfigDB();
		FirmwareSQLObj       fwObj    = new FirmwareSQLObj();
		fwObj.setDeviceType(deviceType);
		fwObj.setTarget(target);
		fwObj.setVersion(version);
		
		Firmware fw = (Firmware) db.firmware.get(fwObj);
		
		if( fw == null )
		{
		    return null;
		}
		else
		{
		    return fw.getDateInstalled();
		}
	}
	
	public String getDescriptionFor( FirmwareTarget t )
	{
	    return getDescription(t.getDeviceType(), t.getTarget(), t.getVersion());
	}
	
	/**
	 * Returns null when no record matches all three keys.
	 */
	public String getDescription( 
	    String deviceType, int target, int version )
	{
	    ConfigDB             db       = new ConfigDB();
		FirmwareSQLObj       fwObj    = new FirmwareSQLObj();
		fwObj.setDeviceType(deviceType);
		fwObj.setTarget(target);
		fwObj.setVersion(version);
		
		Firmware fw = (Firmware) db.firmware.get(fwObj);
		
		if( fw == null )
		{
		    return null;
        }
		else
		{
		    return fw.getDescription();
        }
	}
	
	/**
	 * Removes every upgrade rule that leads to or from this version, then the firmware record
	 * itself. The rules are fetched by device type and target and filtered here by old or new
	 * version.
	 */
	public void deleteImage( String deviceType, int target, int version )
	{
	    ConfigDB                db        = new ConfigDB();
		FirmwareUpgradeSQLObj   fwUpdObj  = new FirmwareUpgradeSQLObj();
		fwUpdObj.setDeviceType(deviceType);
		fwUpdObj.setTarget(target);
	
		List list = db.firmwareUpgrade.getList(fwUpdObj);
		for( Iterator iter = list.iterator(); iter.hasNext(); )
		{
		    FirmwareUpgrade fu = (FirmwareUpgrade) iter.next();
		    if( fu.getVersionNew() == version || fu.getVersionOld() == version )
		    {
			    // The query object is reused as the delete key, adding the matching rule's old
			    // version to the device type and target.
			    fwUpdObj.setVersionOld(fu.getVersionOld());
			    db.firmwareUpgrade.delete(fwUpdObj);
			}
		}
		
		FirmwareSQLObj fwObj  = new FirmwareSQLObj();
		fwObj.setDeviceType(deviceType);
		fwObj.setTarget(target);
		fwObj.setVersion(version);
		db.firmware.delete(fwObj);
	}
}
