/*
 * Holds a configuration record of numeric limits, timing values, an enabled flag and four string
 * lists, and converts it to and from a tagged stream. Fields use tags 0 to 5 and 7 to 13, with tag
 * 6 unused, and readFrom and writeTo walk them in the same order. Each list field is read through
 * a shared static prototype, built lazily the first time readFrom needs it.
 */
package com.dataeye.model;

import java.util.ArrayList;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class ConfigRecord extends DownloadConfig implements
		Cloneable {
	/**
	 * Static and volatile, so one prototype per list field is shared by every instance, and a
	 * reference assigned on one thread is visible to others. If two threads both see null, each
	 * builds an equal list and the last assignment stays.
	 */
	static volatile ArrayList cache_items;
	static volatile ArrayList cache_tags;
	static volatile ArrayList cache_names;
	static volatile ArrayList cache_urls;

	public int version;
	public int mode;
	public ArrayList items;
	public int limit;
	public int timeout;
	public int batchSize;
	public int intervalMillis;
	public ArrayList tags;
	public ArrayList names;
	public ArrayList urls;
	public int startTime;
	public int endTime;
	public boolean enabled;

	public ConfigRecord() {
		version = 0;
		mode = 0;
		items = null;
		limit = 0;
		timeout = 0;
		// For a fresh object, 1500 and 500 are the values passed to r.read for tags 5 and 7, and
		// readFrom stores whatever it returns.
		batchSize = 1500;
		intervalMillis = 500;
		tags = null;
		names = null;
		urls = null;
		startTime = 0;
		endTime = 0;
		enabled = false;
	}



	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public void setIntervalMillis(int intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	public void setTags(ArrayList tags) {
		this.tags = tags;
	}

	public void setNames(ArrayList names) {
		this.names = names;
	}

	public void setUrls(ArrayList urls) {
		this.urls = urls;
	}
	
	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	
	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * The single empty string marks the list as a list of strings. The prototype must not be empty,
	 * so the reader can see an element type; it is shared only once it is whole.
	 */
	private static ArrayList stringListPrototype() {
		ArrayList prototype = new ArrayList();
		prototype.add("");
		return prototype;
	}

	@Override
	public void readFrom(DataReader r) {
		// Each call passes the field's current value and its tag and stores the result back, with
		// tag numbers kept identical to writeTo.
		this.version = r.read(this.version, 0, true);
		this.mode = r.read(this.mode, 1, true);
		if (null == cache_items) {
			cache_items = stringListPrototype();
		}
		this.items = (ArrayList) r.read(cache_items, 2, true);
		this.limit = r.read(this.limit, 3, true);
		this.timeout = r.read(this.timeout, 4, true);
		this.batchSize = r.read(this.batchSize, 5, true);
		// Tag 6 is skipped here and in writeTo, so a field added at 6 must appear on both sides
		// with that number.
		this.intervalMillis = r.read(this.intervalMillis, 7, true);
		if (null == cache_tags) {
			cache_tags = stringListPrototype();
		}
		this.tags = (ArrayList) r.read(cache_tags, 8, true);
		if (null == cache_names) {
			cache_names = stringListPrototype();
		}
		this.names = (ArrayList) r.read(cache_names, 9, true);
		if (null == cache_urls) {
			cache_urls = stringListPrototype();
		}
		this.urls = (ArrayList) r.read(cache_urls, 10, true);
		this.startTime = r.read(this.startTime, 11, true);
		this.endTime = r.read(this.endTime, 12, true);
		this.enabled = r.read(this.enabled, 13, true);
	}

	@Override
	public void writeTo(DataWriter w) {
		// Writes every field without a null check, in the same tag order readFrom reads them.
		w.write(this.version, 0);
		w.write(this.mode, 1);
		w.write(this.items, 2);
		w.write(this.limit, 3);
		w.write(this.timeout, 4);
		w.write(this.batchSize, 5);
		w.write(this.intervalMillis, 7);
		w.write(this.tags, 8);
		w.write(this.names, 9);
		w.write(this.urls, 10);
		w.write(this.startTime, 11);
		w.write(this.endTime, 12);
		w.write(this.enabled, 13);
	}
}
