/*
 * Holds one session's current state, its transitioner and its display, and runs states in a loop.
 * Each state's process asks the transitioner for its successor and sets it here. It then returns
 * true to have the loop run that successor at once, or false to leave it waiting for the next
 * process call. Log messages go to the session as minor, debug or statistics entries.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Loggable;
import net.syralia.dp.api.Session;
import net.syralia.dp.apicomp.log.DebugApp;
import net.syralia.dp.apicomp.log.MinorLog;
import net.syralia.dp.apicomp.log.StatLog;

public class StateMachine {
    private StateTransitioner trans;
    private Displayer displayer;
    private Session session;
    private State state;

    public StateMachine( Session s, Displayer d ){
        session = s;
        displayer = d;
        trans = new StateTransitioner( this );
        // The transitioner's no-argument next gives the starting state, a ConnectionWaiter.
        state = trans.next();
    }

    public State getState(){ return state; }

    public void setState( State s ){
        logDebug( "State: " + state + " going to: " + s );
        state = s;
    }

    public StateTransitioner getTrans(){
        return trans;
    }

    /**
     * Runs states until one returns false, so a state that always returns true would keep this
     * loop running forever.
     */
    public void process(){
        boolean processing = true;
        while( processing ){
            processing = state.process();
        }
    }

    public Session getSession(){
        return session;
    }

    public void setDisplayer( Displayer d ){
        displayer = d;
    }

    /**
     * Display failures are logged, not thrown, so a failed message never stops a state.
     */
    public void display( String msg ){
        try {
            displayer.display( msg );
        } catch( Exception e ){
            log( e.getMessage() );
        }
    }

    public Displayer getDisplayer(){
        return displayer;
    }

    public void log( String message ){
        session.log( message, new MinorLog( this ) );
    }

    public void logDebug( String message ){
        session.log( message, new DebugApp( this ) );
    }

    public void log( Loggable message ){
        session.log( message, new StatLog( this ) );
    }

}
