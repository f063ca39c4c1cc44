/*
 * STAND-IN, not the real servers. One small HTTP server on 127.0.0.1 that stands in for every
 * server the code talks to: the game's server (feedback, redeem, version check, update apk), the
 * statistics server, the ad server and the download hosts. The code's URLs stay as written: the
 * JVM's standard proxy settings (http.proxyHost / http.proxyPort) send each request here, and the
 * server tells requests apart by host and by path (with its query). It keeps every request body it
 * receives, serves files with Range support, and answers what a route gives it. Answers that stand
 * for a grant (a redeem) refuse unless a test's own call sets them otherwise.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

	/** What a route does with one request; {@code body} is what the client sent. */
	public interface Route {
		void handle(HttpExchange exchange, byte[] body) throws IOException;
	}

	private static StandInServer instance;

	private final HttpServer server;
	private final Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());
	private final Map<String, List<byte[]>> received = Collections.synchronizedMap(new LinkedHashMap<String, List<byte[]>>());

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::dispatch);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Starts the server once for this JVM and points the proxy settings at it. */
	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(instance.port()));
			System.setProperty("http.nonProxyHosts", "");
		}
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Answers requests to {@code host} whose path (with query) starts with {@code prefix}. */
	public void route(String host, String prefix, Route route) {
		routes.put(host + prefix, route);
	}

	/** Serves the files of {@code dir} under {@code prefix}, with Range, as {@code contentType}. */
	public void serveFiles(String host, String prefix, File dir, String contentType) {
		route(host, prefix, (ex, body) -> {
			String name = ex.getRequestURI().getPath().substring(prefix.length());
			sendFile(ex, new File(dir, name), contentType);
		});
	}

	/** The bodies received so far at {@code host} under {@code prefix}, oldest first. */
	public List<byte[]> received(String host, String prefix) {
		List<byte[]> all = new ArrayList<>();
		synchronized (received) {
			for (Map.Entry<String, List<byte[]>> e : received.entrySet()) {
				if (e.getKey().startsWith(host + prefix)) {
					all.addAll(e.getValue());
				}
			}
		}
		return all;
	}

	public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			ex.getResponseHeaders().set("Content-Type", contentType);
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	public static void reply(HttpExchange ex, int status, String contentType, String body) throws IOException {
		reply(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a file: 200 for the whole, 206 with Content-Range for a "bytes=a-b" Range. */
	public static void sendFile(HttpExchange ex, File file, String contentType) throws IOException {
		if (!file.isFile()) {
			reply(ex, 404, "text/plain", "not found");
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", -1);
			from = Long.parseLong(ends[0].trim());
			if (ends.length > 1 && !ends[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(ends[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				reply(ex, 416, null, new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, count);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
		ex.close();
	}

	/** The host the client asked for, without its port. */
	public static String host(HttpExchange ex) {
		String host = ex.getRequestURI().getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
		}
		if (host == null) {
			return "";
		}
		int colon = host.indexOf(':');
		return colon < 0 ? host : host.substring(0, colon);
	}

	/** The path with its query, as the routes match it. */
	public static String pathAndQuery(HttpExchange ex) {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		if (path == null || path.isEmpty()) {
			path = "/";
		}
		return query == null ? path : path + "?" + query;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String key = host(ex) + pathAndQuery(ex);
			if (body.length > 0) {
				synchronized (received) {
					received.computeIfAbsent(key, k -> new ArrayList<>()).add(body);
				}
			}
			Route best = null;
			int bestLength = -1;
			synchronized (routes) {
				for (Map.Entry<String, Route> e : routes.entrySet()) {
					if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
						best = e.getValue();
						bestLength = e.getKey().length();
					}
				}
			}
			if (best == null) {
				reply(ex, 404, "text/plain", "no stand-in route for " + key);
			} else {
				best.handle(ex, body);
			}
		} catch (RuntimeException | IOException e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
