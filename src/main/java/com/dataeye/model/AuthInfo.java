/*
 * Carries a user id, token and nonce and moves them to and from a tagged stream, with tag 0 as
 * userId, 1 as token and 2 as nonce in both readFrom and writeTo.
 */
package com.dataeye.model;

import com.dataeye.codec.DataReader;
import com.dataeye.codec.DataWriter;
import com.dataeye.codec.DownloadConfig;

public final class AuthInfo extends DownloadConfig implements
		Cloneable {
	public String userId;
	public String token;
	public String nonce;

	public AuthInfo() {
		userId = "";
		token = "";
		nonce = "";
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	@Override
	public void readFrom(DataReader r) {
		this.userId = r.readString(0, true);
		this.token = r.readString(1, false);
		this.nonce = r.readString(2, false);
	}

	/**
	 * userId is written unconditionally and read with the flag true; token and nonce pass false on
	 * read and are skipped on write when null.
	 */
	@Override
	public void writeTo(DataWriter w) {
		w.write(this.userId, 0);
		if (null != this.token)
			w.write(this.token, 1);
		if (null != this.nonce)
			w.write(this.nonce, 2);
	}
}
