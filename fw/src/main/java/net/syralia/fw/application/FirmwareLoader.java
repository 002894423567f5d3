/*
 * Drives a firmware download for one device session through the session's firmware connector. The
 * target list is built lazily from the targets and versions the connector reports, plus the device
 * type and architecture from the device manager. updateFirmware picks the first target flagged as
 * needing an update, records it as the current target and hands its image to the connector.
 * Connector messages then set that target's completed and aborted flags, and every registered
 * listener is told of either outcome.
 */
package net.syralia.fw.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.api.Session;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.DebugApp;
import net.syralia.fw.extension.ConnectorMessageListener;
import net.syralia.fw.extension.FW;
import net.syralia.fw.extension.FWMessage;
import net.syralia.fw.extension.FWSessionMessage;
import net.syralia.fw.extension.TargetVersion;

//--------------------------------------------------------------------------------
//                              Class: FirmwareLoader
//--------------------------------------------------------------------------------
public class FirmwareLoader 
    implements ConnectorMessageListener
{
    // ============================
	// constants
	// ============================
	
    public static final String FWL_NAME   = "firmware_loader";
    /**
     * Read once when the class loads, so changing the property afterwards has no effect.
     */
    private static boolean DEBUG          =
        "true".equals(System.getProperty("firmware.loader.debug"));
    
    // ================================
	// member data
	// ===============================

    private List            targets;    // list of FirmwareTargets
    private List            listeners;  // listeners for event notification
    private Session         session;
    private FW              connector;
    /**
     * The target being loaded. It stays null until updateFirmware runs, and the status queries
     * below answer from it.
     */
    private FirmwareTarget  target;
    
    // ============================
	// constructors
	// ============================
    
    public FirmwareLoader( Session s )
    {
        session     = s;
        listeners   = new ArrayList();
        // If the session has no connector under this name, the addListener call below throws.
        connector   = (FW) s.getConnector("connector_fw");
        // Registers this loader so the connector's status messages reach messageReceived.
        connector.addListener(this);
    }
    
    public boolean hasTargets()
    {
        return getTargets().size() > 0;
    }
    
    /**
     * An index past the end gives null, while a negative index reaches targets.get and throws.
     */
    public FirmwareTarget getTarget( int index )
    {
        if( getTargets().size() > index )
        {
            return (FirmwareTarget) targets.get(index);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Replaces any earlier list, so calling it again discards need-update flags, descriptions and
     * images set on the old targets.
     */
    public void createTargetList() 
    {
        targets          = new ArrayList();

        String id               = session.getDeviceIdentifier();
        String deviceType       = getDeviceType(id);
        String deviceArchitecture = getDeviceArch(id);
        List   firmwareTargets  = getFirmwareTargets();
        
        Iterator iter = firmwareTargets.iterator();
        while( iter.hasNext() )
        {
            TargetVersion tv = (TargetVersion) iter.next();
            FirmwareTarget ft = new FirmwareTarget(id);
            ft.setDeviceType(deviceType);
            ft.setDeviceArchitecture(deviceArchitecture);
            ft.setTarget(tv.target);
            // The version the connector reports is stored as the old version, the one the device
            // runs now.
            ft.setOldVersion(tv.version);
            targets.add(ft);
        }
    }
    
    public synchronized void addListener( DownloadListener listener )
    {
        listeners.add(listener);
    }
    
    public boolean updateComplete()
    {
        return target != null ?
            target.completed() : false;
    }
    
    public boolean updateAborted()
    {
        return target != null ?
            target.aborted() : false;
    }
    
    public void resetDevice()
    {
        connector.resetDevice();
    }
    
    public void updateFirmware()
    {
        Iterator iter = getTargets().iterator();
        FirmwareTarget ft = null;
        while( iter.hasNext() )
        {
            ft = (FirmwareTarget) iter.next();
            if( ft.needsUpdate() )
            {
                debug("Start firmware download of target: " + ft);
                updateFirmware(ft);
                // At most one target is loaded per call.
                break;
            }
        }
    }
    
    /**
     * Without a current target this reports true.
     */
    public boolean willDisconnect()
    {
        return target != null ?
            target.willDisconnect() : true;
    }
    
    public boolean needsReset()
    {
        return target != null ?
            target.needsReset() : false;
    }
    
	public void updateFirmware( FirmwareTarget ft )
	{
	    // Set before loading so that messages arriving during the load find the target.
	    target = ft;
	    
        connector.setDescription(ft.getDescription());
        connector.load(ft.getTarget(), ft.getVersion(), ft.getImage());
    }
	
    /**
     * Builds the list on first use, so hasTargets, getTarget and updateFirmware may each trigger
     * the connector and device manager queries.
     */
    public List getTargets()
    {
        if( targets == null ) createTargetList();
        
        return targets;
    }
    
    // ===============================
	// private methods 
	// ===============================
	
    private void debug( String msg )
    {
        if( DEBUG ) debugMessage(session, msg);
    }
    
    private void debugMessage(Session s, String msg)
    {
        s.log(msg, new DebugApp(this));
    }
    
    private String getDeviceType( String id )
    {
        return getDM().getType(new DeviceMember(id));
    }
    
    private String getDeviceArch( String id )
    {
        return getDM().getArchitecture(new DeviceMember(id));
    }
    
    private DeviceManager getDM()
    {
        return getServerInfo().getDeviceManager();
    }
    
    private ServerInfo getServerInfo()
    {
        return ServerInfo.getInstance();
    }
    
    private List getFirmwareTargets()
    {
        return connector.getTargets();
    }
    
    /**
     * Without a current target, listeners are still notified but hear nothing, because both status
     * queries return false.
     */
    private void process( FWMessage message )
    {
        if( target != null )
        {
            target.setCompleted(message.completed());
            target.setAborted(message.aborted());
        }
        notifyListeners();
    }
    
    private synchronized void notifyListeners()
    {
        DownloadListener dl = null;
        
        Iterator iter = listeners.iterator();
        while( iter.hasNext() )
        {
            dl = (DownloadListener) iter.next();
            // A listener receives both calls if a message sets both flags.
            if( updateAborted()  ) dl.aborted(session);
            if( updateComplete() ) dl.complete(session);
        }
    }
    
    // =================================================
	// ConnectorMessageListener Interface
	// =================================================
    
    public void messageReceived( FWSessionMessage msg )
    {
        process(msg);
    }
}
