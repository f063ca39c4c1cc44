/*
 * Holds a named value with a time, a level and a count, and writes them at tags 0 to 4; a separate
 * code field has no tag.
 */
package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class SessionRecord extends DownloadConfig implements
		Cloneable {
	private String name;
	private String value;
	private long time;
	private int level;
	private int count;

	public SessionRecord() {
		name = "";
		value = "";
		time = 0L;
		level = 0;
		count = 0;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void readFrom(DataReader r) {
	}

	@Override
	public void writeTo(DataWriter w) {
		// Fields are private, so within this class the setters are the only way to change what
		// writeTo emits.
		w.write(this.name, 0);
		w.write(this.value, 1);
		w.write(this.time, 2);
		w.write(this.level, 3);
		w.write(this.count, 4);
	}

	/**
	 * The empty body appends nothing to sb, so this record contributes no text when displayed at
	 * any indent.
	 */
	@Override
	public void display(StringBuilder sb, int indent) {
	}

	private int code;
}
