/*
 * Drives FirmwareFacility by hand with async block acknowledgement and 100-byte chunks, keeping
 * each outgoing message's data in order so tests can count messages by their first byte. A
 * 5050-byte image makes 51 blocks: 50 full ones and a last one of 50 bytes.
 */
package net.syralia.fw.extension;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.fw.TestSupport;
import net.syralia.protocol.common.DeviceIdentifier;
import net.syralia.util.lang.ByteUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The async block window, played by hand (the facility reads its settings once per JVM).
 */
public class FirmwareFacilityAsyncTest
{
	private List sent = new ArrayList();

	@BeforeClass
	public static void async() {
		System.setProperty("firmware.download.ack.block", "async");
		System.setProperty("firmware.download.chunksize", "100");
	}

	private int count(int opcode) {
		int n = 0;
		// The first byte is the opcode; both tests count opcode 5, the data blocks, and the loop
		// below waits for opcode 8, the message carrying the image size and CRC.
		for (int i = 0; i < sent.size(); i++)
			if (((byte[]) sent.get(i))[0] == opcode)
				n++;
		return n;
	}

	private byte[] last() {
		return (byte[]) sent.get(sent.size() - 1);
	}

	private FirmwareFacility facility() {
		FirmwareFacility f = new FirmwareFacility(new OutgoingMessageReceiver() {
			public void receiveOutgoingMessage(Message m) {
				sent.add(m.getData());
			}
		});
		f.setDeviceID(new DeviceIdentifier("async"));
		return f;
	}

	@Test
	public void windowLastShortBlockAndChecksumFailure() throws Exception {
		FirmwareFacility f = facility();
		byte[] image = TestSupport.image(5050, 9);
		f.load(1, 0x01010000, image);
		f.processIncomingMessage(new MessageImpl(new byte[10])); // not an info response: ignored
		// An info response followed by an acceptance starts the block window, and 40 blocks go out
		// before any ack.
		f.processIncomingMessage(new MessageImpl(new byte[] { 2, 1, 1, 0, 0, 0, 0, 0, 0, 0 }));
		f.processIncomingMessage(new MessageImpl(new byte[] { 4, 1, 0 }));
		assertEquals(40, count(5)); // up to the high water mark

		byte[] ack = new byte[] { 6, 1, 0, 0, 0, 0, 0 };
		for (int i = 0; i < 30; i++)
			f.processIncomingMessage(new MessageImpl(ack));
		assertEquals(40, count(5));
		// After 31 acks, 9 blocks are still outstanding; only now does exactly one more block go
		// out.
		f.processIncomingMessage(new MessageImpl(ack)); // below the low water mark
		assertEquals(41, count(5));

		int acks = 31;
		// Acks go on until the size-and-CRC message appears; it must come only after the 51st ack,
		// not as soon as the last block has been sent.
		while (count(8) == 0) {
			f.processIncomingMessage(new MessageImpl(ack));
			acks++;
		}
		assertEquals(51, count(5));
		assertEquals(51, acks); // complete only once every block is acked
		byte[] lastBlock = (byte[]) sent.get(sent.size() - 2);
		// The last block starts at offset 5000 and carries 50 bytes after a 7-byte header.
		assertEquals(5000, ByteUtil.getMultiByte(lastBlock, 3, 4));
		assertEquals(7 + 50, lastBlock.length);

		CRC32 crc = new CRC32();
		crc.update(image);
		assertEquals(5050, ByteUtil.getMultiByte(last(), 2, 4));
		assertEquals((int) crc.getValue(), ByteUtil.getMultiByte(last(), 6, 4));

		byte[] complete = new byte[11];
		complete[0] = 9;
		complete[10] = 1;
		// A completion message whose last byte is 1 is read as a checksum failure.
		f.processIncomingMessage(new MessageImpl(complete));
		assertEquals(FirmwareFacility.STATUS_DOWNLOAD_CHECKSUM, f.getStatus());
		assertEquals(FirmwareFacility.DCTSTATUS_DOWNLOAD_REQUEST_FAILED_CHECKSUM, f.getDCTstatus());
	}

	@Test
	public void loadViaDCTAfterAnAbortSendsAWholeWindow() throws Exception {
		FirmwareFacility f = facility();
		byte[] info = new byte[] { 2, 1, 1, 0, 0, 0, 0, 0, 0, 0 };
		byte[] accepted = new byte[] { 4, 1, 0 };
		f.load(1, 0x01010000, TestSupport.image(5050, 9));
		f.processIncomingMessage(new MessageImpl(info));
		f.processIncomingMessage(new MessageImpl(accepted));
		f.processIncomingMessage(new MessageImpl(new byte[] { 6, 1, 0, 0, 0, 0, 1 })); // block refused
		assertEquals(FirmwareFacility.STATUS_ABORTED_BY_SERVER, f.getStatus());

		// From here on, only the messages of the second load are counted.
		sent.clear();
		f.loadViaDCT(1, 0x01010000, TestSupport.image(5050, 9));
		f.processIncomingMessage(new MessageImpl(info));
		f.processIncomingMessage(new MessageImpl(accepted));
		// After the refused block, the new load through loadViaDCT again sends a full window of 40
		// blocks.
		assertEquals(40, count(5));
	}
}
