/*
 * Stand-in device: the other end of the firmware facility. It answers the firmware protocol on a
 * thread of its own, stores the blocks it receives, checks the length and CRC32 of the image and
 * then runs the new version. What it does is printed with its id.
 */
package net.syralia.dp.host;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.util.lang.ByteUtil;

public class Device implements OutgoingMessageReceiver {

	private String id;
	private Map versions = new TreeMap();     // target -> version it runs
	private Map images = new HashMap();       // target -> image it holds
	private EDPDeviceConnection connection;
	private int subchannel;
	private ExecutorService thread;
	private byte[] received;                  // image of the download under way
	private int receivedLength;
	private int loadVersion;

	public Device(String id) {
		this.id = id;
	}

	public synchronized void setVersions(Map targetVersions) {
		versions = new TreeMap(targetVersions);
	}

	public synchronized Integer getVersion(int target) {
		return (Integer) versions.get(new Integer(target));
	}

	public synchronized byte[] getImage(int target) {
		return (byte[]) images.get(new Integer(target));
	}

	/**
	 * Links the device to a new connection, on the facility of that subchannel, once it is done with
	 * the messages of the last one (a reset among them).
	 */
	public void connect(EDPDeviceConnection dc, int sub) throws InterruptedException {
		if (thread != null) {
			thread.shutdown();
			thread.awaitTermination(10, TimeUnit.SECONDS);
		}
		synchronized (this) {
			connection = dc;
			subchannel = sub;
			thread = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * Opcode 0, then 5 bytes a target: the target and the version it runs.
	 */
	public void sendTargetList() {
		byte[] list;
		synchronized (this) {
			list = new byte[1 + 5 * versions.size()];
			Iterator iter = versions.entrySet().iterator();
			for (int i = 0; iter.hasNext(); i++) {
				Map.Entry e = (Map.Entry) iter.next();
				list[1 + i * 5] = (byte) ((Integer) e.getKey()).intValue();
				ByteUtil.setMultiByte(list, 2 + i * 5, 4, ((Integer) e.getValue()).intValue());
			}
		}
		print("sends its targets" + describe());
		send(list);
	}

	/**
	 * Messages to a device that reset are lost.
	 */
	public void receiveOutgoingMessage(final Message m) {
		if (!thread.isShutdown())
			thread.execute(new Runnable() {
			public void run() {
				answer(m.getData());
			}
		});
	}

	private synchronized void answer(byte[] data) {
		int target = data[1];
		Integer version = getVersion(target);
		switch (data[0]) {
			case 1 : // info request
				byte[] image = getImage(target);
				byte[] fwId = ("fw-" + id + "-" + target).getBytes();
				byte[] info = new byte[10 + fwId.length];
				info[0] = 2;
				info[1] = data[1];
				ByteUtil.setMultiByte(info, 2, 4, version == null ? 0 : version.intValue());
				ByteUtil.setMultiByte(info, 6, 4, image == null ? 0 : image.length);
				System.arraycopy(fwId, 0, info, 10, fwId.length);
				send(info);
				break;
			case 3 : // download request
				int result = 1;
				if (version != null) {
					loadVersion = ByteUtil.getMultiByte(data, 2, 4);
					received = new byte[ByteUtil.getMultiByte(data, 6, 4)];
					receivedLength = 0;
					result = 0;
					print("accepts a download of " + received.length + " bytes for target " + target);
				} else {
					print("has no target " + target);
				}
				send(new byte[] { 4, data[1], (byte) result });
				break;
			case 5 : // block request
				int offset = ByteUtil.getMultiByte(data, 3, 4);
				int len = data.length - 7;
				int ack = 1;
				if (received != null && offset + len <= received.length) {
					System.arraycopy(data, 7, received, offset, len);
					receivedLength = Math.max(receivedLength, offset + len);
					ack = 0;
				}
				print("received block at " + offset + ", " + len + " bytes");
				if (data[2] != 0) {
					byte[] blockAck = new byte[7];
					blockAck[0] = 6;
					blockAck[1] = data[1];
					ByteUtil.setMultiByte(blockAck, 2, 4, offset);
					blockAck[6] = (byte) ack;
					send(blockAck);
				}
				break;
			case 8 : // download complete request
				byte[] complete = new byte[11];
				complete[0] = 9;
				complete[1] = data[1];
				complete[10] = 2;
				if (received != null) {
					CRC32 crc = new CRC32();
					crc.update(received, 0, receivedLength);
					ByteUtil.setMultiByte(complete, 2, 4, receivedLength);
					ByteUtil.setMultiByte(complete, 6, 4, (int) crc.getValue());
					if (receivedLength != ByteUtil.getMultiByte(data, 2, 4))
						complete[10] = 2;
					else if ((int) crc.getValue() != ByteUtil.getMultiByte(data, 6, 4))
						complete[10] = 1;
					else {
						complete[10] = 0;
						versions.put(new Integer(target), new Integer(loadVersion));
						images.put(new Integer(target), received);
					}
				}
				print("download complete: " + receivedLength + " bytes, result " + complete[10]);
				received = null;
				send(complete);
				break;
			case 7 : // abort
				print("drops the download");
				received = null;
				break;
			case 10 : // reset request
				print("resets, runs" + describe());
				byte[] status = new byte[7];
				status[0] = 11;
				status[1] = data[1];
				ByteUtil.setMultiByte(status, 2, 4, version == null ? 0 : version.intValue());
				send(status);
				connection.close();
				thread.shutdown();
				break;
			default : // unknown opcode
				send(new byte[] { 12, data[1], 1 });
		}
	}

	/**
	 * The targets and versions, as the connect command takes them.
	 */
	private synchronized String describe() {
		StringBuffer sb = new StringBuffer();
		Iterator iter = versions.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry) iter.next();
			sb.append(" " + e.getKey() + "=0x" + Integer.toHexString(((Integer) e.getValue()).intValue()));
		}
		return sb.toString();
	}

	private void send(byte[] data) {
		connection.receive(subchannel, new MessageImpl(data));
	}

	private void print(String msg) {
		System.out.println("[" + id + "] device: " + msg);
	}
}
