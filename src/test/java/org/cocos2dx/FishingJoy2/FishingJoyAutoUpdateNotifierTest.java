/*
 * Drives the update flow from start to end. The route stubs publish a version, the game starts a
 * check thread that posts a dialog, and confirming it enqueues a DownloadManager request. The
 * completion or notification-click broadcast then ends the download. The tests share the
 * notifier's static fields, so setUp resets the downloading flag and tearDown publishes the
 * baseline version back. Helper threads are joined by name and the main looper is idled, so
 * whatever they posted has run before the asserts.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.DownloadConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.UpdateRoute;

@RunWith(RobolectricTestRunner.class)
public class FishingJoyAutoUpdateNotifierTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	@Before
	public void setUp() {
		// The routes must be in place before any activity starts, because the version check begins
		// as the game starts.
		stubs.Routes.installAll();
		// The flag is static and would otherwise carry over from an earlier test's tap.
		FishingJoyAutoUpdateNotifier.downloading = false;
		// The system numbers downloads from 1 (0 means none to the notifier); Robolectric from 0.
		dm.enqueue(new DownloadManager.Request(Uri.parse("http://other.example/file")));
	}

	@After
	public void tearDown() throws Exception {
		// Version 1 with empty notes is the baseline, and sameOrOlderVersionShowsNothing relies on
		// it.
		UpdateRoute.publish(1, "1.0", "", null);
	}

	/** Publishes the newest version, starts the game, waits for its check: the dialog it shows. */
	private static AlertDialog startWithNewest(int versionCode) throws Exception {
		UpdateRoute.publish(versionCode, "1.1", "修复了已知问题", null);
		Robolectric.buildActivity(FishingJoy2.class).setup();
		// "checkVersion" is the name the updater gives the thread it starts for the version query.
		return awaitDialog("checkVersion");
	}

	/** Waits for the updater's thread of that name, then shows what it posted. */
	private static AlertDialog awaitDialog(String thread) throws Exception {
		// If the thread has already ended, nothing is joined and idling the looper alone delivers
		// what it posted.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(thread)) {
				t.join();
			}
		}
		ShadowLooper.idleMainLooper();
		// Null when no dialog was shown in this test, which is how the same-version case sees that
		// nothing appeared.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newerVersionIsDownloadedThenOfferedForInstall() throws Exception {
		AlertDialog update = startWithNewest(2);
		assertEquals("修复了已知问题", shadowOf(update).getMessage());
		tap(update, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.strPostDownloadMessage), ShadowToast.getTextOfLatestToast());
		// setUp took Robolectric's id 0, so this request's id is at least 1.
		DownloadManager.Request request = shadowOf(dm).getRequest(FishingJoyAutoUpdateNotifier.downloadId);
		// The download URL is built from the published version code, here 2.
		assertEquals("http://game.example/fish2/apk/update-2.apk", shadowOf(request).getUri().toString());
		File apk = new File(FishingJoyAutoUpdateNotifier.apkFilePath);
		assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
		assertTrue(FishingJoyAutoUpdateNotifier.IsDownloading());

		// What the system does when the download ends: the file is there, then the broadcast.
		Files.write(apk.toPath(), new byte[] { 1 });
		// The status is set before the broadcast so it is already in place when the completion is
		// handled.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		ShadowLooper.idleMainLooper();
		assertFalse(FishingJoyAutoUpdateNotifier.IsDownloading());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Completion both posts a notification with the pre-install text and shows a dialog titled
		// with the same text.
		assertEquals(app.getString(R.string.strPreInstallMessage), shadowOf(nm).getNotification(31415926).tickerText);
		AlertDialog preInstall = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.strPreInstallMessage), shadowOf(preInstall).getTitle());
		tap(preInstall, DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Confirming the install starts ACTION_VIEW on the downloaded file and cancels the
		// notification.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void sameOrOlderVersionShowsNothing() throws Exception {
		// Publishing code 1, equal to the baseline, shows no dialog, yet newVersionCode still
		// records the published code.
		assertNull(startWithNewest(1));
		assertEquals(1, DownloadConfig.newVersionCode);
	}

	@Test
	public void secondTapWhileDownloadingSaysSoAndNotificationClickCancels() throws Exception {
		AlertDialog update = startWithNewest(3);
		tap(update, DialogInterface.BUTTON_POSITIVE);
		// The second tap comes while the first download runs and only shows the re-download toast.
		// The count of 2 includes the request enqueued in setUp.
		tap(update, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.strPostReDownloadMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(2, shadowOf(dm).getRequestCount());

		// Clicking the download notification removes the update request, leaving only setUp's
		// request, and clears the flag.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertFalse(FishingJoyAutoUpdateNotifier.IsDownloading());
	}

	@Test
	public void failedDownloadShowsTheFailureDialogWithItsCode() throws Exception {
		startWithNewest(4);
		File apk = new File(app.getCacheDir(), "FishingJoy.apk");
		// The request for this file answers 404, as the failure message shows. The partial file is
		// removed and the flag cleared.
		DownloadConfig.downloadApk(apk);
		AlertDialog failed = awaitDialog("downloadApk");
		assertFalse(DownloadConfig.IsDownloading());
		assertEquals(app.getString(R.string.strUpdateFailedMessage), shadowOf(failed).getTitle());
		assertEquals("return error code:404", shadowOf(failed).getMessage());
		assertFalse(apk.exists());
	}
}
