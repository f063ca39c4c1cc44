/*
 * Tests the client that talks to the download service through a Messenger. The service is created
 * under Robolectric and bound in process, and the client sends its queued requests one at a time,
 * each waiting for the answer to the one before. Reports reach a server route that the test
 * records, and answers reach the app's handler. The cases cover a download through the service,
 * the queue's size limit, a newer client stopping and restarting the service, pre-downloads on
 * Wi-Fi, and an install report with ads enabled.
 */
package com.jalvatia.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cyledor.android.stats.CocoaData;
import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.v4.b.g;
import com.jalvatia.v4.l.NetworkMonitor;
import com.jalvatia.v4.n.AppInstallDao;
import com.jalvatia.v4.v.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.JalvatiaAdManagerTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.AdRoute;
import stubs.DownloadRoute;
import stubs.Routes;
import stubs.StandInServer;
import stubs.StatisticsRoute;

@RunWith(RobolectricTestRunner.class)
public class JalvaTiaClientTest {
	/**
	 * asked holds the URIs of requests that reached the report host; answers holds copies of the
	 * messages the client passes to the app's handler.
	 */
	final List<String> asked = new CopyOnWriteArrayList<String>();
	final List<Message> answers = new CopyOnWriteArrayList<Message>();
	Application app;
	ServiceController<JalvaTiaService> service;
	JalvaTiaClient client;

	@Before
	public void setUp() throws Exception {
		StandInServer server = Routes.installAll();
		server.route("report.example", "/", (ex, body) -> {
			asked.add(ex.getRequestURI().toString());
			StandInServer.reply(ex, 200, "text/plain", "ok");
		});
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears the three singletons and the static messenger, so this test's service and client
		// are built and connected from scratch.
		for (Class<?> c : new Class<?>[] { DownloadManager2.class, NetworkMonitor.class, JalvaTiaClient.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		JalvaTiaClient.serviceMessenger = null;
	}

	@After
	public void tearDown() {
		client.stopDispatcher();
		service.destroy();
	}

	void start() {
		// Creates the service and makes the application return its binder for binds to that
		// component, so the client connects in process.
		service = Robolectric.buildService(JalvaTiaService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JalvaTiaService.class),
				service.get().onBind(null));
		client = JalvaTiaClient.getInstance(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the looper recycles the original
				// once handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		});
	}

	String waitFor(String part) throws InterruptedException {
		return waitFor(part, true);
	}

	/**
	 * With idle false the main looper is not run, so the test can inspect the client's queue
	 * before the next message is sent.
	 */
	String waitFor(String part, boolean idle) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			}
			for (String r : asked) {
				if (r.contains(part)) {
					return r;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no report with " + part + " in " + asked);
	}

	@Test
	public void anAppDownloadsThroughTheServiceAndEachMessageWaitsForTheLastOnesAnswer() throws Exception {
		byte[] bytes = DownloadManager2Test.apk("game.apk");
		start();
		client.register(this);
		shadowOf(Looper.getMainLooper()).idle();
		client.requestDownload(DownloadManager2Test.HOST + "game.apk#pkg=com.example.game&dlappv=1", "aid=7");
		client.submitReport("http://report.example/counter?evt=111", "CounterList");
		// The first report, DOWNLOAD with 2306, carries the encoded host. Without any idling, both
		// requests are still in the client's queue at this point.
		assertTrue(waitFor("aid=7&event=" + EventType.DOWNLOAD + "&code=2306", false).contains("durl=" + Uri.encode(DownloadManager2Test.HOST)));
		assertEquals(2, client.messageQueue.size());
		waitFor("code=2305");
		waitFor("/counter?evt=111");
		waitFor("aid=7&event=" + EventType.FINISHED);
		assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtils.getDownloadDir(), "game.apk").toPath()));
		client.queryStatus();
		for (int i = 0; i < 500 && answers.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The status query is answered with what 1, and its list names the downloaded file.
		assertEquals(1, answers.get(0).what);
		assertEquals("game.apk", ((List<DownloadedAppInfo>) answers.get(0).obj).get(0).getFileName());
	}

	@Test
	public void aFullQueueDropsTheOldestWaitingMessage() {
		start();
		for (int i = 1; i <= 6; i++) {
			client.submitReport("http://report.example/" + i, "CounterList");
		}
		StringBuilder kept = new StringBuilder();
		for (Message m : client.messageQueue) {
			kept.append(m.getData().getString("url").substring(22));
		}
		assertEquals("13456", kept.toString());
	}

	@Test
	public void aNewerClientStopsTheServiceAndTheLastUnregisterUnbinds() throws Exception {
		start();
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		client.register(this);
		client.register("other");
		shadowOf(Looper.getMainLooper()).idle();
		// Message 3 carries a client version one above the constant, and the service answers by
		// stopping itself, after which the loop waits for the client to drop its messenger.
		Message msg = Message.obtain(null, 3);
		msg.replyTo = new Messenger(new ClientReplyHandler(client));
		Bundle data = new Bundle();
		data.putInt("client_version", Constants.CLIENT_VERSION + 1);
		msg.setData(data);
		JalvaTiaClient.serviceMessenger.send(msg);
		for (int i = 0; i < 100 && JalvaTiaClient.serviceMessenger != null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		// A fresh service is bound in place of the stopped one before the client asks for a
		// restart.
		service = Robolectric.buildService(JalvaTiaService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JalvaTiaService.class),
				service.get().onBind(null));
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client.serviceConnection));
		assertEquals(null, JalvaTiaClient.serviceMessenger);
		assertTrue(client.restartRequested);
		Intent restart = null;
		// Polls the started services until the client's restart intent, the one carrying
		// restart_by_me, appears.
		for (int i = 0; i < 200 && (restart == null || !restart.hasExtra("restart_by_me")); i++) {
			Thread.sleep(20);
			restart = shadowOf(app).getNextStartedService();
		}
		assertTrue(restart.getBooleanExtra("restart_by_me", false));
		// Delivering that intent to the new service reconnects the client and clears
		// restartRequested.
		service.get().onStartCommand(restart, 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(client.restartRequested);
		assertTrue(JalvaTiaClient.serviceMessenger != null);
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		// Unregistering one of two registrants keeps the binding; only the last unregister
		// unbinds.
		client.unregister(this);
		assertEquals(unbound, shadowOf(app).getUnboundServiceConnections().size());
		client.unregister("other");
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
		// The download engine made by the first service still reports through the current one.
		DownloadManager2.getInstance(app, null).reportEvent(DownloadManager2Test.HOST + "x.apk", "aid=again", 2201);
		waitFor("aid=again&");
	}

	@Test
	public void onWifiTheListedAdsFilesAreFetchedAndTheNextListMakesTheAdReady() throws Exception {
		byte[] bytes = DownloadManager2Test.apk("pre.apk");
		Files.write(new File(DownloadRoute.FILES, "pre.png").toPath(), new byte[] { 7 });
		// The ad list names pre.apk and pre.png; on Wi-Fi the apk is fetched into the download
		// directory and the image into the cache directory.
		AdRoute.givePreDownload("aid=5&pred=1", "com.example.pre", "pre.apk", "pre.png");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start();
		client.register(this);
		client.getPreDownloadList("pub", "3");
		waitFor("aid=5&pred=1&event=" + EventType.FINISHED);
		assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtils.getDownloadDir(), "pre.apk").toPath()));
		File res = new File(FileUtils.getCacheDir(), "pre.png");
		for (int i = 0; i < 200 && !res.exists(); i++) {
			Thread.sleep(20);
		}
		client.getPreDownloadList("pub", "3");
		client.getPreDownloadReadyAds();
		for (int i = 0; i < 500 && answers.size() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Answer 0 is the first list, sent before the apk was fetched; answer 2 is the list of
		// ready ads.
		assertFalse(((List<PreDownloadData>) answers.get(0).obj).get(0).isApkDownloaded());
		assertEquals("aid=5&pred=1", ((List<PreDownloadData>) answers.get(2).obj).get(0).getAdInfo());
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(res.toPath()));
	}

	@Test
	public void withAdsEnabledTheServiceReportsTheInstallOfAnAdsApp() throws Exception {
		// The service inits the statistics SDK before it sets its config listener; so does the test.
		g.init(app, HeaderNames.APP_KEY);
		JalvatiaAdManagerTest.giveSwitch(false, () -> CocoaData.setListener(HeaderNames.APP_KEY, () -> { }));
		StatisticsRoute.giveConfig(HeaderNames.APP_KEY, "{\"" + HeaderNames.AD_ENABLED + "\":\"1\"}");
		start();
		// Saves the package with its ad info, so an install broadcast for it is reported as
		// INSTALLED with aid=3 and the package name.
		new AppInstallDao().save("com.example.ad", "aid=3");
		// The broadcast is repeated every 20 ms, up to 200 times, until the first report arrives.
		for (int i = 0; i < 200 && asked.isEmpty(); i++) {
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(waitFor("aid=3&event=" + EventType.INSTALLED).endsWith("&pkg=com.example.ad"));
	}
}
