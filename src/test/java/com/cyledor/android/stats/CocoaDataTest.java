/*
 * Exercises the statistics SDK against a local server that records every posted body. Events and
 * session starts are posted, while ended views wait in a per-app history in shared preferences and
 * go out with the next session start. Config values come from the server and reach both kinds of
 * listener, failed posts are added to the history, and the JSON mapper refuses non-finite numbers.
 * Posts complete off the test's flow, so every check polls with await.
 */
package com.cyledor.android.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatia.v4.b.AnalyticsKeys;
import com.jalvatia.v4.b.g;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.Routes;
import stubs.StandInServer;
import stubs.StatisticsRoute;

@RunWith(RobolectricTestRunner.class)
public class CocoaDataTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Installs the routes and returns the server whose received bodies reports() searches.
	 */
	private final StandInServer server = Routes.installAll();

	/**
	 * The history for an app id is kept here under "<id>_history"; the tests take a null value to
	 * mean nothing is waiting to be sent.
	 */
	private SharedPreferences tracker() {
		return app.getSharedPreferences("cocoa_data_statistics", Context.MODE_PRIVATE);
	}

	/**
	 * Joins every body posted to the report path, one per line, so one contains() call can search
	 * all reports at once.
	 */
	private String reports() {
		StringBuilder all = new StringBuilder();
		for (byte[] body : server.received(StatisticsRoute.HOST, "/statistics/report")) {
			all.append(new String(body, StandardCharsets.UTF_8)).append('\n');
		}
		return all.toString();
	}

	/**
	 * Polls up to 400 times, 25 ms apart (about 10 seconds), running the main looper each round so
	 * posted callbacks get their turn, then fails if the condition still does not hold.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void eventsArePostedAndViewsGoOutInTheNextSessionsHistory() throws Exception {
		CocoaData.startSession("s1", app);
		await(() -> tracker().getString("s1_history", null) == null && reports().contains("\"s1\""));
		assertTrue(reports().contains("cocoa_start"));
		CocoaData.trackEventWithLabel("s1", app, "fire", "gun3");
		CocoaData.beginView("s1", "main");
		CocoaData.endView("s1", "main");
		await(() -> reports().contains("gun3"));
		// The ended view has not been posted; it sits in the history until the next session
		// starts.
		assertTrue(tracker().getString("s1_history", "").contains("cocoa_view"));

		// A second start of the same session sends the held view together with a new start event
		// and empties the history.
		CocoaData.startSession("s1", app);
		await(() -> reports().contains("cocoa_view"));
		await(() -> tracker().getString("s1_history", null) == null);
		String last = reports().substring(reports().indexOf("cocoa_view"));
		assertTrue(last.contains("\"viewName\":\"main\"") && last.contains("cocoa_start"));
		assertFalse(reports().contains("E12"));
	}

	@Test
	public void configValuesComeFromTheServerAndListenersAreTold() throws Exception {
		// Before init and before any server config, the defaults passed in come back: "1" and
		// false.
		assertEquals("1", g.getConfigValue("c2", "adconfig.innerAd", "1"));
		assertFalse(g.getBoolean("c2", "adEnabled", false));
		StatisticsRoute.giveConfig("c2", "{\"adconfig.innerAd\":\"0\",\"adEnabled\":1}");
		int[] told = new int[2];
		g.init(app, "c2");
		g.setAttribute("c2", AnalyticsKeys.channel, "pub7");
		await(() -> tracker().getString("c2_history", null) == null);
		// Both the global listener and the per-app listener must each be called exactly once when
		// the server config arrives.
		CocoaData.addConfigListener(() -> told[1]++);
		g.setConfigListener("c2", () -> told[0]++);
		await(() -> told[0] == 1);
		assertEquals(1, told[1]);
		assertEquals("0", g.getConfigValue("c2", "adconfig.innerAd", "1"));
		// The server's numeric 1 for adEnabled reads as true.
		assertTrue(g.getBoolean("c2", "adEnabled", false));
	}

	@Test
	public void failedPostsAreStoredAndViewsOnlyOnce() throws Exception {
		CocoaData.startSession("r3", app);
		await(() -> tracker().getString("r3_history", null) == null);
		// Ending a view that was never begun stores nothing in the history.
		CocoaData.endView("r3", "none");
		assertNull(tracker().getString("r3_history", null));
		CocoaData.beginActivity("r3");
		CocoaData.endActivity("r3");
		// The second endActivity adds no second view entry, as the last assertion checks.
		CocoaData.endActivity("r3");

		HashMap<String, Object> event = new HashMap<>();
		event.put("eventId", "lost");
		HashMap<String, Object> payload = new HashMap<>();
		payload.put("appId", "r3");
		payload.put("event", event);
		// A 500 answer is treated like a network failure: in both cases the event ends up stored
		// in the history.
		new EventResponseHandler(payload).onSuccess(500, null, new byte[0]);
		new EventResponseHandler(payload).onFailure(0, null, null, new IOException("down"));
		new HistoryResponseHandler(tracker(), "r3_history").onFailure(0, null, null, new IOException("down"));

		String history = tracker().getString("r3_history", null);
		// Once the handlers have run, the history holds three entries, and the view entry appears
		// only once among them.
		assertEquals(3, new JsonMapper().fromJson(history, ArrayList.class).size());
		assertEquals(history.indexOf("cocoa_view"), history.lastIndexOf("cocoa_view"));
	}

	@Test
	public void validateNumberRefusesNaNAndInfinity() {
		JsonMapper mapper = new JsonMapper();
		// NaN and both infinities, as double and as float, must each be refused with
		// IllegalArgumentException.
		for (Object bad : new Object[] { Double.NaN, Double.NEGATIVE_INFINITY, Float.NaN, Float.POSITIVE_INFINITY }) {
			try {
				mapper.toJson(Collections.singletonMap("v", bad));
				fail("wrote " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
		// Finite floats and doubles are written as plain decimals. The TreeMap fixes the key
		// order, because Map.of gives none, so the expected string stays stable.
		assertEquals("{\"v\":1.5,\"w\":2.5}", mapper.toJson(new java.util.TreeMap<>(
				java.util.Map.of("v", 1.5, "w", 2.5f))));
	}
}
