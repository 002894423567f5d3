/*
 * Starts the firmware transfer through the session's FirmwareLoader, then moves to
 * FirmwareCompleteWaiter. Returning false halts the loop, and that waiter's listener callbacks
 * call process again to resume it.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Session;
import net.syralia.fw.application.FirmwareLoader;

public class FirmwareUpdater extends AbstractState {

    public FirmwareUpdater( StateMachine sm ){
        super( sm );
    }

    public boolean process(){
        Session s = machine.getSession();

        machine.display( "Updating device" );
        getFirmwareLoader( s ).updateFirmware();

        machine.setState( trans.next( this ) );

        return false;
    }

    private FirmwareLoader getFirmwareLoader( Session s ){
        return (FirmwareLoader) s.getProperty( FirmwareLoader.FWL_NAME );
    }
}
