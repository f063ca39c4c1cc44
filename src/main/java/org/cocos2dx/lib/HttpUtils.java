package org.cocos2dx.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;

/** Posts to the game's server. */
public class HttpUtils {

	/** Posts text (UTF-8) compressed with zlib to url and returns the server's answer as text. */
	public static String postZlib(String url, String text) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		// With the default Deflater the body is zlib format, header and checksum included.
		OutputStream out = new DeflaterOutputStream(conn.getOutputStream());
		out.write(text.getBytes("UTF-8"));
		// Closing finishes the compressed stream; it must come before reading the answer, or the
		// server gets the body cut short.
		out.close();
		// A status of 400 or above makes getInputStream throw IOException to the caller.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			answer.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		// The answer is read as plain UTF-8 text, not decompressed.
		return answer.toString("UTF-8");
	}
}
