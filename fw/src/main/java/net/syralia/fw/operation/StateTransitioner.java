/*
 * Encodes the state graph as one next overload per state type, each returning a successor. Java
 * picks the overload from the static type of this at each state's trans.next(this) call, so every
 * state reaches its own rule. The path runs ConnectionWaiter, FirmwareChecker, then
 * FirmwareUpdater and FirmwareCompleteWaiter when an update is needed, then ResetChecker or
 * DeviceResetter, then DeviceDisconnector and Disconnected, and back to ConnectionWaiter.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Loggable;

public class StateTransitioner {

    private StateMachine machine;

    public StateTransitioner( StateMachine sm ){
        machine = sm;
    }

    public State next(){
        return new ConnectionWaiter( machine );
    }

    public State next( ConnectionWaiter current ){
        return new FirmwareChecker( machine );
    }

    public State next( FirmwareChecker current ){
        if( current.needsUpdate() ){
            return new FirmwareUpdater( machine );
        }
        return new DeviceDisconnector( machine );
    }

    public State next( FirmwareUpdater current ){
        return new FirmwareCompleteWaiter( machine );
    }

    /**
     * Aborted is checked before complete. With neither flag set, the same waiter is returned, so
     * it stays current until a listener callback sets a flag.
     */
    public State next( FirmwareCompleteWaiter current ){
        if( current.updateAborted() ){
            return new DeviceResetter( machine );
        }
        if( current.updateComplete() ){
            return new ResetChecker( machine );
        }
        return current;
    }

    public State next( ResetChecker current ){
        if( current.needsReset() ){
            return new DeviceResetter( machine );
        }
        return new DeviceDisconnector( machine );
    }

    public State next( DeviceResetter current ){
        return new DeviceDisconnector( machine );
    }

    public State next( DeviceDisconnector current ){
        return new Disconnected( machine );
    }

    public State next( Disconnected current ){
        return new ConnectionWaiter( machine );
    }

    private void log( String message ){
        machine.log( message );
    }
    private void log( Loggable message ){
        machine.log( message );
    }

}
