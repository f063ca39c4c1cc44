package com.dataeye.model;

import java.util.HashMap;
import java.util.Map;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

/**
 * Record made of a name and a map of parameters.
 */
public final class KeyValueRecord extends DownloadConfig implements
		Cloneable {
	static volatile Map cache_params;

	public String name;
	public Map params;

	public KeyValueRecord() {
		name = "";
		params = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	@Override
	public void readFrom(DataReader r) {
		this.name = r.readString(0, true);
		// The prototype map with one "" to "" entry tells the reader that keys and values are
		// strings. It is built once, whole before it is shared, and shared by all instances.
		if (null == cache_params) {
			Map<Object, Object> prototype = new HashMap<Object, Object>();
			prototype.put("", "");
			cache_params = prototype;
		}
		this.params = (Map) r.read(cache_params, 1, true);
	}

	@Override
	public void writeTo(DataWriter w) {
		w.write(this.name, 0);
		// params starts out null and is written with no null check.
		w.write(this.params, 1);
	}
}
