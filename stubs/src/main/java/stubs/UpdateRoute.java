/*
 * STAND-IN for the game server's self-update: the version check answers the newest version
 * published here (at first the installed one, 1 "1.0"), and the apk route serves the apks
 * published with a version.
 */
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONObject;

public final class UpdateRoute {
	private static final String HOST = "game.example";
	private static final String APK_PREFIX = "/fish2/apk/";
	private static File apkDir;
	private static volatile String newest;

	private UpdateRoute() {
	}

	public static void install(StandInServer server) {
		try {
			if (apkDir == null) {
				apkDir = Files.createTempDirectory("update-apk").toFile();
			}
			publish(1, "1.0", "", null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.route(HOST, "/fish2/?op=v2update", (ex, body) ->
				StandInServer.reply(ex, 200, "application/json", newest));
		server.serveFiles(HOST, APK_PREFIX, apkDir, "application/vnd.android.package-archive");
	}

	/** Makes the version check answer this version; its apk is served when {@code apk} is given. */
	public static void publish(int versionCode, String versionName, String log, byte[] apk) throws Exception {
		String name = "update-" + versionCode + ".apk";
		File file = new File(apkDir, name);
		file.delete();
		if (apk != null) {
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(apk);
			}
		}
		newest = new JSONObject().put("versionName", versionName).put("versionCode", versionCode)
				.put("url", "http://" + HOST + APK_PREFIX + name).put("log", log).toString();
	}
}
