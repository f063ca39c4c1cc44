/*
 * Checks that JalvatiaAdManager places ad banners in the game's ad bar and that the remote ad
 * switch shows or hides them. setUp installs the HTTP routes, clears the static singletons of
 * JalvaTiaClient, DownloadManager2 and NetworkMonitor, starts the activity and binds
 * JalvaTiaService with the switch on. Ads and config answers arrive from other threads, so
 * giveSwitch and waitFor poll, idling the main looper between 25 ms sleeps, for up to about 20
 * seconds.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyledor.android.stats.CocoaData;
import com.jalvatia.ads.AdView;
import com.jalvatia.engine.DownloadManager2;
import com.jalvatia.engine.HeaderNames;
import com.jalvatia.engine.JalvaTiaClient;
import com.jalvatia.engine.JalvaTiaService;
import com.jalvatia.v4.l.NetworkMonitor;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.FishingJoy2.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.AdRoute;
import stubs.Routes;
import stubs.StatisticsRoute;

@RunWith(RobolectricTestRunner.class)
public class JalvatiaAdManagerTest {
	FishingJoy2 game;

	@Before
	public void setUp() throws Exception {
		Routes.installAll();
		// Nulling these static fields by reflection keeps a client, messenger, download manager or
		// monitor built for a previous test's activity from being reused.
		for (Field f : new Field[] { JalvaTiaClient.class.getDeclaredField("instance"),
				JalvaTiaClient.class.getDeclaredField("serviceMessenger"), DownloadManager2.class.getDeclaredField("instance"),
				NetworkMonitor.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		// Binding the service is the fetch here: its start asks for the config, and giveSwitch
		// waits until the answer with the switch on is taken in.
		giveSwitch(true, () -> shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(game, JalvaTiaService.class), Robolectric.buildService(JalvaTiaService.class).create().get().onBind(null)));
	}

	/**
	 * Gives the ad switch, runs the fetch that asks for it (the service's start or a config listener)
	 * and waits until the answer is taken in. Each answer carries a step of its own, so an answer to
	 * an earlier fetch, still on the way, is not taken for it. The statistics client runs all its
	 * requests in one shared HTTP context, so a fetch sent alongside another of its requests can fail
	 * ("Connection has been shut down"): while no answer has come, the config is asked for again.
	 */
	public static void giveSwitch(boolean on, Runnable fetch) throws InterruptedException {
		// nanoTime gives this call a step value that an earlier answer does not carry.
		String step = String.valueOf(System.nanoTime());
		StatisticsRoute.giveConfig(HeaderNames.APP_KEY,
				"{\"" + HeaderNames.AD_ENABLED + "\":\"" + on + "\",\"step\":\"" + step + "\"}");
		fetch.run();
		// Up to 799 rounds of 25 ms, about 20 seconds, until the stored step equals this call's.
		for (int i = 1; i < 800 && !step.equals(CocoaData.getConfigValue(HeaderNames.APP_KEY, "step", null)); i++) {
			// Every 80 rounds, about every 2 seconds, setting a listener asks for the config again
			// in case the earlier fetch was lost.
			if (i % 80 == 0) {
				CocoaData.setListener(HeaderNames.APP_KEY, () -> { });
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		// Fails the test when the answer never arrived in time.
		assertEquals(step, CocoaData.getConfigValue(HeaderNames.APP_KEY, "step", null));
	}

	/**
	 * Polls up to 800 times, 25 ms apart, running posted main-thread work each time; the final
	 * assertion turns a timeout into a failure.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first search for the first WebView in v or below it, or null when there is none; the
	 * banner's creative is loaded into it.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void engineCallShowsTheSlotsBannerTopRightInTheAdBar() throws Exception {
		// The ad bar starts empty, so slot 2's banner becomes its first child.
		JalvatiaAdManager.addJalvaTiaFixed(2);
		ShadowLooper.idleMainLooper();
		LinearLayout bar = (LinearLayout) game.findViewById(R.id.LinearLayoutAd);
		AdView ad = (AdView) bar.getChildAt(0);
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((LinearLayout.LayoutParams) ad.getLayoutParams()).gravity);
		assertEquals(75, ad.getRequestInterval());
		assertEquals(30, ad.getDisplayTime());
		// The creative loads asynchronously, so the test waits for both the WebView and its loaded
		// data before reading the request inside it.
		waitFor(() -> webView(ad) != null && shadowOf(webView(ad)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(webView(ad)).getLastLoadDataWithBaseURL().data
				.contains("pid=pub0000000001&appv=1.0&placeid=JALVATIA_PLACEMENT_ID_2"));
		// Slots 1 and 3 get placements ending in _1 and _3, while slot 9 is expected to request
		// the _DEFAULT placement.
		for (int slot : new int[] { 1, 3, 9 }) {
			JalvatiaAdManager.addJalvaTiaFixed(slot);
		}
		for (String placement : new String[] { "_1", "_3", "_DEFAULT" }) {
			waitFor(() -> AdRoute.requests().stream().anyMatch(r -> r.contains("placeid=JALVATIA_PLACEMENT_ID" + placement)));
		}
	}

	@Test
	public void remoteConfigTurnsEverySlotOfTheAdBarOffAndOn() throws Exception {
		JalvatiaAdManager.addJalvaTiaFixed(1);
		JalvatiaAdManager.addJalvaTiaFixed(2);
		ShadowLooper.idleMainLooper();
		LinearLayout bar = (LinearLayout) game.findViewById(R.id.LinearLayoutAd);
		// The views are taken once, so the same two banners are checked hidden and then shown
		// again.
		View first = bar.getChildAt(0), second = bar.getChildAt(1);
		waitFor(() -> first.isShown() && second.isShown());
		// Setting a listener fetches the config; a switch that is off must hide both slots.
		giveSwitch(false, () -> CocoaData.setListener(HeaderNames.APP_KEY, () -> { }));
		waitFor(() -> !first.isShown() && !second.isShown());
		giveSwitch(true, () -> CocoaData.setListener(HeaderNames.APP_KEY, () -> { }));
		waitFor(() -> first.isShown() && second.isShown());
	}

	@Test
	public void slotsAddedWhileTheSwitchIsOffStayHiddenWithTheirAds() throws Exception {
		// The switch is turned off before any slot exists, so the slots are created under an off
		// switch.
		giveSwitch(false, () -> CocoaData.setListener(HeaderNames.APP_KEY, () -> { }));
		JalvatiaAdManager.addJalvaTiaFixed(1);
		JalvatiaAdManager.addJalvaTiaFixed(2);
		ShadowLooper.idleMainLooper();
		LinearLayout bar = (LinearLayout) game.findViewById(R.id.LinearLayoutAd);
		View first = bar.getChildAt(0), second = bar.getChildAt(1);
		// Waits until both banners have loaded creatives, so the check covers views that got ads,
		// not views still empty.
		waitFor(() -> webView(first) != null && shadowOf(webView(first)).getLastLoadDataWithBaseURL() != null
				&& webView(second) != null && shadowOf(webView(second)).getLastLoadDataWithBaseURL() != null);
		// One more idle runs any show posted with the loads before the banners are checked to be
		// hidden.
		ShadowLooper.idleMainLooper();
		assertTrue(!first.isShown() && !second.isShown());
	}
}
