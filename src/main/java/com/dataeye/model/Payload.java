package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

/**
 * The nested record that ReportRecord writes under tag 13. It carries no fields of its own.
 */
public final class Payload extends DownloadConfig implements
		Cloneable {

	@Override
	public void readFrom(DataReader r) {
	}

	@Override
	public void writeTo(DataWriter w) {
	}
}
