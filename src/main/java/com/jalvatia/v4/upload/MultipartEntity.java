package com.jalvatia.v4.upload;

import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body of file parts, to be posted by an HTTP client. Each part (a
 * MultipartFilePart) writes its boundary line, headers, file and line end; the closing boundary
 * follows the last part. As the bytes go out, the bytes written so far and the total are sent to
 * the progress handler, if there is one.
 */
public class MultipartEntity extends AbstractHttpEntity {
	/**
	 * The line end that the multipart rules require is CRLF.
	 */
	static final byte[] lineEnd = bytes("\r\n");

	/** Ends the last header line; the line end after it leaves the blank line before the file. */
	final byte[] headerEnd = lineEnd;
	final byte[] boundary;
	private final byte[] closingBoundary;
	private final List<MultipartFilePart> parts = new ArrayList<MultipartFilePart>();
	private final ResponseHandlerInterface progressHandler;
	private long bytesWritten;
	private long totalSize;

	public MultipartEntity(ResponseHandlerInterface progressHandler) {
		this.progressHandler = progressHandler;
		// Example: 32 hex digits of the UUID after "----" give a 36-character boundary text.
		String text = "----" + UUID.randomUUID().toString().replace("-", "");
		// Each part opens with "--", the text, then CRLF; the Content-Type header names the text
		// alone.
		boundary = bytes("--" + text + "\r\n");
		// The closing line adds "--" after the text.
		closingBoundary = bytes("--" + text + "--\r\n");
		setContentType("multipart/form-data; boundary=" + text);
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public void addPart(String name, File file, String type) {
		parts.add(new MultipartFilePart(this, name, file, type));
	}

	byte[] buildContentDisposition(String name, String filename) {
		return bytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n");
	}

	/** The Content-Type header line without its end (headerEnd ends it). */
	byte[] getContentTypeBytes(String type) {
		return bytes("Content-Type: " + type);
	}

	void updateProgress(long count) {
		// The handler gets (bytes written so far, total).
		bytesWritten += count;
		if (progressHandler != null) {
			progressHandler.sendProgressMessage(bytesWritten, totalSize);
		}
	}

	@Override
	public long getContentLength() {
		// Must count exactly what writeTo writes, since it is the body's length: the closing
		// boundary plus every part.
		long length = closingBoundary.length;
		for (MultipartFilePart part : parts) {
			length += part.getContentLength();
		}
		return length;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Reset so that a second write, as isRepeatable allows, reports progress from zero.
		bytesWritten = 0;
		totalSize = getContentLength();
		for (MultipartFilePart part : parts) {
			part.writeTo(outstream);
		}
		outstream.write(closingBoundary);
		// With matching part sizes, this last update brings bytesWritten up to totalSize.
		updateProgress(closingBoundary.length);
		outstream.flush();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	/** The body is only written out (writeTo), not read as a stream. */
	@Override
	public InputStream getContent() {
		throw new UnsupportedOperationException("getContent() is not supported; use writeTo()");
	}
}
