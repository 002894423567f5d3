/*
 * Shows the success and reset messages, asks the session's FirmwareLoader to reset the device,
 * then moves on and keeps the loop running.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Session;
import net.syralia.fw.application.FirmwareLoader;

public class DeviceResetter extends AbstractState {

    public DeviceResetter( StateMachine sm ){
        super( sm );
    }

    public boolean process(){
        Session s = machine.getSession();

        machine.display( "Firmware update successful" );
        machine.display( "Resetting device..." );
        getFirmwareLoader( s ).resetDevice();

        machine.setState( trans.next( this ) );

        return true;
    }

    /**
     * Reads the loader stored on the session under FirmwareLoader.FWL_NAME, so process needs a
     * FirmwareLoader stored there.
     */
    private FirmwareLoader getFirmwareLoader( Session s ){
        return (FirmwareLoader) s.getProperty( FirmwareLoader.FWL_NAME );
    }

}
