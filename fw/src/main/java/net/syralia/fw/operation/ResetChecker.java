/*
 * Asks the session's firmware loader whether the device needs a reset, stores the answer where
 * needsReset() exposes it, and advances the state machine.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Session;
import net.syralia.fw.application.FirmwareLoader;

public class ResetChecker extends AbstractState {

    private boolean needsReset;

    public ResetChecker( StateMachine sm ){
        super( sm );
    }

    /**
     * A session with no loader counts as needing no reset and goes to DeviceDisconnector.
     */
    public boolean process(){
        // Cleared on each pass so a true from an earlier run cannot carry over.
        needsReset = false;

        Session s = machine.getSession();
        FirmwareLoader fw = getFirmwareLoader( s );

        if( fw != null ){
            needsReset = fw.needsReset();
        }

        // Runs after needsReset is set, so trans.next(this) can read the current answer.
        machine.setState( trans.next( this ) );
        // Unlike FirmwareUpdater, true keeps the loop running into the next state.
        return true;
    }

    public boolean needsReset(){
        return needsReset;
    }

    private FirmwareLoader getFirmwareLoader( Session s ){
        return (FirmwareLoader) s.getProperty( FirmwareLoader.FWL_NAME );
    }
}
