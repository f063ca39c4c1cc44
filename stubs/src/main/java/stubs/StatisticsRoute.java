/*
 * STAND-IN for the statistics server (the stats SDK's ConfigApiClient, host cocoadata.example).
 * The report route keeps the posted JSON (StandInServer keeps every body) and answers 200; the
 * config route answers, for the query's appId, the config values that a run has given it, and an
 * empty object before that.
 */
package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatisticsRoute {

	public static final String HOST = "cocoadata.example";

	private static final Map<String, String> configs = new ConcurrentHashMap<>();

	private StatisticsRoute() {
	}

	public static void install(StandInServer server) {
		server.route(HOST, "/statistics/report", (ex, body) -> StandInServer.reply(ex, 200, "application/json", "{}"));
		server.route(HOST, "/statistics/config", (ex, body) -> {
			String appId = "";
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				if (pair.startsWith("appId=")) {
					appId = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
				}
			}
			StandInServer.reply(ex, 200, "application/json", configs.getOrDefault(appId, "{}"));
		});
	}

	/** Gives the config values (a JSON object) that the server answers for appId. */
	public static void giveConfig(String appId, String json) {
		configs.put(appId, json);
	}
}
