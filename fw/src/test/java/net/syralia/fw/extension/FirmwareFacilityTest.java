package net.syralia.fw.extension;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.syralia.dp.host.Device;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.edp.server.FacilityMessageListener;
import net.syralia.fw.TestSupport;
import net.syralia.protocol.common.DeviceIdentifier;

import org.junit.Before;
import org.junit.Test;

/**
 * The DCT calls of the facility, with a stand-in device at the other end.
 */
public class FirmwareFacilityTest
{
	private Device device = new Device("dct");
	private EDPDeviceConnection dc = new EDPDeviceConnection();
	private FirmwareFacility facility;
	private List progress = new ArrayList();
	private boolean abortAfterFirstBlock;

	@Before
	public void connect() throws Exception {
		Map targets = new HashMap();
		// The device starts with target 1 at version 1.0.0 and no other target.
		targets.put(new Integer(1), new Integer(0x01000000));
		device.setVersions(targets);
		facility = new FirmwareFacility(device);
		facility.setDeviceID(new DeviceIdentifier("dct"));
		dc.addFacility("facility_firmware", 112, facility);
		device.connect(dc, 112);
		facility.setMessageListener(new FacilityMessageListener() {
			public void messageReceived(Facility f) {
				progress.add(new Integer(facility.getDCTstatus()));
				if (abortAfterFirstBlock && facility.getDCTstatus() == 1024)
					facility.DCTsetAbortDownload(true);
			}
		});
	}

	private void waitFor(int dctStatus) throws InterruptedException {
		// Polls every 10 ms for at most 500 rounds, about five seconds, then asserts, so a timeout
		// fails showing the status it reached.
		for (int i = 0; i < 500 && facility.getDCTstatus() != dctStatus; i++)
			Thread.sleep(10);
		assertEquals(dctStatus, facility.getDCTstatus());
	}

	@Test
	public void infoRequestOnlyThenLoad() throws Exception {
		facility.sendInfoRequestOnly(1);
		waitFor(FirmwareFacility.DCTSTATUS_INFO_REQUEST_COMPLETE);
		assertEquals(0x01000000, facility.getDCTInfoVersion());
		// Before any load the device reports a code size of 0; after the 3000-byte load it reports
		// 3000 and version 1.1.0.
		assertEquals(0, facility.getDCTInfoCodeSize());
		assertEquals("fw-dct-1", new String(facility.getDCTInfoFwId()));

		byte[] image = TestSupport.image(3000, 4);
		// The call is made while holding the connection's monitor, so any code that synchronizes
		// on dc waits until loadViaDCT has returned.
		synchronized (dc) {
			facility.loadViaDCT(1, 0x01010000, image);
		}
		waitFor(FirmwareFacility.DCTSTATUS_DOWNLOAD_REQUEST_COMPLETE);
		// Statuses 1024, 2048 and 3000 must all be seen during the 3000-byte download.
		assertTrue(progress.contains(new Integer(1024)));
		assertTrue(progress.contains(new Integer(2048)));
		assertTrue(progress.contains(new Integer(3000)));
		assertEquals(FirmwareFacility.STATUS_DOWNLOAD_OK, facility.getStatus());
		assertArrayEquals(image, device.getImage(1));

		facility.sendInfoRequestOnly(1);
		waitFor(FirmwareFacility.DCTSTATUS_INFO_REQUEST_COMPLETE);
		assertEquals(0x01010000, facility.getDCTInfoVersion());
		assertEquals(3000, facility.getDCTInfoCodeSize());
	}

	@Test
	public void abortStopsTheDownload() throws Exception {
		abortAfterFirstBlock = true;
		synchronized (dc) {
			facility.loadViaDCT(1, 0x01010000, TestSupport.image(3000, 4));
		}
		waitFor(FirmwareFacility.DCTSTATUS_DOWNLOAD_REQUEST_FAILED);
		assertEquals(FirmwareFacility.STATUS_ABORTED_BY_SERVER, facility.getStatus());
		// The abort requested at 1024 stops the download before 2048 is reached, and target 1
		// keeps version 1.0.0.
		assertFalse(progress.contains(new Integer(2048)));
		device.connect(null, 0);
		assertEquals(0x01000000, device.getVersion(1).intValue());
	}

	@Test
	public void downloadToATargetTheDeviceLacksFails() throws Exception {
		synchronized (dc) {
			facility.load(2, 0x01010000, TestSupport.image(10, 0));
		}
		// The device has no target 2, so the download ends in the status just above
		// DCTSTATUS_DOWNLOAD_REQUEST_FAILED, with STATUS_DOWNLOAD_FAILED.
		waitFor(FirmwareFacility.DCTSTATUS_DOWNLOAD_REQUEST_FAILED + 1);
		assertEquals(FirmwareFacility.STATUS_DOWNLOAD_FAILED, facility.getStatus());
	}
}
