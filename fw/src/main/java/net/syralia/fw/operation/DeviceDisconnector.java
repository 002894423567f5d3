/*
 * Ends the session with done, moves on, and returns true so the loop runs the next state at once.
 */
package net.syralia.fw.operation;

public class DeviceDisconnector extends AbstractState {

    public DeviceDisconnector( StateMachine sm ){
        super( sm );
    }

    public boolean process(){
        machine.getSession().done();
        machine.setState( trans.next( this ) );
        return true;
    }
}
