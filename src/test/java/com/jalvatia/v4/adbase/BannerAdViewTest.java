/*
 * Drives banner and interstitial ad views under Robolectric against the HTTP routes that
 * Routes.installAll sets up. Each test checks what the views load, which requests reach the
 * routes, and what the views tell their listener and handler. setUp runs before each test: it
 * clears static singletons by reflection and binds a freshly created service, which tearDown
 * destroys afterwards. The handler and listener append to one shared list, told, whose order the
 * assertions compare. waitFor runs the main looper while background work finishes.
 */
package com.jalvatia.v4.adbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.ads.AdView;
import com.jalvatia.ads.MoreGameAd;
import com.jalvatia.engine.DownloadManager2;
import com.jalvatia.engine.JalvaTiaClient;
import com.jalvatia.engine.JalvaTiaService;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.l.NetworkMonitor;
import com.jalvatia.v4.v.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.AdRoute;
import stubs.DownloadRoute;
import stubs.Routes;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final ServiceController<JalvaTiaService> service = Robolectric.buildService(JalvaTiaService.class);
	final List<Object> told = new CopyOnWriteArrayList<Object>();
	/**
	 * Each message adds two entries: first its what code, then either the URL of a PreDownloadData
	 * payload or an empty string for any other payload, so "10006, " means code 10006 with no
	 * download data.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			told.add(msg.what);
			told.add(msg.obj instanceof PreDownloadData ? ((PreDownloadData) msg.obj).getUrl() : "");
		}
	};
	final AdListener listener = new AdListener() {
		public void onReceiveAd() { told.add("receive"); }
		// A failure adds the exception's error code rather than a string label.
		public void onFailedToReceiveAd(PBException e) { told.add(e.getErrorCode()); }
		public void onPresentScreen() { told.add("present"); }
		public void onDismissScreen() { told.add("dismiss"); }
	};

	@Before
	public void setUp() throws Exception {
		Routes.installAll();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Nulling these static fields means no instance or messenger from an earlier test, whose
		// service tearDown destroyed, carries over into this one.
		for (Field f : new Field[] { JalvaTiaClient.class.getDeclaredField("instance"),
				JalvaTiaClient.class.getDeclaredField("serviceMessenger"), DownloadManager2.class.getDeclaredField("instance"),
				NetworkMonitor.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		BaseAdView.downloadedApps = null;
		// Creates the service and registers its binder, so the application's bindService for this
		// component is answered by this service.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, JalvaTiaService.class), service.create().get().onBind(null));
	}

	@After
	public void tearDown() {
		// One test sets the route's more-game type to 1; resetting it keeps later tests on the
		// default answer.
		AdRoute.moreGameAdType = 0;
		service.destroy();
	}

	/**
	 * Polls up to 1600 times with a 25 ms sleep, at least 40 s in all, and runs posted main-looper
	 * tasks each round so callbacks from background work are delivered. The final assertTrue fails
	 * the test if the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1600 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * True when any request the ad route recorded contains the given text as one contiguous piece,
	 * so callers can match part of a query.
	 */
	static boolean asked(String part) {
		return AdRoute.requests().stream().anyMatch(r -> r.contains(part));
	}

	/**
	 * Copies the Android resource APK named in the test_config.properties resource into dir under
	 * name, replacing any existing file, so tests get a real APK whose package can be read.
	 */
	File apk(File dir, String name) throws Exception {
		Properties p = new Properties();
		p.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		dir.mkdirs();
		return Files.copy(new File(p.getProperty("android_resource_apk")).toPath(), new File(dir, name).toPath(),
				StandardCopyOption.REPLACE_EXISTING).toFile();
	}

	/**
	 * Follows child indexes from v and reads the TextView it reaches: text(banner, 1, 0, 1) takes
	 * child 1 of the banner, then its child 0, then that view's child 1. A step that is not a
	 * ViewGroup, or an end that is not a TextView, throws ClassCastException.
	 */
	static String text(View v, int... path) {
		for (int i : path) {
			v = ((ViewGroup) v).getChildAt(i);
		}
		return ((TextView) v).getText().toString();
	}

	@Test
	public void adViewShowsItsAdAndAnswersThePage() throws Exception {
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		TextView beside = new TextView(activity);
		root.addView(beside);
		AdView ad = new AdView(activity, "P1");
		// A 75 s refresh interval, which the test later passes by advancing the looper to force a
		// second ad load.
		ad.setRequestInterval(75);
		ad.setAdListener(listener);
		root.addView(ad);
		waitFor(() -> told.contains("receive"));
		// The banner that the AdView placed as its first child holds the web view that page
		// requests go through.
		AdWebView web = ((BannerAdView) ad.getChildAt(0)).webView;
		// The ad HTML carries the ad type, publisher id, app version and placement id as one query
		// string.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("adtype=1&pid=pub0000000001&appv=1.0&placeid=P1"));
		// The click's url parameter is itself encoded, so its own start and callback parameters
		// survive; the view must answer through the named JavaScript callback.
		page(web, "click?adInfo=aid%3D1&url=" + Uri.encode("http://x/c?start=1&callback=cb"));
		AdWebView shown = web;
		waitFor(() -> ("javascript:cb('" + Uri.encode("{\"status\":\"ok\"}") + "')").equals(shadowOf(shown).getLastLoadedUrl()));
		// The click report adds evt=9 and sp=1, passes the callback on, and appends aid=1 unpacked
		// from adInfo.
		assertTrue(asked("/click?adtype=1&pid=pub0000000001&appv=1.0&evt=9&sp=1&callback=cb&aid=1"));
		page(web, "timing?url=shown&adInfo=aid%3D1");
		// Placing the APK where the download route serves files lets the download below complete.
		File apk = apk(DownloadRoute.FILES, "ad.apk");
		// The url fragment carries the package name and app version of the download.
		page(web, "download?adInfo=aid%3D1&url=" + Uri.encode("http://download.example/ad.apk#pkg=com.example.ad&dlappv=1"));
		// Both the download flow report and the earlier timing event must reach the route; the
		// timing report names the event taken from the url parameter.
		waitFor(() -> asked("flow=2304&aid=1&pid=pub0000000001&appv=1.0&adtype=1") && asked("&event=shown&aid=1"));
		File got = new File(FileUtils.getDownloadDir(), "ad.apk");
		// An activity start is the sign that the finished download was handed on.
		waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		// Only installed packages are named in the answer; a.b, which is neither installed nor
		// downloaded, is left out.
		page(web, "installed?apps=org.cocos2dx.FishingJoy2,a.b&callback=cb2");
		assertEquals("javascript:cb2('" + Uri.encode("{\"installed\":\"org.cocos2dx.FishingJoy2\"}") + "')",
				shadowOf(web).getLastLoadedUrl());
		// downloadedApps is filled asynchronously, and the next answer depends on it, so the test
		// waits for it first.
		waitFor(() -> BaseAdView.downloadedApps != null);
		// Once the package is no longer installed, the same query reports it as downloaded
		// instead.
		shadowOf(activity.getPackageManager()).removePackage("org.cocos2dx.FishingJoy2");
		page(web, "installed?apps=org.cocos2dx.FishingJoy2&callback=cb2");
		assertEquals("javascript:cb2('" + Uri.encode("{\"downloaded\":\"org.cocos2dx.FishingJoy2\"}") + "')",
				shadowOf(web).getLastLoadedUrl());
		page(web, "install?pkg=org.cocos2dx.FishingJoy2");
		// Installing by package name starts an activity on the file that the download stored.
		assertEquals(Uri.fromFile(got), shadowOf(activity).getNextStartedActivity().getData());
		// Moving the clock past the 75 s interval triggers a refresh; a "receive" at any index
		// after 0 shows that the second ad arrived.
		ShadowLooper.idleMainLooper(75, SECONDS);
		waitFor(() -> told.lastIndexOf("receive") > 0);
		// Destroying the view sends a counter report with evt=111 and removes the view from its
		// parent, while the sibling stays.
		ad.destroy();
		waitFor(() -> asked("/counter?tt=1&evt=111&adtype=1&pid=pub0000000001"));
		assertEquals(1, root.getChildCount());
		assertSame(beside, root.getChildAt(0));
	}

	/**
	 * Acts as the page navigating to a custom-scheme URL by calling the view's WebViewClient
	 * directly, then runs whatever the handling posted to the main looper.
	 */
	static void page(AdWebView web, String request) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jalvatia://" + request);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showBannerOfAnApkHandsTheInstallClickOnOrInstallsInMode2() throws Exception {
		File apk = apk(activity.getCacheDir(), "a.apk");
		BannerAdView banner = new BannerAdView(activity, 1, handler);
		// showBanner returns the package name read from the copied APK, and mode 1 shows a
		// download-and-install label.
		assertEquals("org.cocos2dx.FishingJoy2", banner.showBanner(apk.getPath(), "src=1", "http://c/1"));
		assertEquals("点击下载安装", text(banner, 1, 0, 1));
		// Child 2 is the install control; in mode 1 a click only sends message 10010 to the
		// handler, carrying the click URL.
		banner.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[10010, http://c/1]", told.toString());
		// A second showBanner on the same view still leaves three children, so content is replaced
		// rather than added.
		banner.showBanner(apk.getPath(), "src=1", "http://c/1");
		assertEquals(3, banner.getChildCount());
		FrameLayout group = new FrameLayout(activity);
		group.addView(banner);
		// display keeps the banner in the group it already has and keeps the container inside the
		// banner.
		banner.display();
		assertSame(group, banner.getParent());
		assertSame(banner, banner.container.getParent());
		// In mode 2 the label changes, and the same click starts the installer on the APK at once.
		// It then reports evt=41 with the package and the src string passed in.
		banner = new BannerAdView(activity, 2, handler);
		banner.showBanner(apk.getPath(), "src=2", "http://c/2");
		assertEquals("您已下载", text(banner, 1, 0, 1));
		banner.getChildAt(2).performClick();
		assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
		waitFor(() -> asked("evt=41&act=1&type=4&pkg=org.cocos2dx.FishingJoy2&src=2"));
	}

	@Test
	public void fullScreenImagesCloseByButtonOrCountdown() throws Exception {
		BannerAdView banner = new BannerAdView(activity, 6, handler);
		banner.showLocalImage(0);
		banner.showInWindow(activity, 1.0);
		ShadowLooper.idleMainLooper(300, MILLISECONDS);
		assertEquals(282, banner.container.getLayoutParams().width);
		// The close button removes the view and sends message 10006 with no download data, which
		// become the first two entries of told.
		banner.closeButton.performClick();
		ShadowLooper.idleMainLooper();
		assertNull(banner.getParent());
		FrameLayout group = new FrameLayout(activity);
		activity.setContentView(group);
		// Each display time is recorded by the countdown text it produces: 200 and -1 show 5,
		// while 100 and 3 are kept as given.
		for (int time : new int[] { 200, 100, -1, 3 }) {
			banner = new BannerAdView(activity, 6, handler);
			banner.setCloseMode(2);
			banner.setDisplayTime(time);
			banner.showInGroup(group);
			told.add(banner.countdownView.getText());
		}
		// After 4 s only the 3 s banner has closed, adding the second 10006; the 5 s and 100 s
		// banners are still up.
		ShadowLooper.idleMainLooper(4, SECONDS);
		assertNull(banner.getParent());
		assertEquals("[10006, , 5, 100, 5, 3, 10006, ]", told.toString());
	}

	@Test
	public void fitSizeKeepsTheAdsSidesRatio() {
		BannerAdView banner = new BannerAdView(activity, 5, handler);
		// In mode 5 the ad keeps a 640:100 side ratio inside the given box, dropping any fraction.
		// A 1000-wide box gives 1000/6.4 = 156.25, so 156 high; a 2000 by 100 box is limited by
		// its height to 640 by 100.
		assertArrayEquals(new int[] { 640, 100 }, banner.fitSize(2000, 100, 1));
		assertArrayEquals(new int[] { 1000, 156 }, banner.fitSize(1000, 500, 1));
		// A box taller than wide swaps the ratio to 100:640: 900 high gives 900/6.4 = 140.6, so
		// 140 wide.
		assertArrayEquals(new int[] { 100, 640 }, banner.fitSize(100, 1000, 1));
		assertArrayEquals(new int[] { 140, 900 }, banner.fitSize(300, 900, 1));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void loadResponseSizesSmallAdsToTheShortSide() throws Exception {
		FrameLayout group = new FrameLayout(activity);
		// The xhdpi screen, 360 dp wide, is 720 px on its short side. A 640x100 ad is scaled up to
		// fill it: 100 * 720 / 640 = 112.5, giving 112. A 1440x100 ad, already wider, stays as
		// sent, and an empty size leaves both sides at -1.
		for (String size : new String[] { "640x100", "1440x100", "" }) {
			BannerAdView banner = new BannerAdView(activity, 1, handler);
			banner.loadResponse(AdResponse.parse("{\"size\":\"" + size + "\",\"ads\":[{\"data\":\"ad\"}]}"));
			banner.showInGroup(group);
			told.add(banner.getLayoutParams().width + "x" + banner.getLayoutParams().height);
		}
		assertEquals("[720x112, 1440x100, -1x-1]", told.toString());
	}

	@Test
	public void setPreDownloadAdTakesOneImageOfEachOrientation() throws Exception {
		File dir = new File(FileUtils.getCacheDir());
		dir.mkdirs();
		// The asset is copied under the last path segment of the second image URL, so only that
		// image is found in the cache; l.png never exists.
		Files.copy(activity.getAssets().open("e5"), new File(dir, "p.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		PreDownloadData data = new PreDownloadData();
		data.setClickUrl("http://c/3");
		// With the second image marked 480x800, one image view is built and its click sends 10010
		// with the click URL. With 1280X720 both images are landscape and none is built; the size
		// separator may be x or X.
		for (String second : new String[] { "480x800", "1280X720" }) {
			data.imagesJson = "[{\"url\":\"http://x/l.png\",\"size\":\"800X480\"},{\"url\":\"http://x/p.png\",\"size\":\"" + second + "\"}]";
			BannerAdView banner = new BannerAdView(activity, 7, handler);
			banner.setPreDownloadAd(data);
			told.add(banner.container.getChildCount());
			if (banner.container.getChildCount() > 0) {
				banner.container.getChildAt(0).performClick();
				ShadowLooper.idleMainLooper();
			}
		}
		// Once p.png holds bytes that do not decode, no view is built either.
		Files.write(new File(dir, "p.png").toPath(), "not a picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: not a picture decodes to none
		data.imagesJson = "[{\"url\":\"http://x/l.png\",\"size\":\"800X480\"},{\"url\":\"http://x/p.png\",\"size\":\"480x800\"}]";
		BannerAdView banner = new BannerAdView(activity, 7, handler);
		banner.setPreDownloadAd(data);
		told.add(banner.container.getChildCount());
		assertEquals("[1, 10010, http://c/3, 0, 0]", told.toString());
	}

	@Test
	public void interstitialShowsAndAnswersThePagesAdDataRequest() throws Exception {
		InterstitialAdView ad = new InterstitialAdView(activity, "I1");
		ad.setAdListener(listener);
		ad.loadAd(new AdRequest());
		waitFor(() -> told.contains("present"));
		AdWebView web = ad.webBridge.webView;
		// The view asks the ad route again with adtype=5 and the aid from adInfo, then answers
		// addata through callback cb3 with JSON whose first key is size.
		page(web, "addata?adInfo=aid%3D5&callback=cb3");
		// String.valueOf turns a still-missing URL into "null", so startsWith does not throw while
		// waiting.
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:cb3('%7B%22size"));
		assertTrue(asked("/ad?adtype=5&pid=pub0000000001&appv=1.0&aid=5"));
		ad.destroy();
		// destroy detaches the bridge from its parent.
		assertNull(ad.webBridge.getParent());
	}

	@Test
	public void anAnswerThatArrivesAfterTheViewIsDestroyedIsDropped() throws Exception {
		InterstitialAdView ad = new InterstitialAdView(activity, "I2");
		ad.setAdListener(listener);
		ad.loadAd(new AdRequest());
		// The view is destroyed before the answer arrives. The loop sleeps without running the
		// looper, so message 10001 stays queued where hasMessages can see it.
		ad.destroy();
		for (int i = 0; i < 1600 && !ad.uiHandler.hasMessages(10001); i++) {
			Thread.sleep(25);
		}
		assertTrue(ad.uiHandler.hasMessages(10001));
		// Running the queued answer after destroy leaves webBridge null, so the late answer built
		// nothing.
		ShadowLooper.idleMainLooper();
		assertNull(ad.webBridge);
	}

	@Test
	public void moreGameContentLoadsTheMoreGameAd() throws Exception {
		BannerAdView banner = new BannerAdView(activity, 1, handler);
		// A type 2 ad loads its data as a URL in the web view, and its moregame flag makes the
		// view request a type 3 ad for the moregame placement.
		banner.loadResponse(AdResponse.parse("{\"ads\":[{\"type\":2,\"data\":\"http://ads.example/p\",\"moregame\":1}]}"));
		assertEquals("http://ads.example/p", shadowOf(banner.webView).getLastLoadedUrl());
		waitFor(() -> asked("/ad?adtype=3&pid=pub0000000001&appv=1.0&placeid=moregame"));
	}

	@Test
	public void aBannerWhoseAdAsksForMoreGamesShowsTheMoreGameAdInAWindow() throws Exception {
		// With the route's more-game type set to 1, the test expects a visible mode 8 BannerAdView
		// among the window manager's views.
		AdRoute.moreGameAdType = 1;
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		AdView adView = new AdView(activity, "P3");
		root.addView(adView);
		// Checks the window manager's views rather than the layout, because the more-game ad is
		// shown in its own window.
		BooleanSupplier shown = () -> ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()
				.stream().anyMatch(v -> v instanceof BannerAdView && ((BannerAdView) v).mode == 8 && v.getVisibility() == View.VISIBLE);
		waitFor(shown);
		// moreGameAd is private, so reflection reads it from the banner that is the AdView's first
		// child; destroying it must leave no visible mode 8 view.
		Field moreGameAd = BannerAdView.class.getDeclaredField("moreGameAd");
		moreGameAd.setAccessible(true);
		((MoreGameAd) moreGameAd.get(adView.getChildAt(0))).destroy();
		assertFalse(shown.getAsBoolean());
	}
}
