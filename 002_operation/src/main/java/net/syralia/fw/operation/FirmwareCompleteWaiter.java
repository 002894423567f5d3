package net.syralia.fw.operation;

import net.syralia.dp.api.Session;
import net.syralia.fw.application.DownloadListener;
import net.syralia.fw.application.FirmwareLoader;

public class FirmwareCompleteWaiter extends AbstractState {

	private boolean complete;
	private boolean aborted;
	
	public FirmwareCompleteWaiter( StateMachine machine ) {
		super( machine );
		FirmwareLoader firmwareLoader = getFirmwareLoader( machine.getSession() );
		// Without a loader under "firmware_loader" no listener is added, so neither flag ever
		// becomes true.
		if (firmwareLoader != null) {
			firmwareLoader.addListener( new FirmwareListener() );
		}
	}
	
	@Override
	public boolean process() {
		machine.setState( trans.next( this ) );
		return complete;
	}
	
	public boolean updateComplete() {
		return complete;
	}
	
	public boolean updateAborted() {
		return aborted;
	}

	private FirmwareLoader getFirmwareLoader( Session session ) {
		return (FirmwareLoader) session.getProperty( "firmware_loader" );
	}

	public class FirmwareListener implements DownloadListener {

		@Override
		public void complete( Session session ) {
			// Set before machine.process() so the next transition sees the finished download.
			complete = true;
			machine.process();
		}

		@Override
		public void aborted( Session session ) {
			aborted = true;
			machine.process();
		}
		
	}
}
