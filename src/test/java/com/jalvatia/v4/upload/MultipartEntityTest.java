/*
 * Checks that MultipartEntity writes two file parts in multipart/form-data layout, with a matching
 * content length and progress. It then posts the same entity with an Apache HttpClient and checks
 * that the routed server receives identical bytes, which also shows the entity can be written
 * twice.
 */
package com.jalvatia.v4.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MultipartEntityTest {

	@Test
	public void writesTwoFilesAsMultipartWithItsLengthAndProgress() throws Exception {
		long[] progress = new long[2];
		MultipartEntity entity = new MultipartEntity(new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(long written, long total) {
				progress[0] = written;
				progress[1] = total;
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
		File dir = Files.createTempDirectory("mp").toFile();
		File text = new File(dir, "log.txt");
		// The text ends with CRLF, and the 10000 seeded random bytes may contain CR, LF or dashes,
		// so the layout check cannot rely on the body being plain text.
		Files.write(text.toPath(), "line\r\n".getBytes());
		byte[] data = new byte[10000];
		new Random(1).nextBytes(data);
		File pic = new File(dir, "shot.png");
		Files.write(pic.toPath(), data);
		entity.addPart("log", text, "text/plain");
		entity.addPart("pic", pic, "image/png");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		// Runs any progress callbacks posted to the main looper before they are checked; the last
		// one must report the full size as both written and total.
		ShadowLooper.idleMainLooper();
		assertEquals(entity.getContentLength(), out.size());
		assertEquals(out.size(), progress[0]);
		assertEquals(out.size(), progress[1]);

		String type = entity.getContentType().getValue();
		String prefix = "multipart/form-data; boundary=";
		assertEquals(prefix, type.substring(0, prefix.length()));
		// ISO-8859-1 maps each byte to one char, so binary data stays intact. The -1 limit keeps
		// the empty text before the first boundary, giving the preamble, two parts and the closing
		// piece.
		String[] parts = out.toString("ISO-8859-1").split(Pattern.quote("--" + type.substring(prefix.length())), -1);
		assertEquals(4, parts.length);
		assertEquals("", parts[0]);
		assertEquals("\r\nContent-Disposition: form-data; name=\"log\"; filename=\"log.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nline\r\n\r\n", parts[1]);
		assertEquals("\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"shot.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n" + new String(data, "ISO-8859-1") + "\r\n", parts[2]);
		// The last boundary is followed by -- and CRLF.
		assertEquals("--\r\n", parts[3]);

		// Posted by an HTTP client: the server gets the same bytes again.
		stubs.StandInServer server = stubs.Routes.installAll();
		HttpPost post = new HttpPost("http://upload.example/up");
		post.setEntity(entity);
		DefaultHttpClient client = new DefaultHttpClient();
		// Sends the request through the server's port as a proxy, so upload.example need not
		// resolve.
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(System.getProperty("http.proxyHost"), server.port()));
		client.execute(post);
		List<byte[]> got = server.received("upload.example", "/up");
		// Compares against the newest body the server recorded for that host and path.
		assertArrayEquals(out.toByteArray(), got.get(got.size() - 1));
	}
}
