/*
 * Tests the download engine against a local server under Robolectric. Jobs are started by URL or
 * restored from the download tables, fetched in byte ranges into the download directory, and then
 * handed to the installer. Every event reaches the test through the manager's handler as a report
 * string carrying aid, event and code, and each test waits on those reports while running the main
 * looper with the clock moved on. The cases cover a missing file, unmounted storage, broken range
 * replies, a full queue, a cancelled pre-download and apps that are already present.
 */
package com.jalvatia.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatia.v4.l.NetworkMonitor;
import com.jalvatia.v4.n.ConnectionManager;
import com.jalvatia.v4.n.DownloadDao;
import com.jalvatia.v4.n.DownloadSubDao;
import com.jalvatia.v4.u.ResourceIds;
import com.jalvatia.v4.v.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.DownloadRoute;
import stubs.Routes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {
	static final String HOST = "http://download.example/";
	/**
	 * Holds the url string of each message the manager's handler receives, in order of arrival.
	 */
	final List<String> reports = new CopyOnWriteArrayList<String>();
	Application app;
	StandInServer server;
	DownloadManager2 manager;

	@Before
	public void setUp() throws Exception {
		server = Routes.installAll();
		app = RuntimeEnvironment.getApplication();
		// Marks storage as mounted so the download directory can be used; one test unmounts it
		// again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The singletons would outlive this test's application.
		for (Class<?> c : new Class<?>[] { DownloadManager2.class, NetworkMonitor.class }) {
			// Clears the static instance field by reflection, so the next getInstance builds a new
			// object bound to this test's application.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ConnectionManager.getInstance().init(app);
	}

	@After
	public void tearDown() {
		// Every test must call start(), since manager is used here without a null check.
		manager.uninitialize();
		ConnectionManager.getInstance().release();
	}

	/**
	 * Builds the manager with a handler that records each report's url, then initialises it.
	 * Initialising also picks up jobs stored beforehand, which is how the stored-job tests get
	 * theirs running.
	 */
	void start() {
		manager = DownloadManager2.getInstance(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reports.add(msg.getData().getString("url"));
			}
		});
		manager.initialize();
	}

	/**
	 * Makes the active network a connected Wi-Fi one; the tests that restore stored jobs call this
	 * before start().
	 */
	void wifi() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Inserts a download row with the given size and failure count and returns its row id. adInfo
	 * is "aid=<name>", so the reports for that job can be matched by file name.
	 */
	static long store(String name, long size, int failed) {
		DownloadData d = new DownloadData();
		d.url = HOST + name;
		d.adInfo = "aid=" + name;
		d.file_name = name;
		d.total_size = size;
		d.failed_count = failed;
		return new DownloadDao().insert(d);
	}

	// Runs the main looper, with the clock moving on so that a failed job's retry comes at once.
	String waitFor(String part) throws InterruptedException {
		// Up to 1000 rounds, each moving the looper 5 seconds ahead and then sleeping 20 ms, which
		// gives the download threads about 20 seconds of real time.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			for (String r : reports) {
				if (r.contains(part)) {
					return r;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no report with " + part + " in " + reports);
	}

	// A package archive answer with no Content-Length: the stand-in sends it chunked.
	static StandInServer.Route chunked(int status) {
		return (ex, body) -> {
			ex.getResponseHeaders().set("Content-Type", Constants.DOWNLOAD_CONTENT_TYPE);
			// Passing 0 as the length to sendResponseHeaders makes the HTTP server send the body
			// chunked, with no Content-Length header.
			ex.sendResponseHeaders(status, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[4000]);
			}
		};
	}

	/**
	 * Reads download_status for the stored job; the row must exist, because the result of
	 * moveToFirst is not checked.
	 */
	static int status(long id) {
		Cursor c = new DownloadDao().query(id);
		c.moveToFirst();
		int status = c.getInt(c.getColumnIndexOrThrow("download_status"));
		c.close();
		return status;
	}

	// Serves the app's own resource apk, a real package archive, under the name given.
	static byte[] apk(String name) throws Exception {
		Properties p = new Properties();
		// The test config properties give the path of the built resource apk, and its bytes are
		// copied into the server's file directory under the given name.
		p.load(DownloadManager2Test.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		byte[] bytes = Files.readAllBytes(new File(p.getProperty("android_resource_apk")).toPath());
		Files.write(new File(DownloadRoute.FILES, name).toPath(), bytes);
		return bytes;
	}

	@Test
	public void downloadsTheFileInRangesAndOpensTheInstaller() throws Exception {
		byte[] bytes = apk("game.apk");
		start();
		// The URL fragment carries the package name and version (pkg, dlappv) that the manager
		// compares with installed and downloaded apps.
		manager.startDownload(HOST + "game.apk#pkg=com.example.game&dlappv=1", "aid=7", false);
		waitFor("event=" + EventType.FINISHED);
		String path = FileUtils.getDownloadDir() + "/game.apk";
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(path, installer.getData().getPath());
		Cursor ranges = new DownloadSubDao().query(1);
		// The file was fetched in four ranges whose received counts add up to the whole file.
		assertEquals(4, ranges.getCount());
		long held = 0;
		while (ranges.moveToNext()) {
			held += ranges.getLong(ranges.getColumnIndexOrThrow("buffer_received"));
		}
		ranges.close();
		assertEquals(bytes.length, held);
		assertTrue(reports.get(0).contains("aid=7&event=" + EventType.STARTED));
	}

	@Test
	public void aStoredJobResumesFromTheBytesItsRangesHold() throws Exception {
		byte[] bytes = apk("resume.apk");
		final List<String> asked = new CopyOnWriteArrayList<String>();
		server.route("download.example", "/resume.apk", (ex, body) -> {
			asked.add(ex.getRequestHeaders().getFirst("Range"));
			StandInServer.sendFile(ex, new File(DownloadRoute.FILES, "resume.apk"), Constants.DOWNLOAD_CONTENT_TYPE);
		});
		// Stores a job of four ranges: range 0 is complete and ranges 1 to 3 hold 100 bytes each.
		// With 4000 bytes, r is 1000, so range 1 covers 1000–1999 and must ask for
		// bytes=1100-1999, while range 0 asks for nothing.
		long id = store("resume.apk", bytes.length, 0);
		byte[] held = new byte[bytes.length];
		int r = bytes.length / 4;
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			DownloadSubData sub = new DownloadSubData();
			sub.download_id = id;
			sub.download_index = i;
			sub.from_position = i * r;
			// The last range ends at the final byte, so it also takes any remainder left by the
			// division.
			sub.to_position = i == 3 ? bytes.length - 1 : (i + 1) * r - 1;
			new DownloadSubDao().insert(sub);
			int n = i == 0 ? r : 100;
			System.arraycopy(bytes, i * r, held, i * r, n);
			ContentValues values = new ContentValues();
			values.put("buffer_received", n);
			new DownloadSubDao().update(values, "download_index=" + i, null);
			if (i > 0) {
				expected.add("bytes=" + (i * r + 100) + "-" + sub.to_position);
			}
		}
		new File(FileUtils.getDownloadDir()).mkdirs();
		// The partial file holds the received bytes at their offsets, and every other byte is
		// zero.
		Files.write(new File(FileUtils.getDownloadDir(), "resume.apk").toPath(), held);
		wifi();
		start();
		waitFor("aid=resume.apk&event=" + EventType.FINISHED);
		assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtils.getDownloadDir(), "resume.apk").toPath()));
		// Only the set of Range headers is compared, not the order in which they arrived.
		Collections.sort(asked);
		Collections.sort(expected);
		assertEquals(expected, asked);
	}

	@Test
	public void theUrlCheckTriesThreeTimesThenFailsWith2102() throws Exception {
		final AtomicInteger asked = new AtomicInteger();
		server.route("download.example", "/missing.apk", (ex, body) -> {
			asked.incrementAndGet();
			StandInServer.reply(ex, 404, "text/html", "not here");
		});
		start();
		manager.startDownload(HOST + "missing.apk#pkg=com.example.missing&dlappv=1", "aid=9", false);
		// A 404 makes the URL check fail. After three requests the job is reported failed with
		// 2102, the toast is shown and the job leaves the queue.
		assertTrue(waitFor("code=2102").contains("event=" + EventType.FAILED));
		assertEquals(3, asked.get());
		assertEquals(ResourceIds.deviceNotFound, ShadowToast.getTextOfLatestToast());
		assertTrue(manager.requestQueue.isEmpty());

		// a package archive of no known length is no size to download by
		server.route("download.example", "/nolength.apk", chunked(200));
		manager.startDownload(HOST + "nolength.apk#pkg=com.example.nolength&dlappv=1", "aid=10", false);
		assertTrue(waitFor("aid=10&event=" + EventType.FAILED).contains("code=2102"));
	}

	@Test
	public void unmountedStorageFailsTheJobAndMarksItFailed() throws Exception {
		long id = store("nostorage.apk", 4000, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		wifi();
		start();
		// With storage removed, the stored job fails with 2205. The stored status is polled
		// afterwards because it is not yet updated when the report arrives.
		waitFor("aid=nostorage.apk&event=" + EventType.FAILED + "&code=2205");
		assertTrue(manager.requestQueue.isEmpty());
		for (int i = 0; i < 250 && status(id) != DownloadStatus.FAILED; i++) {
			Thread.sleep(20);
		}
		assertEquals(DownloadStatus.FAILED, status(id));
	}

	@Test
	public void eachJobsProgressClickCarriesItsOwnId() throws Exception {
		start();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		// Two tasks share one pool. After both update their progress, the first task's
		// notification must still open with its own id, not the id of the task updated last.
		DownloadTask first = new DownloadTask(app, Uri.parse(HOST + "a.apk"), null, pool, Priority.LOW, "aid=a", "a", "t", 0, false, false);
		DownloadTask second = new DownloadTask(app, Uri.parse(HOST + "b.apk"), null, pool, Priority.LOW, "aid=b", "b", "t", 0, false, false);
		DownloadTask.updateProgressFor(first, 10);
		DownloadTask.updateProgressFor(second, 20);
		pool.shutdown();
		assertEquals(first.getNotificationId(),
				shadowOf(first.notificationBuilder.build().contentIntent).getSavedIntent().getIntExtra("id", 0));
	}

	@Test
	public void rangeRepliesThatBreakTheRulesFailTheJobAndTheTenthFailureDropsIt() throws Exception {
		server.route("download.example", "/moved.apk", (ex, body) -> StandInServer.reply(ex, 302, null, new byte[0]));
		server.route("download.example", "/broken.apk", (ex, body) -> StandInServer.reply(ex, 500, "text/plain", "error"));
		server.route("download.example", "/page.apk", (ex, body) -> StandInServer.reply(ex, 206, "text/html", "<html/>"));
		server.route("download.example", "/whole.apk",
				(ex, body) -> StandInServer.reply(ex, 200, Constants.DOWNLOAD_CONTENT_TYPE, new byte[4000]));
		server.route("download.example", "/chunked.apk", chunked(206));
		// moved.apk starts with 8 stored failures and the others with 9, so every job reaches its
		// tenth failure within the test.
		store("moved.apk", 4000, 8);
		for (String name : new String[] { "broken.apk", "page.apk", "whole.apk", "chunked.apk" }) {
			store(name, 4000, 9);
		}
		wifi();
		start();
		String failed = "&event=" + EventType.FAILED + "&code=";
		// The 302 reply is failure number 9 and the job is retried; the failed=10 report that
		// follows is its tenth failure.
		assertTrue(waitFor("aid=moved.apk" + failed + "2108").endsWith("failed=9"));
		waitFor("failed=10");
		waitFor("aid=broken.apk" + failed + "2108");
		// A 206 reply that is not a package archive fails with 2112, while a full 200 reply or a
		// chunked 206 with no known length fails with 2113.
		waitFor("aid=page.apk" + failed + "2112");
		waitFor("aid=whole.apk" + failed + "2113");
		waitFor("aid=chunked.apk" + failed + "2113");
		// After their tenth failures, no job is left in the queue.
		assertTrue(manager.requestQueue.isEmpty());
	}

	@Test
	public void theQueueHoldsFiveJobs() throws Exception {
		// With no active network, jobs wait in the queue instead of running.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start();
		for (int i = 1; i <= 6; i++) {
			manager.startDownload(HOST + i + ".apk#pkg=com.example.q" + i + "&dlappv=1", "aid=q" + i, false);
		}
		assertEquals(ResourceIds.networkUnavailable, ShadowToast.getTextOfLatestToast());
		// Of six jobs asked for, five are held; only the sixth is reported, as a manual event with
		// 2207.
		assertEquals(5, manager.requestQueue.size());
		assertTrue(waitFor("aid=q6&event=" + EventType.MANUAL).contains("code=2207"));
		assertEquals(1, reports.size());
	}

	@Test
	public void aUserDownloadCancelsARunningPreDownloadWhichThenWaitsForWifi() throws Exception {
		// The latch holds back the slow file's answer, so the pre-download is still running when
		// the user's download is asked for.
		final CountDownLatch gate = new CountDownLatch(1);
		final File slow = new File(DownloadRoute.FILES, "slow.apk");
		Files.write(slow.toPath(), new byte[256 * 1024]);
		server.route("download.example", "/slow.apk", (ex, body) -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			StandInServer.sendFile(ex, slow, Constants.DOWNLOAD_CONTENT_TYPE);
		});
		apk("game.apk");
		wifi();
		start();
		manager.startDownload(HOST + "slow.apk#pkg=com.example.slow&dlappv=1", "aid=slow", true);
		waitFor("aid=slow&event=" + EventType.STARTED);
		// On mobile data the cancelled pre-download is not started again: only the user's download
		// finishes, and the queue ends empty.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		manager.startDownload(HOST + "game.apk#pkg=com.example.game&dlappv=1", "aid=game", false);
		shadowOf(Looper.getMainLooper()).idle();
		gate.countDown();
		waitFor("aid=slow&event=" + EventType.CANCELED);
		waitFor("aid=game&event=" + EventType.FINISHED);
		assertTrue(manager.requestQueue.isEmpty());
	}

	@Test
	public void anInstalledOrDownloadedAppIsNotDownloadedAgain() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game";
		installed.versionCode = 3;
		// The installed version 3 equals the dlappv=3 asked for, so job 1 reports 2202 without
		// downloading. old.apk already sits in the download directory, so job 2 reports 2203 and
		// the installer opens on that file.
		shadowOf(app.getPackageManager()).installPackage(installed);
		new File(FileUtils.getDownloadDir()).mkdirs();
		Files.write(new File(FileUtils.getDownloadDir(), "old.apk").toPath(), apk("old.apk"));
		start();
		manager.startDownload(HOST + "game.apk#pkg=com.example.game&dlappv=3", "aid=1", false);
		manager.startDownload(HOST + "old.apk#pkg=com.example.old&dlappv=1", "aid=2", false);
		assertTrue(waitFor("aid=1&").contains("code=2202"));
		assertTrue(waitFor("aid=2&").contains("code=2203"));
		assertEquals(FileUtils.getDownloadDir() + "/old.apk", shadowOf(app).getNextStartedActivity().getData().getPath());
		assertTrue(manager.requestQueue.isEmpty());
	}
}
