/*
 * Gathers a device and app report and writes it as tagged fields. It holds a protocol version,
 * identifiers, network and screen values, a Payload, five lists, session data and a timestamp.
 * Tags run 0 to 15 and then 20 to 26, with 16 to 19 unused.
 */
package com.dataeye.model;

import java.util.ArrayList;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class ReportRecord extends DownloadConfig implements
		Cloneable {
	public byte protocolVersion;
	public String appId;
	public String imei;
	public String mac;
	public String osVersion;
	public int networkType;
	public int screenWidth;
	public int screenHeight;
	public String carrier;
	public String appName;
	public String packageName;
	public String channel;
	public int resultCode;
	public Payload payload;
	public ArrayList listA;
	public ArrayList listB;
	public ArrayList listC;
	public String extra;
	public ArrayList listD;
	public String sessionId;
	public ArrayList listE;
	public String tag;
	public long timestamp;

	public ReportRecord() {
		// protocolVersion defaults to 7 and is written first, at tag 0, through writeByte.
		protocolVersion = 7;
		appId = "";
		imei = "";
		mac = "";
		osVersion = "";
		networkType = 0;
		screenWidth = 0;
		screenHeight = 0;
		carrier = "";
		appName = "";
		packageName = "";
		channel = "";
		resultCode = 0;
		payload = null;
		listA = null;
		listB = null;
		listC = null;
		extra = "";
		listD = null;
		sessionId = "";
		listE = null;
		tag = "";
		timestamp = 0L;
	}


	public Payload getPayload() {
		return payload;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}
	
	public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setListA(ArrayList listA) {
		this.listA = listA;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setListB(ArrayList listB) {
		this.listB = listB;
	}
	public void setListC(ArrayList listC) {
		this.listC = listC;
	}
	public void setListD(ArrayList listD) {
		this.listD = listD;
	}
	public void setListE(ArrayList listE) {
		this.listE = listE;
	}

	@Override
	public void readFrom(DataReader r) {
	}

	@Override
	public void writeTo(DataWriter w) {
		// appId, imei, mac and the int fields are written without a null check, while each other
		// string and object is skipped when null.
		w.writeByte(this.protocolVersion, 0);
		w.write(this.appId, 1);
		w.write(this.imei, 2);
		w.write(this.mac, 3);
		if (null != this.osVersion)
			w.write(this.osVersion, 4);
		w.write(this.networkType, 5);
		w.write(this.screenWidth, 6);
		w.write(this.screenHeight, 7);
		if (null != this.carrier)
			w.write(this.carrier, 8);
		if (null != this.appName)
			w.write(this.appName, 9);
		if (null != this.packageName)
			w.write(this.packageName, 10);
		if (null != this.channel)
			w.write(this.channel, 11);
		w.write(this.resultCode, 12);
		// payload and the five lists start null, so a fresh record writes none of tags 13, 14, 15,
		// 20, 22 and 24. Its empty strings are non-null and are still written, for example at tags
		// 21, 23 and 25.
		if (null != this.payload)
			w.write(this.payload, 13);
		if (null != this.listA)
			w.write(this.listA, 14);
		if (null != this.listB)
			w.write(this.listB, 15);
		if (null != this.listC)
			w.write(this.listC, 20);
		if (null != this.extra)
			w.write(this.extra, 21);
		if (null != this.listD)
			w.write(this.listD, 22);
		if (null != this.sessionId)
			w.write(this.sessionId, 23);
		if (null != this.listE)
			w.write(this.listE, 24);
		if (null != this.tag)
			w.write(this.tag, 25);
		// timestamp at tag 26 is always written, as 0 unless setTimestamp was called.
		w.write(this.timestamp, 26);
	}

}
