package net.syralia.fw.operation;

import net.syralia.dp.api.Session;
import net.syralia.fw.application.DownloadListener;
import net.syralia.fw.application.FirmwareLoader;

public class FirmwareCompleteWaiter extends AbstractState {

    private boolean complete;
    private boolean aborted;

    public FirmwareCompleteWaiter( StateMachine sm ){
        super( sm );
        // With no loader in the session, no listener is added, so this state never sees complete
        // or aborted.
        FirmwareLoader fwl = getFirmwareLoader( sm.getSession() );
        if( fwl != null ){
            fwl.addListener( new FirmwareListener() );
        }
    }

    /**
     * Returns true once complete or aborted, so the loop goes on; while waiting it halts. The
     * transitioner keeps this same instance until a listener callback sets a flag.
     */
    public boolean process(){

        machine.setState( trans.next( this ) );

        return complete || aborted;

    }

    public boolean updateComplete(){
        return complete;
    }

    public boolean updateAborted(){
        return aborted;
    }

    private FirmwareLoader getFirmwareLoader( Session s ){
        return (FirmwareLoader) s.getProperty( FirmwareLoader.FWL_NAME );
    }

    public class FirmwareListener implements DownloadListener {

        /**
         * Re-enters the machine so the waiter can move on.
         */
        public void complete( Session s ){
            complete = true;
            machine.process();
        }

        public void aborted( Session s ){
            aborted = true;
            machine.process();
        }
    }

}
