/*
 * Decides whether the connected device needs new firmware by asking the FirmwareManager extension
 * registered under FirmwareManager.NAME. The answer is stored in flags, and the transitioner reads
 * them during the trans.next call that process makes right after setting them. When no manager is
 * registered, or no image is available, needsUpdate stays false and the transitioner sends the
 * device straight to DeviceDisconnector.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Session;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.fw.application.ImageUnavailableException;

public class FirmwareChecker extends AbstractState {

    private boolean needsUpdate;
    private boolean noImage;

    public FirmwareChecker( StateMachine sm ){
        super( sm );
    }

    public boolean process(){
        needsUpdate = false;
        if( hasFirmwareManager() ){
            needsUpdate = checkUpdate( machine.getSession() );
        }
        machine.setState( trans.next( this ) );
        return true;
    }

    public boolean needsUpdate(){
        return needsUpdate;
    }

    public boolean noImage(){
        return noImage;
    }

    /**
     * An ImageUnavailableException is logged and sets noImage, and the method then returns false,
     * so no update is attempted.
     */
    private boolean checkUpdate( Session s ){
        noImage = false;
        try {
            FirmwareManager fwm = getFirmwareManager();
            if( fwm != null ){
                return fwm.needsUpdate( s );
            }
        }
        catch( ImageUnavailableException e ){
            machine.log( "No firmware image: " + e );
            noImage = true;
        }
        return false;
    }

    private boolean hasFirmwareManager(){
        return getFirmwareManager() != null;
    }

    private FirmwareManager getFirmwareManager(){
        return (FirmwareManager) ServerInfo.getInstance().getExtension(
            FirmwareManager.NAME );
    }
}
