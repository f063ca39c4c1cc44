/*
 * Holds a typed, named byte payload and writes type, name and data at tags 0, 1 and 2; size is
 * kept on the object only and is never written.
 */
package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class BinaryPacket extends DownloadConfig implements
		Cloneable {
	public int type;
	public String name;
	public byte[] data;

	public BinaryPacket() {
		type = 0;
		name = "";
		data = null;
	}



	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}


	@Override
	public void readFrom(DataReader r) {
	}

	/**
	 * Tag order 0, 1, 2 follows the field order, and a reader must use the same numbers to recover
	 * each field.
	 */
	@Override
	public void writeTo(DataWriter w) {
		w.write(this.type, 0);
		w.write(this.name, 1);
		w.write(this.data, 2);
	}
	
	private int size;
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return this.size;
	}
}
