/*
 * Records one event with app and channel ids, numeric type, level, status, code, count and flags,
 * a message, an extra string and two long time values, serialized at tags 0 to 11. readFrom passes
 * true for tags 0 to 4 and false for 5 to 11, and writeTo writes every field except message and
 * extra unconditionally.
 */
package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class EventRecord extends DownloadConfig implements
		Cloneable {
	public String appId;
	public String channel;
	public int type;
	public int level;
	public int status;
	public int code;
	public String message;
	public int count;
	public int flags;
	public String extra;
	public long timestamp;
	public long duration;

	public EventRecord() {
		appId = "";
		channel = "";
		type = 0;
		level = 0;
		status = 0;
		code = 0;
		message = "";
		count = 0;
		flags = 0;
		extra = "";
		timestamp = 0L;
		duration = 0L;
	}



	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void readFrom(DataReader r) {
		// Tags here must stay paired with writeTo: 0 appId, 1 channel, 2 type, 3 level, 4 status,
		// 5 code, 6 message, 7 count, 8 flags, 9 extra, 10 timestamp, 11 duration.
		this.appId = r.readString(0, true);
		this.channel = r.readString(1, true);
		this.type = r.read(this.type, 2, true);
		this.level = r.read(this.level, 3, true);
		this.status = r.read(this.status, 4, true);
		this.code = r.read(this.code, 5, false);
		this.message = r.readString(6, false);
		this.count = r.read(this.count, 7, false);
		this.flags = r.read(this.flags, 8, false);
		this.extra = r.readString(9, false);
		// The long fields use the long overload of read, chosen by the argument type, so changing
		// a field's type changes which overload runs.
		this.timestamp = r.read(this.timestamp, 10, false);
		this.duration = r.read(this.duration, 11, false);
	}

	@Override
	public void writeTo(DataWriter w) {
		w.write(this.appId, 0);
		w.write(this.channel, 1);
		w.write(this.type, 2);
		w.write(this.level, 3);
		w.write(this.status, 4);
		w.write(this.code, 5);
		// message and extra are the only fields with a null check. When they are null, tags 6 and
		// 9 are left out, while code at tag 5 and count at tag 7 are still written.
		if (null != this.message)
			w.write(this.message, 6);
		w.write(this.count, 7);
		w.write(this.flags, 8);
		if (null != this.extra)
			w.write(this.extra, 9);
		w.write(this.timestamp, 10);
		w.write(this.duration, 11);
	}
}
