/*
 * Pairs a key and a parameter map with two long time values and writes them at tags 0 to 3; the
 * count field stays on the object only.
 */
package com.dataeye.model;

import java.util.Map;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class TimedMapRecord extends DownloadConfig implements
		Cloneable {
	public String key;
	public long timeMillis;
	public Map params;
	public long expireMillis;

	public TimedMapRecord() {
		key = "";
		timeMillis = 0L;
		params = null;
		expireMillis = 0L;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	@Override
	public void readFrom(DataReader r) {
	}

	@Override
	public void writeTo(DataWriter w) {
		w.write(this.key, 0);
		w.write(this.timeMillis, 1);
		// params starts null and is the only field skipped when null, so tag 2 is absent until
		// setParams is given a map.
		if (null != this.params)
			w.write(this.params, 2);
		w.write(this.expireMillis, 3);
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setParams(Map params) {
		this.params = params;
	}

	public void setExpireMillis(long expireMillis) {
		this.expireMillis = expireMillis;
	}
	
	private int count;
}
