/*
 * STAND-IN for the game server's feedback service: inflates each zlib post, keeps its text and
 * answers the status JSON that the game reads.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;

public final class FeedbackRoute {

	private static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	private FeedbackRoute() {
	}

	/** The texts of the feedback posts received so far, oldest first. */
	public static List<String> posts() {
		return new ArrayList<>(posts);
	}

	public static void install(StandInServer server) {
		server.route("stats.example", "/?s/feedback", (ex, body) -> {
			InputStream in = new InflaterInputStream(new ByteArrayInputStream(body));
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				text.write(buffer, 0, n);
			}
			posts.add(new String(text.toByteArray(), StandardCharsets.UTF_8));
			StandInServer.reply(ex, 200, "application/json", "{\"status\":\"ok\"}");
		});
	}
}
