/*
 * STAND-IN for the ad server (ads.example). /ad answers each ad request with one HTML ad in the
 * form that AdResponse reads: a banner (ad type 1) is 640x100, other types fill their view. Every
 * request (ad, counter, click, event) is kept as its path with query (requests()); the counter,
 * click and event URLs are answered 200 with {"status":"ok"}. The ads of the type that a test
 * sets in moreGameAdType ask for the more-games ad. /predown answers the pre-download list: the
 * entries that a test gave (givePreDownload), each pointing at files of the stand-in download host
 * (DownloadRoute) and expiring a day later; none given, an empty list.
 */
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRoute {

	public static final String HOST = "ads.example";

	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String[]> preDownloads = Collections.synchronizedList(new ArrayList<String[]>());

	/** The ad type whose ads ask for the more-games ad ("moregame":1); 0 for none. */
	public static volatile int moreGameAdType = 0;

	private AdRoute() {
	}

	/** The ad, counter, click and event requests received so far (path with query), oldest first. */
	public static List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** Adds an entry to the pre-download list: the ad's info, its package, its apk's and its resource's file names. */
	public static void givePreDownload(String adInfo, String pkg, String apkFile, String resFile) {
		preDownloads.add(new String[] { adInfo, pkg, apkFile, resFile });
	}

	public static void install(StandInServer server) {
		preDownloads.clear();
		server.route(HOST, "/predown", (ex, body) -> {
			requests.add(StandInServer.pathAndQuery(ex));
			String files = "http://" + DownloadRoute.HOST + "/";
			StringBuilder list = new StringBuilder();
			synchronized (preDownloads) {
				for (String[] e : preDownloads) {
					list.append(list.length() == 0 ? "" : ",").append("{\"adinfo\":\"").append(e[0]).append("\",\"pkg\":\"")
							.append(e[1]).append("\",\"apkurl\":\"").append(files).append(e[2]).append('?')
							.append(ex.getRequestURI().getRawQuery()).append("\",\"apkparams\":\"pred=1#pkg=").append(e[1])
							.append("&dlappv=1\",\"resurl\":\"").append(files).append(e[3])
							.append("\",\"images\":[],\"expire\":").append(System.currentTimeMillis() + 86400000L).append('}');
				}
			}
			StandInServer.reply(ex, 200, "application/json", "{\"list\":[" + list + "]}");
		});
		server.route(HOST, "/ad", (ex, body) -> {
			requests.add(StandInServer.pathAndQuery(ex));
			String query = ex.getRequestURI().getRawQuery();
			boolean banner = query != null && query.startsWith("adtype=1&");
			boolean moreGame = query != null && query.startsWith("adtype=" + moreGameAdType + "&");
			String html = "<html><body><a href='jalvatia://click?url=http%3A%2F%2Fads.example%2Fc%3Fstart%3D0'>"
					+ query + "</a></body></html>";
			StandInServer.reply(ex, 200, "application/json", "{\"size\":\"" + (banner ? "640x100" : "")
					+ "\",\"baseurl\":\"http://ads.example/\",\"ads\":[{\"type\":1,\"data\":\"" + html + "\",\"moregame\":"
					+ (moreGame ? 1 : 0) + "}]}");
		});
		for (String path : new String[] { "/counter", "/click", "/event" }) {
			server.route(HOST, path, (ex, body) -> {
				requests.add(StandInServer.pathAndQuery(ex));
				StandInServer.reply(ex, 200, "application/json", "{\"status\":\"ok\"}");
			});
		}
	}
}
