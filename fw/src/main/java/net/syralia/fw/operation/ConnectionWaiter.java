/*
 * First state of each cycle: it shows a checking message on the device, moves on to
 * FirmwareChecker and returns true so the loop runs it at once.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Session;

public class ConnectionWaiter extends AbstractState {

    public ConnectionWaiter( StateMachine sm ){
        super( sm );
    }

    public boolean process(){
        Session s = machine.getSession();

        showAppropriateMessage( s.getDeviceIdentifier() );

        machine.setState( trans.next( this ) );

        return true;
    }

    private void showAppropriateMessage( String id ){
        machine.display( "Checking firmware..." );
    }

}
