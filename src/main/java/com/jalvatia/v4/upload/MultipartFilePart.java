/*
 * Holds one file part of a multipart body: a header built once from the owning MultipartEntity's
 * boundary, content disposition, content type, header end and line end, followed by the file.
 * writeTo streams header, file bytes and a closing line end, reporting each chunk to the entity's
 * progress. getContentLength adds up the same three pieces, so the two must change together.
 */
package com.jalvatia.v4.upload;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

class MultipartFilePart {
	final MultipartEntity entity;
	public byte[] header;
	public File file;

	public MultipartFilePart(MultipartEntity entity, String name, File file, String type) {
		this.entity = entity;
		// Only the file's last name part goes into the header's filename.
		header = createHeader(name, file.getName(), type);
		this.file = file;
	}

	private byte[] createHeader(String name, String filename, String type) {
		ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
		try {
			headerStream.write(entity.boundary);
			headerStream.write(entity.buildContentDisposition(name, filename));
			headerStream.write(entity.getContentTypeBytes(type));
			headerStream.write(entity.headerEnd);
			headerStream.write(entity.lineEnd);
		} catch (IOException e) {
			Log.e("SimpleMultipartEntity", "createHeader ByteArrayOutputStream exception", e);
		}
		// If a write fails, it is logged and the bytes written so far are returned as the header.
		return headerStream.toByteArray();
	}

	/**
	 * Counts the header, the file and the trailing line end that writeTo also writes.
	 */
	public long getContentLength() {
		return file.length() + header.length + MultipartEntity.lineEnd.length;
	}

	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(header);
		entity.updateProgress(header.length);
		FileInputStream fis = new FileInputStream(this.file);
		try {
			// Copies in 4096-byte chunks, for example a 10000-byte file reports progress of 4096,
			// 4096 and 1808.
			byte[] tmp = new byte[4096];
			int len;
			while ((len = fis.read(tmp)) != -1) {
				outstream.write(tmp, 0, len);
				entity.updateProgress(len);
			}
			outstream.write(MultipartEntity.lineEnd);
			entity.updateProgress(MultipartEntity.lineEnd.length);
			outstream.flush();
		} finally {
			// The input stream is closed whether the copy completes or fails.
			try {
				fis.close();
			} catch (IOException e) {
				Log.w("SimpleMultipartEntity", "Cannot close input stream", e);
			}
		}
	}

}
