/*
 * STAND-IN for the game server's redeem service (verifyExchangeCode). A redeem grants currency
 * like a purchase: a code answers "failed" unless a test's own call grant(code, coin, gem) says
 * what it gives; then the answer is "ok" with the coin and gem values, signed as the server signs
 * it from coin, gem and the request's timestamp. A request with status=used marks a granted code
 * used; asking for a used code again answers "code used".
 */
package stubs;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RedeemRoute {

	private static final Map<String, int[]> grants = new ConcurrentHashMap<>();
	private static final Set<String> used = ConcurrentHashMap.newKeySet();

	private RedeemRoute() {
	}

	/** A test's own call: the redeem server grants {@code coin} coins and {@code gem} gems for {@code code}. */
	public static void grant(String code, int coin, int gem) {
		grants.put(code, new int[] {coin, gem});
	}

	public static void install(StandInServer server) {
		server.route("redeem.example", "/fish2/verifyExchangeCode", (ex, body) -> {
			Map<String, String> q = new HashMap<>();
			for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String code = q.get("code");
			int[] grant = grants.get(code);
			String result;
			if (used.contains(code)) {
				result = "{\"status\":\"code used\"}";
			} else if (grant != null && "used".equals(q.get("status"))) {
				used.add(code);
				result = "{\"status\":\"ok\"}";
			} else if (grant != null) {
				String sign = String.valueOf(hashSign(grant[0] + "," + grant[1] + "," + q.get("timestamp")));
				result = "{\"status\":\"ok\",\"info\":{\"coin\":\"" + grant[0] + "\",\"gold\":\"" + grant[1]
						+ "\"},\"sign\":\"" + sign + "\"}";
			} else {
				result = "{\"status\":\"failed\"}";
			}
			StandInServer.reply(ex, 200, "application/json", "{\"result\":" + result + "}");
		});
	}

	/** The server's signing rule for an answer. */
	static long hashSign(String s) {
		long ll = 0;
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			ll = ((ll << 6) & 0xFFFFFFF) + c + ((long) c << 14);
			long high = ll & 0xFE00000;
			if (high != 0) {
				ll = ll ^ (high >> 21);
			}
		}
		return ll;
	}
}
