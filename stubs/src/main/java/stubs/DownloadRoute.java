/*
 * STAND-IN route for the download hosts and the download report host: download.example serves
 * the files of FILES with Range support as package archives; report.example takes the reports.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class DownloadRoute {
	public static final String HOST = "download.example";
	public static final File FILES;

	static {
		try {
			FILES = Files.createTempDirectory("stand-in-downloads").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private DownloadRoute() {
	}

	public static void install(StandInServer server) {
		server.serveFiles(HOST, "/", FILES, "application/vnd.android.package-archive");
		server.route("report.example", "/", (ex, body) -> StandInServer.reply(ex, 200, "text/plain", "ok"));
	}
}
