/*
 * Runs for each connection context. It fetches the session's StateMachine from a session property,
 * creating and storing one on first use, then lets it process. Each session therefore keeps its
 * current state between calls.
 */
package net.syralia.fw.operation;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Session;
import net.syralia.dp.api.Strategy;
import net.syralia.dp.ddi.DDI;

public class OperationStrategy implements Strategy {

    private static final String SM = "fw_state_machine";

    public OperationStrategy(){}

    public void execute( Context c ){
        Session session = c.getSession();
        StateMachine machine = getStateMachine( session );
        machine.process();
    }

    private StateMachine getStateMachine( Session s ){
        StateMachine sm = (StateMachine) s.getProperty( SM );
        if( sm == null ){
            // The new machine's displayer wraps the device interface of the session's DDI
            // connector.
            sm = new StateMachine( s, createDisplayer( s ) );
            s.setProperty( SM, sm );
        }
        return sm;
    }

    private Displayer createDisplayer( Session s ){
        DDI connector = (DDI) s.getConnector( "connector_ddi" );
        return new Displayer( connector.getDeviceDI() );

    }
}
