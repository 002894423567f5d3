/*
 * Decides, per device session, whether firmware should be updated and prepares what the loader
 * needs; it also answers firmware queries for a device ID. Each session keeps one FirmwareLoader
 * as a session property. needsUpdate runs each of its targets through a strategy that requires
 * both a version-upgrade rule and a group-qualifier rule to accept. Accepted targets get their
 * description and image from the database source, while the others have their current version
 * recorded in the device manager. getVersions, getTargetList and getTargetPendingVersion turn
 * errors into an empty list or -1.
 */
package net.syralia.fw.application;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.syralia.dp.api.Application;
import net.syralia.dp.api.Session;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apisrvint.DeviceFirmware;

//--------------------------------------------------------------------------------
//                              Class: FirmwareManager
//--------------------------------------------------------------------------------
public class FirmwareManager
	implements Application
{
    
    // ============================
	// constants
	// ============================
	
	public  static final String NAME  = "FirmwareManager";
    private static boolean DEBUG         = 
		"true".equals(System.getProperty("firmware.loader.debug"));
	
	
	// ================================
	// member data
	// ===============================
	
	private DecisionStrategy		decider;
	private FirmwareSource			source;
	
	// ============================
	// constructors 
	// ============================
	
	public FirmwareManager()
	{
	    createDecider();
        createSource();
	}

	/**
	 * Creates and stores the loader on the first call for a session; later calls return the same
	 * loader, so its targets and state carry across calls.
	 */
	public FirmwareLoader getLoader( Session s )
	{
		FirmwareLoader loader =
			(FirmwareLoader) s.getProperty(FirmwareLoader.FWL_NAME);
		if( loader == null )
		{
			loader = new FirmwareLoader(s);
			s.setProperty(FirmwareLoader.FWL_NAME, loader);
		}
		return loader;
	}
	
	private void debug( String msg )
	{
	    if( DEBUG ) System.out.println(msg);
	}
	
	public boolean needsUpdate( Session s )
		throws ImageUnavailableException
	{
		boolean        needs    = false;
		FirmwareLoader loader   = getLoader(s);
        FirmwareTarget ft       = null;
		List           list     = loader.getTargets();
		Iterator                iter     = null;
		
		debug("Target list to check for update size: " + list.size());
		
		iter = list.iterator();
		while( iter.hasNext() )
		{
		    ft = (FirmwareTarget) iter.next();
		    
		    debug("Checking target: " + ft);
		    
		    // Every target is checked, even after one needs an update, so each one is either
		    // flagged or synced.
		    if( needsUpdate(ft) ) {
		        
		        needs = true;
		        debug("Set needs update.");
		        ft.setNeedsUpdate(true);
		        // The description and image are fetched for ft's version as it stands after
		        // deciding. An ImageUnavailableException here ends the whole check.
		        ft.setDescription(getDescription(ft));
		        ft.setImage(getImage(ft));
		        
		    } else {
                
		        debug("Update not required.");
		        // Targets that need no update still have the device's current version recorded.
		        syncVersionInfo(ft, s);
		        
			}
		}
		return needs;
	}
	
	public List getVersions( String deviceType, int target )
	{
        List              list    = new ArrayList();
        
        try
        {
            FirmwareFromDatabase ffd = new FirmwareFromDatabase();
            Set                  set = ffd.getVersions(deviceType, target);
            // The order of versions follows the HashSet, not the database.
            list.addAll(set);
        }
        catch( Exception e )
        {
            // errors are ignored; an empty list is returned.
        }
        return list;
	}
	
    public List getTargetList( String deviceID )
    {
        List list = new ArrayList();
        try
        {
            DeviceMember id  = new DeviceMember(deviceID);
            DeviceManager dm  = getDM();
                    // Lists every target with stored firmware for the device's type, not only the
                    // targets on this device.
                    Set set = new FirmwareFromDatabase().getTargets(dm.getType(id));
                    list  = new ArrayList(set);
        }
		catch( Exception e )
		{
			// errors are ignored; an empty list is returned.
		}
		return list;
	}
	
    public int getTargetVersion( String deviceID, int target )
    {
    	// Stays -1 when the device manager has no firmware record for this target.
    	int version = -1;
    	DeviceMember id = new DeviceMember(deviceID);
    	DeviceFirmware fw = getDM().getDeviceFirmware(id, target);
    	
		if( fw != null )
		{
			version = fw.getVersion();
		}
		return version;
	}
    
    public int getTargetPendingVersion( String deviceID, int target )
    {
		int version = -1;
        FirmwareTarget ft = new FirmwareTarget(deviceID);
		try
		{
            ft.setTarget( target );
            // With no firmware record the old version is -1, and the lookup runs with that value.
            ft.setOldVersion( getTargetVersion(deviceID, target) );
            DeviceMember id = new DeviceMember(deviceID);
            ft.setDeviceType( getDM().getType(id) );
            ft.setDeviceArchitecture( getDM().getArchitecture(id) );
            // The lookup returns 0 when no upgrade rule matches, so -1 here signals only a missing
            // device or an error.
            version = new FirmwareFromDatabase().getReplacementVersionFor(ft);
		}
		catch( Exception e )
		{
			// errors are ignored; -1 is returned.
		}
		return version;
    }
	
	public Date getTargetLastUpdate( String deviceID, int target )
	{
		Date date = null;
		DeviceMember id = new DeviceMember(deviceID);
		DeviceFirmware fw = getDM().getDeviceFirmware(id, target);
		if( fw != null )
		{
			date = fw.getTargetLastUpdated();
		}
		return date;
	}
	
    // =========================
	// private methods
	// =========================
	
	private void syncVersionInfo( FirmwareTarget ft, Session s )
	{
		// Writes the reported version to the device manager only when no record exists or the
		// stored version differs.
		DeviceMember id       = new DeviceMember(s.getDeviceIdentifier());
		DeviceFirmware df     = getDM().getDeviceFirmware(id, ft.getTarget());
		boolean         needsUpdate = false;
		if( df == null )
		{
			needsUpdate = true;
		}
		else if( df.getVersion() != ft.getOldVersion() )
		{
			needsUpdate = true;
		}
		else
		{
			// already synced.
		}
		
		if( needsUpdate )
		{
			getDM().setDeviceFirmware(id, ft.getTarget(), ft.getOldVersion());
		}
	}
    
    private boolean needsUpdate( FirmwareTarget ft )
    {
        return decider.decide(ft);
    }
    
    private byte[] getImage( FirmwareTarget t )
        throws ImageUnavailableException
    {
        return source.getImageFor(t);
    }
    
    private String getDescription( FirmwareTarget t )
        throws ImageUnavailableException
    {
        return source.getDescriptionFor(t);
    }
    
    private void createDecider()
    {
        decider = new DecisionStrategy();
        // Under AND a target needs an update only if every rule accepts, and the first rejection
        // stops the check.
        decider.joinLogicalAnd();
        // The version rule runs first, so the group rule is consulted only after it accepts.
        decider.add(new VersionUpgradeDecision());
        decider.add(new GroupQualifierDecision());
    }
    
    private void createSource()
    {
        source = new FirmwareFromDatabase();
    }
    
    private DeviceManager getDM()
    {
        return getServerInfo().getDeviceManager();
    }
    
    private ServerInfo getServerInfo()
    {
        return ServerInfo.getInstance();
    }
}
