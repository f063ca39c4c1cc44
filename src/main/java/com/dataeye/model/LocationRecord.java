/*
 * Holds a location with coordinates, address, city, source, remark, status and a verified flag,
 * and writes them at tags 0 to 7. The type and version fields are kept on the object and have no
 * tag.
 */
package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class LocationRecord extends DownloadConfig implements
		Cloneable {
	public double latitude;
	public double longitude;
	public String address;
	public String city;
	public int source;
	public String remark;
	public int status;
	public boolean verified;
	public int version;

	public LocationRecord() {
		latitude = 0.0;
		longitude = 0.0;
		address = "";
		city = "";
		source = 0;
		remark = "";
		status = 0;
		verified = false;
		version = 1;
	}

	/**
	 * getType and setType work on the int field declared at the end of the class.
	 */
	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setSource(int source) {
		this.source = source;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	
	@Override
	public void readFrom(DataReader r) {
	}

	@Override
	public void writeTo(DataWriter w) {
		// Coordinates go through the double overload of write, and remark at tag 5 is the only
		// field left out when null.
		w.write(this.latitude, 0);
		w.write(this.longitude, 1);
		w.write(this.address, 2);
		w.write(this.city, 3);
		w.write(this.source, 4);
		if (null != this.remark)
			w.write(this.remark, 5);
		w.write(this.status, 6);
		w.write(this.verified, 7);
	}
	
	public int type;
}
