package net.syralia.fw.extension;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import net.syralia.edp.common.message.AbstractIncomingMessageEnd;
import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.edp.server.Facility;
import net.syralia.edp.server.FacilityMessageListener;
import net.syralia.protocol.common.DeviceIdentifier;
import net.syralia.util.lang.ByteUtil;
import net.syralia.util.log.Log;

/**
 * Server end of the firmware protocol on one device connection. A download runs InfoRequest,
 * InfoResponse, DownloadRequest, DownloadResponse, then BlockRequests and their acks, then
 * DownloadCompleteRequest and CompleteResponse. Every status change notifies the single message
 * listener.
 */
public class FirmwareFacility extends AbstractIncomingMessageEnd implements Facility {

	/* Two configurable options limit the number of blocks downloaded:
	 * async - high water mark limits the number of outstanding blocks, low water mark dictates when to send more
	 * sync - one outstanding block at a time
	 * 
	 * Setting:
	 * 		firmware.download.ack.block=async
	 * 
	 * will allow a number of blocks to be downloaded before waiting for an
	 * ACK.  The number outstanding is configurable via the
	 * 
	 * 		firmware.download.high.water.mark property
	 * 
	 * so the server will download this many blocks before waiting.  When fewer
	 * than firmware.download.low.water.mark blocks are outstanding, more
	 * blocks are sent.
	 * 
	 * Setting:
	 * 		firmware.download.ack.block=sync
	 * 
	 * will set the ACK required flag and send the next block when an ACK is received.
	 * This is the default.  There is no retry, if an ACK is not received 
	 * then the download will fail.  
	 * 
	 */
	
	private static final String PROP_CHUNKSIZE =
		"firmware.download.chunksize";
	private static final String PROP_ACK_BLOCK =
		"firmware.download.ack.block";
	private static final String PROP_HIGH_WATER_MARK =
		"firmware.download.high.water.mark";
	private static final String PROP_LOW_WATER_MARK =
		"firmware.download.low.water.mark";

	
	/**
	 * Opcodes travel in byte 0 of every message. Byte 1 carries the target.
	 */
	private static final byte TARGET_LIST 					= 0;
	private static final byte INFO_REQ						= 1;
	private static final byte INFO_RESP						= 2;
	private static final byte DOWNLOAD_REQ					= 3;
	private static final byte DOWNLOAD_RESP					= 4;
	private static final byte BLOCK_REQ						= 5;
	private static final byte BLOCK_ACK						= 6;
	private static final byte FW_ABORT						= 7;
	private static final byte COMP_REQ						= 8;
	private static final byte COMP_RESP						= 9;
	private static final byte RESET_REQ						= 10;
	private static final byte FW_STATUS						= 11;
	private static final byte ERROR							= 12;

	public final static int STATUS_RESET_OK                = 0;
	public final static int STATUS_RESET_1                 = 1;
	public final static int STATUS_RESET_2                 = 2;
	public final static int STATUS_RESET_3                 = 3;
	public final static int STATUS_UNKNOWN                 = -1;
	public final static int STATUS_IN_PROGRESS             = 10;
	public final static int STATUS_ABORTED_BY_TARGET       = 12;
	public final static int STATUS_ABORTED_BY_SERVER       = 13;
	public final static int STATUS_RESET_REQUESTED         = 14;
	public final static int STATUS_DOWNLOAD_OK             = 15;
	public final static int STATUS_DOWNLOAD_CHECKSUM       = 16;
	public final static int STATUS_DOWNLOAD_FAILED         = 17;

	public final static int STATUS_INVALID_TARGET          = 11;
	public final static int STATUS_UNKNOWN_OPCODE          = 18;
	public final static int STATUS_MALFORMED_MSG           = 19;

	/**
	 * A second status track. While blocks are being sent it holds the number of image bytes sent
	 * so far instead of one of these constants.
	 */
	public static final int DCTSTATUS_INFO_REQUEST_IN_PROGRESS = 100;
	public static final int DCTSTATUS_INFO_REQUEST_COMPLETE    = 101;
	public static final int DCTSTATUS_DOWNLOAD_REQUEST_COMPLETE                = 102;
	public static final int DCTSTATUS_DOWNLOAD_REQUEST_FAILED_CHECKSUM         = 103;
	public static final int DCTSTATUS_DOWNLOAD_REQUEST_FAILED                  = 104; // other problem, not checksum
	/**
	 * The failed value is 104 plus the download response code. For example, code 3 gives 107.
	 */
	public static final int DCTSTATUS_DOWNLOAD_REQUEST_FAILED_MAX              = 111; // 105..111 add the error code of the download response
	public static final int DCTSTATUS_RESET_REQUESTED          = 112;
	public static final int DCTSTATUS_RESET_OK                 = 113;
	public static final int DCTSTATUS_RESET_1                  = 114;
	public static final int DCTSTATUS_RESET_2                  = 115;
	public static final int DCTSTATUS_RESET_3                  = 116;
	public static final int DCTSTATUS_UNKNOWN                  = 117;

	/**
	 * Debug dumps show at most the first 32 bytes of a buffer.
	 */
	private static final int DEBUG_DUMP_LEN = 32;
	private static final boolean DEBUG =
		"true".equalsIgnoreCase(System.getProperty("firmware.facility.debug"));
	
	// set via the
	//  -Dfirmware.download.ack.block=sync|async 
	// property		
	
	private static final String ACK_BLOCK =
		System.getProperty(PROP_ACK_BLOCK, "sync");

	/**
	 * Both water marks are parsed when the class is initialized. A non-numeric property value
	 * throws there and the class fails to load.
	 */
	private static final int HIGH_WATER_MARK =
		Integer.parseInt(System.getProperty(PROP_HIGH_WATER_MARK, "40"));

	// the low water mark determines when new blocks are downloaded
	private static final int LOW_WATER_MARK =
		Integer.parseInt(System.getProperty(PROP_LOW_WATER_MARK, "10"));
	
	// 1K
	private static final int DEF_CHUNKSIZE = 1 * 1024;
	
	private List targets = new ArrayList();

	/**
	 * Written as byte 2 of each block request. It is 1 for "sync" or "async" and 0 for any other
	 * ack.block value.
	 */
	private int ackRequired;
	private int status;
	private int target;
	private int version;
	/**
	 * The next image byte to send. It grows by sendSize after each block.
	 */
	private int offset;
	private int sendSize;
	private int checksum;
	private int chunkSize;
	private byte[] image;
	private byte[] fwID;	
	private byte[] fwDesc;
	/**
	 * Counts blocks sent minus acks received. outstandingWait is set once the high water mark is
	 * reached and cleared only when, after a send, fewer than the low water mark are outstanding.
	 */
	private int outstandingBlocks;
	private boolean outstandingWait;
	

	private byte[] DCTinfoFwId;
	private int DCTinfoVersion;
	private int DCTinfoCodeSize;
	private boolean DCTinfoReqOnly = false;     // optionally call InfoRequest only
	private int DCTstatus;                      // DCT status, updated as the download progresses
	private boolean DCTabortDownload = false;            // set to abort the download in progress
		
	
	private FacilityMessageListener messageListener;
	private DeviceIdentifier deviceID;
	
	/**
		 * Constructor for FirmwareFacility.
		 */
	public FirmwareFacility() {
		this(null);
	}
	
	/**
		 * Constructor for FirmwareFacility.
		 */
	public FirmwareFacility(OutgoingMessageReceiver omr) {
		super(omr);
		// The no-op listener must be in place before setStatus below, which calls the listener.
		setMessageListener(null);
		offset = 0;
		ackRequired = isAck() ? 1 : 0;
		setChunkSize();
		setStatus(STATUS_UNKNOWN);
	}
	
	public void setDeviceID(DeviceIdentifier id) {
		deviceID = id;
	}

	public DeviceIdentifier getDeviceID() {
		return deviceID;
	}

	public List getTargets() {
		return targets;
	}
	
	public void setDescription(String desc) {
		if (desc != null) {
			fwDesc = desc.getBytes();
		}
	}

	/**
	 * Resets the block window and offset, then starts with an InfoRequest. The download request
	 * goes out only when the info response arrives.
	 */
	public void load(int t, int v, byte[] data) {
		image = data;
		target = t;
		version = v;
		outstandingBlocks = 0;
		outstandingWait = false;
		offset = 0;
		ackRequired = isAck() ? 1 : 0;
		sendInfoRequest();
		setStatus(STATUS_IN_PROGRESS);
	}
	
	// load with the ACK required flag set for each block
	public void loadViaDCT(int t, int v, byte[] data) {
		image = data;
		target = t;
		version = v;
		outstandingBlocks = 0;
		outstandingWait = false;
		offset = 0;
		ackRequired = 1;
		checksum = 0;
		DCTsetAbortDownload(false);
		sendInfoRequest();
		setStatus(STATUS_IN_PROGRESS);
	}
	
	
	public void sendReset() {
		byte[] request = new byte[2];
		request[0] = RESET_REQ;
		// Only the low 8 bits of the target go on the wire.
		request[1] = (byte) target;
		debug("ResetRequest", request);
		write(request);
		setStatus(STATUS_RESET_REQUESTED);
		
		// set the DCT status indicator
		setDCTstatus(DCTSTATUS_RESET_REQUESTED);
	}

	public int getStatus() { return status; }

	public void setMessageListener(FacilityMessageListener listener) {
		// Null is replaced by a listener that does nothing, so notifyMessageListener never has to
		// check for null.
		if (listener != null)
			messageListener = listener;
		else {
			messageListener = new FacilityMessageListener() {
				public void messageReceived(Facility f) {				
				}
			};
		}
	}

	/*
	 * Look for chunkSize in System properties.
	 */
	private void setChunkSize() {
		chunkSize = DEF_CHUNKSIZE;
		String cs = System.getProperty(PROP_CHUNKSIZE);
		if (cs != null) {
			// A non-numeric value keeps the 1024-byte default.
			try {
			chunkSize = Integer.parseInt(cs);
			}
			catch (NumberFormatException nfe) {
				//ignore
			}
		}
	}
	/*
	 * The Target List is a set of target numbers and the version
	 * installed on that target.
	 */
	private void processTargetList(byte[] data) {
		debug("TargetList", data);
		// After the opcode come 5-byte entries: one target byte, then four version bytes. For
		// example, 11 bytes give 2 entries; a trailing partial entry is ignored. Entries are
		// appended and the list is never cleared.
		int targs = (data.length - 1) / 5;
		for (int i = 0; i < targs; i++) {
			int t = data[i * 5 + 1];
			int v = ByteUtil.getMultiByte(data, i * 5 + 2, 4);
			targets.add(new TargetVersion(t, v));
		}
	}
	/*
	 * This is the response to the InfoRequest.
	 */
	private void processInfoResponse(byte[] data) {
		debug("FW InfoResponse", data);
		// The firmware ID starts at byte 10, after the version (bytes 2..5) and the code size
		// (bytes 6..9). A response of 10 bytes or fewer leaves the previous fwID in place.
		if (data.length > 10) {
			byte[] id = new byte[data.length - 10];
			System.arraycopy(data, 10, id, 0, id.length);
			fwID = id;
		}
	
		if ( DCTinfoReqOnly ) {
			// only fetching info
			DCTinfoReqOnly = false;
			if ( data.length >= 10 ) {
				DCTinfoVersion = ByteUtil.getMultiByte(data, 2, 4);
				DCTinfoCodeSize = ByteUtil.getMultiByte(data, 6, 4);
				debug("FW Info Response: Version = " + DCTinfoVersion + "  Code Size = " + DCTinfoCodeSize );
				DCTinfoFwId = fwID;
				debug("FW Info Response: Firmware ID = ", DCTinfoFwId );
			}
			setDCTstatus(DCTSTATUS_INFO_REQUEST_COMPLETE);
			return;		// return without sending the download request
		}
	
		// An abort requested before this point stops the sequence. No abort message is sent
		// because no download request has gone out.
		if ( DCTgetAbortDownload() ) {
			return; 	// aborted: don't send the download request
		}
		
		sendDownloadRequest();				// else do a normal download
	}
	/*
	 * The download response indicates that the client
	 * is ready to receive the firmware image.
	 */
	private void processDownloadResponse(byte[] data) {
		debug("DownloadResponse", data);
		if (data.length < 3) {
			return;		// malformed message
		}
		// Byte 2 is the result code: 0 starts block sending and anything else fails the download.
		if (data[2] == 0) {
			sendBlockRequest();
		} else {
			
	
			if ( data[2] <= 7 ){
				setDCTstatus(DCTSTATUS_DOWNLOAD_REQUEST_FAILED + data[2]);
			}
			else {
				setDCTstatus(DCTSTATUS_DOWNLOAD_REQUEST_FAILED);
			}
			setStatus(STATUS_DOWNLOAD_FAILED);
			logFailure();
		}
	}
	/*
	 * As blocks are acked, the next block is sent.
	 */
	private void processBlockAckResponse(byte[] data) {
		debug(
			"BlockAcknowledgeResponse Outstanding blocks = "
				+ outstandingBlocks,
			data);
	
		// Byte 6 is the ack result, and 0 means the block was accepted.
		if (data.length < 7) {
			return;		// malformed message
		}
		
		// Decremented before the abort check so the count matches the acks received even when
		// aborting.
		outstandingBlocks--;
		
		// A pending abort takes effect only when the next ack arrives. The flag is cleared so it
		// fires once.
		if ( DCTgetAbortDownload() ) {
			sendAbort();
			DCTsetAbortDownload(false); //reset flag to false
			return;
		}
		
		if (data[6] == 0) {
			if (isAsyncAck()) {
				// In async mode an ack sends one more block only while fewer than LOW_WATER_MARK
				// blocks are outstanding.
				if (outstandingBlocks < LOW_WATER_MARK)
					sendBlockRequest();
			} else {
				sendBlockRequest();
			}
		} else {
			sendAbort();
		}
	}
	/*
	 * When all blocks have been acked, the download is completed
	 */
	private void processCompleteResponse(byte[] data) {
		debug("DownloadCompleteResponse", data);
		// Byte 10 is the result: 0 means success, 1 means checksum failure, any other value means
		// another failure.
		if (data.length < 11) {
			return;		// malformed message
		}
		if (data[10] == 0) {
			setStatus(STATUS_DOWNLOAD_OK);
			setDCTstatus(DCTSTATUS_DOWNLOAD_REQUEST_COMPLETE);
			logSuccess();
		} else {
			if (data[10] == 1) {
				setStatus(STATUS_DOWNLOAD_CHECKSUM);
				setDCTstatus(DCTSTATUS_DOWNLOAD_REQUEST_FAILED_CHECKSUM);
			} else {
				setStatus(STATUS_DOWNLOAD_FAILED);
				setDCTstatus(DCTSTATUS_DOWNLOAD_REQUEST_FAILED);		// all other non-checksum errors
			}
			logFailure();
		}
	}
	/*
	 * This is the response to a request to get firmware status.
	 * Typically this follows a reset request.
	 */
	private void processStatusResponse(byte[] data) {
		debug("StatusResponse", data);
		if (data.length < 7) {
			return;		// malformed message
		}
		// Masked to 0..255. Codes 0 to 3 map to the reset statuses and anything else to unknown.
		switch (data[6] & 0xFF) {
			case 0 :
				setStatus(STATUS_RESET_OK);
				setDCTstatus(DCTSTATUS_RESET_OK);
				break;
			case 1 :
				setStatus(STATUS_RESET_1);
				setDCTstatus(DCTSTATUS_RESET_1);
				break;
			case 2 :
				setStatus(STATUS_RESET_2);
				setDCTstatus(DCTSTATUS_RESET_2);
				break;
			case 3 :
				setStatus(STATUS_RESET_3);
				setDCTstatus(DCTSTATUS_RESET_3);
				break;
			default :
				setStatus(STATUS_UNKNOWN);
				setDCTstatus(DCTSTATUS_UNKNOWN);
		}
	}
	/*
	 * If a Download is aborted, this is sent letting the server
	 * know that it is aborted.
	 */
	private void processAbortResponse(byte[] data) {
		debug("AbortResponse", data);
		setStatus(STATUS_ABORTED_BY_TARGET);
		logFailure();
	}
	/*
	 * The Error response uses a one byte error code
	 * to identify the nature of the error.
	 */
	private void processErrorResponse(byte[] data) {
		debug("Error", data);
		if (data.length < 3) {
			return;		// malformed message
		}
		switch (data[2] & 0xFF) {
			case 0 :
				setStatus(STATUS_INVALID_TARGET);
				break;
			case 1 :
				setStatus(STATUS_UNKNOWN_OPCODE);
				break;
			case 2 :
				setStatus(STATUS_MALFORMED_MSG);
				break;
			default :
				setStatus(STATUS_UNKNOWN);
		}
		logFailure();
	}
	/*
	 * Log a successful download.
	 */
	private void logSuccess() {
		// deviceID must be set through setDeviceID before any outcome is logged.
		Log.log(this, "Firmware download to : " + deviceID.toString() + " successful.", 2, 8708);
	}
	/*
	 * Log an unsuccessful download.
	 */
	private void logFailure() {
		Log.log(this, "Firmware download to : " + deviceID.toString() + " failed - status = " + status, 8, 8708);
	}
	
	// abort the download, setting the aborted-by-server status
	private void sendAbort() {
		byte[] request = new byte[3];
		request[0] = FW_ABORT;
		request[1] = (byte) target;
		request[2] = 0;
		debug("AbortRequest", request);
		// Status is set and listeners are notified before the abort message is written.
		setStatus(STATUS_ABORTED_BY_SERVER);
		setDCTstatus(DCTSTATUS_DOWNLOAD_REQUEST_FAILED);
		write(request);
	}
	
	/*
	 * The Download Complete Request lets the client know that all blocks have been 
	 * sent and allows the client to verify that the download was complete.
	 */
	private void sendDone() {
		// Layout: opcode, target, 4-byte image length at byte 2, 4-byte checksum at byte 6.
		byte[] request = new byte[10];
		request[0] = COMP_REQ;
		request[1] = (byte) target;
		ByteUtil.setMultiByte(request, 2, 4, image.length);
		checksum = computeChecksum(image);
		ByteUtil.setMultiByte(request, 6, 4, checksum);
		debug("DownloadCompleteRequest", request);
		write(request);
	}
	/*
	 * The BlockRequest contains the ACK required indicator and 
	 * a target.  It also contains an offset which identifies where
	 * in the fw image this block starts, and the byte array of this block.
	 */
	private void sendBlockRequest() {
		// Reached both when starting and after each ack. In async mode, completion waits until the
		// last outstanding ack has come back.
		if (done()) {
			if (isAsyncAck() && (outstandingBlocks > 0))
				return;
			else
				sendDone();
		} else {
			byte[] data = getData();
			// Layout: opcode, target, ACK flag, 4-byte offset at byte 3, payload from byte 7. A
			// 1024-byte chunk gives a 1031-byte message.
			byte[] request = new byte[7 + data.length];
			request[0] = BLOCK_REQ;
			request[1] = (byte) target;
			request[2] = (byte) ackRequired;
			ByteUtil.setMultiByte(request, 3, 4, offset);
			System.arraycopy(data, 0, request, 7, data.length);
			debug("BinaryBlockRequest", request);
			
			write(request);	
			
			outstandingBlocks++;
			offset += sendSize;
			
			debug("offset = " + offset + " sendSize = " + sendSize);
				
			// Reports bytes sent so far, for example 3072 after three 1 KB blocks.
			setDCTstatus(offset);	
						
			// Each recursive call sends one block, up to HIGH_WATER_MARK deep. With the defaults
			// 40 and 10, the first burst sends 40 blocks and sets the wait. After that, each ack
			// that drops the count to 9 sends one block, bringing it back to 10, and the wait
			// stays set.
			if (isAsyncAck()) {
				if (outstandingBlocks < LOW_WATER_MARK)
					outstandingWait = false;
				if (outstandingBlocks < HIGH_WATER_MARK && !outstandingWait)
					sendBlockRequest();
				else
					outstandingWait = true;
			}
		}
	}
	/*
	 * Return the next block of data to send.
	 */
	private byte[] getData() {
		sendSize = chunkSize;
		// Only the last block is shorter. For example, a 2500-byte image in 1024-byte chunks is
		// sent as 1024, 1024 and 452 bytes.
		if (chunkSize + offset > image.length)
			sendSize = image.length - offset;
		byte[] data = new byte[sendSize];
		System.arraycopy(image, offset, data, 0, sendSize);
		return data;
	}
	/*
	 * The Download Request sends the target, version,
	 * size of the image and the optional description.
	 */
	private void sendDownloadRequest() {
		byte[] request;
		if (fwDesc != null) {
			// Layout: opcode, target, 4-byte version at byte 2, 4-byte image size at byte 6,
			// optional description from byte 10.
			request = new byte[10 + fwDesc.length];
			System.arraycopy(fwDesc, 0, request, 10, fwDesc.length);
		} else
			request = new byte[10];
		request[0] = DOWNLOAD_REQ;
		request[1] = (byte) target;
		ByteUtil.setMultiByte(request, 2, 4, version);
		ByteUtil.setMultiByte(request, 6, 4, image.length);
		debug("FirmwareDownloadRequest len=" + request.length, request);
		write(request);
	}
	/*
	 * Send a request for fw info only - no download
	 */
	public void sendInfoRequestOnly( int t ) {
		target = t;
		byte[] request = new byte[2];
		request[0] = INFO_REQ;
		request[1] = (byte) target;
		debug("FW SendInfoRequestOnly", request);
		
		DCTinfoReqOnly = true; 	// so the info response doesn't trigger a download
		DCTinfoVersion =  0;
		DCTinfoCodeSize =  0;
		
		setDCTstatus(DCTSTATUS_INFO_REQUEST_IN_PROGRESS);
		write(request);
	}
	/*
	 * This Request is sent to get info about the firmware
	 * before the download request.
	 */
	private void sendInfoRequest() {
		byte[] request = new byte[2];
		request[0] = INFO_REQ;
		request[1] = (byte) target;
		debug("SendInfoRequest", request);
		
		// Cleared so the response to this request goes on to the download request.
		DCTinfoReqOnly = false;
		setDCTstatus(DCTSTATUS_INFO_REQUEST_IN_PROGRESS);
		write(request);
	}
	/*
	 * Set the status of the transfer/transaction
	 */
	private void setStatus(int stat) {
		status = stat;
		
		// Runs synchronously on the caller's thread, including from within processIncomingMessage.
		notifyMessageListener(); 		// report the facility status to the listener
	}
	/*
	 * Notify the message listener that the status changed.
	 */
	private void notifyMessageListener() {
		messageListener.messageReceived(this);		// this facility	
	}
	/*
	 * Handles incoming messages
	 */
	public synchronized void processIncomingMessage(Message m) {
		byte[] data = m.getData();
		// Every handled message needs at least the opcode and target bytes.
		if (data == null || data.length < 2) {/* bad message */
			return;
			}
		// Opcodes the server only sends, such as INFO_REQ or BLOCK_REQ, fall through to the
		// invalid-opcode log.
		switch (data[0]) {
			case TARGET_LIST :
				processTargetList(data);
				break;
			case INFO_RESP :
				processInfoResponse(data);
				break;
			case DOWNLOAD_RESP :
				processDownloadResponse(data);
				break;
			case BLOCK_ACK :
				processBlockAckResponse(data);
				break;
			case COMP_RESP :
				processCompleteResponse(data);
				break;
			case FW_STATUS :
				processStatusResponse(data);
				break;
			case FW_ABORT :
				processAbortResponse(data);
				break;
			case ERROR :
				processErrorResponse(data);
				break;
			default :
				logInvalidOpcode(data[0]);
		}
	}
	private void logInvalidOpcode(int op) {
		Log.log(this, "Firmware download to : " + deviceID.toString() + " received an invalid opcode: " + op, 4, 8708);
	}
	public boolean isMPschema() {
		return false;
	}
	/*
	 * Send the bytes as an outgoing message.
	 */
	private synchronized void write(byte[] toWrite) {
		Message m = new MessageImpl(toWrite);
		sendOutgoingMessage(m);
	}
	
	private int computeChecksum(byte[] image) {
		CRC32 crc = new CRC32();
		crc.update(image);
		// The unsigned 32-bit CRC is narrowed to int. The bits are kept, but the value may be
		// negative.
		return (int) crc.getValue();
	}
	private boolean done() {
		// An empty image counts as done at once, so the first block request sends the completion
		// request instead.
		return offset >= image.length;
	}
////////////////////////////////////////////////////// debug methods
	public void debug(String msg) {
		debug(msg, null);
	}
	public void debug(String msg, byte[] buf) {
		if (DEBUG) {
			StringBuffer sb = new StringBuffer();
			sb.append(msg + "\n");
			if (buf != null) {
				sb.append(createHex(buf));
			}
			Log.log(this, sb.toString());
		}
	}
	
	private StringBuffer createHex(byte[] buf) {
		StringBuffer sb = new StringBuffer();
		int len = buf.length > DEBUG_DUMP_LEN ? DEBUG_DUMP_LEN : buf.length;
		for (int i = 0; i < len; i++) {
			sb.append(getHex(buf[i]) + " ");
		}
		return sb;
	}
	
	/**
	 * Method getHex converts a byte value to a hex String
	 * @param h
	 * @return String
	 */
	private String getHex(int h) {
		// A negative byte is sign-extended, for example 0xF0 becomes "fffffff0", so only the last
		// two hex digits are kept.
		String hv = Integer.toHexString(h);
		if (hv.length() < 2)
			hv = "0" + hv;
		if (hv.length() > 2)
			hv = hv.substring(hv.length() - 2);
		return hv.toUpperCase();
	}
	
/////////////// DCT integration /////////////////////////
	

	public byte[] getDCTInfoFwId() {
		return DCTinfoFwId;
	}
	
	public int getDCTInfoVersion() {
		return DCTinfoVersion;
	}
	
	public int getDCTInfoCodeSize() {
		return DCTinfoCodeSize;
	}
	
	private void setDCTstatus(int stat) {
		DCTstatus = stat;
		notifyMessageListener();			// this facility status is set, notify the listener
	}
	
	public int getDCTstatus() {
		return DCTstatus;
	}
	
	public void DCTsetAbortDownload( boolean tf ) {
		DCTabortDownload = tf;
	}
	
	public boolean DCTgetAbortDownload( ) {
		return DCTabortDownload;
	}
	
////////////////////////////////////	checks the ack block property   		
	private boolean isAck() {
		// The comparison ignores case. Any value other than sync or async means no ACK flag.
		return (
			ACK_BLOCK.equalsIgnoreCase("sync")
				|| (ACK_BLOCK.equalsIgnoreCase("async")));
	}
	private boolean isAsyncAck() {
		return (ACK_BLOCK.equalsIgnoreCase("async"));
	}
}
