/*
 * Describes a device by id, hardware identifiers, platform byte, OS version, model and brand,
 * serialized at tags 0 to 6. Only deviceId is read with the flag true and written without a null
 * check.
 */
package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class DeviceInfo extends DownloadConfig implements
		Cloneable {
	public String deviceId;
	public String imei;
	public String mac;
	public byte platform;
	public String osVersion;
	public String model;
	public String brand;

	public DeviceInfo() {
		deviceId = "";
		imei = "";
		mac = "";
		platform = 0;
		osVersion = "";
		model = "";
		brand = "";
	}

	public void setPlatform(byte platform) {
		this.platform = platform;
	}



	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setModel(String model) {
		this.model = model;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}

	@Override
	public void readFrom(DataReader r) {
		this.deviceId = r.readString(0, true);
		this.imei = r.readString(1, false);
		this.mac = r.readString(2, false);
		// platform is a byte: the read overload returns a byte for a byte argument, and writeTo
		// uses writeByte to match.
		this.platform = r.read(this.platform, 3, false);
		this.osVersion = r.readString(4, false);
		this.model = r.readString(5, false);
		this.brand = r.readString(6, false);
	}

	@Override
	public void writeTo(DataWriter w) {
		// Strings other than deviceId are skipped when null, while platform, a primitive, is
		// written each time.
		w.write(this.deviceId, 0);
		if (null != this.imei)
			w.write(this.imei, 1);
		if (null != this.mac)
			w.write(this.mac, 2);
		w.writeByte(this.platform, 3);
		if (null != this.osVersion)
			w.write(this.osVersion, 4);
		if (null != this.model)
			w.write(this.model, 5);
		if (null != this.brand)
			w.write(this.brand, 6);
	}
}
