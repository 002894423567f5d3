/*
 * Returns false, so the loop stops here, and the next process call starts a new cycle at
 * ConnectionWaiter.
 */
package net.syralia.fw.operation;

public class Disconnected extends AbstractState {

    public Disconnected( StateMachine sm ){
        super( sm );
    }

    public boolean process(){
        machine.setState( trans.next( this ) );
        return false;
    }
}
