/*
 * Stand-in of the device server platform's firmware row: one image of a version for a target and
 * device type. Storing the row reads the image stream to its end.
 */
package net.syralia.dp.apisrvint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import net.syralia.dp.db.FirmwareSQLObj;

public class Firmware extends FirmwareSQLObj {

	private int version;
	private int target;
	private String deviceType;
	private String description;
	private Date dateInstalled;
	private int imageSize;
	private InputStream imageFile;
	private byte[] image;

	public Firmware(int version, int target, String deviceType, String deviceArchitecture,
			String description, Date dateInstalled, int imageSize, InputStream imageFile) {
		this.version = version;
		this.target = target;
		this.deviceType = deviceType;
		this.description = description;
		this.dateInstalled = dateInstalled;
		this.imageSize = imageSize;
		this.imageFile = imageFile;
		setVersion(version);
		setTarget(target);
		setDeviceType(deviceType);
		setDeviceArchitecture(deviceArchitecture);
	}

	protected void store() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int num;
		while ((num = imageFile.read(buf)) != -1)
			bout.write(buf, 0, num);
		image = bout.toByteArray();
	}

	public int getVersion() {
		return version;
	}

	public int getTarget() {
		return target;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDescription() {
		return description;
	}

	public Date getDateInstalled() {
		return dateInstalled;
	}

	public int getImageSize() {
		return imageSize;
	}

	/**
	 * A fresh stream over the stored bytes.
	 */
	public InputStream getImageFile() {
		return new ByteArrayInputStream(image);
	}
}
