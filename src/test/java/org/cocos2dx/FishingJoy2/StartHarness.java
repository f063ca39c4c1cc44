/*
 * Reads the activity and call system properties, starts the activity through Robolectric, and runs
 * settle() between steps so that posted work and short background threads finish. What it prints
 * comes from a depth-first walk of the decor view that skips invisible subtrees. After that come
 * the latest dialog if it is still showing, the latest toast and every notification. The decor
 * view is then drawn into a bitmap at its laid-out size.
 */
package org.cocos2dx.FishingJoy2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvatia.engine.JalvaTiaService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README), not a test of the suite: runs an activity under Robolectric with the
 * stand-in server up, optionally makes one of the engine's static calls, then prints what the
 * screen shows and writes target/screen.png.
 *   mvn -B -q test -Dtest=StartHarness -Dactivity=CLASS -Dcall=CLASS#staticMethod[#intArgument]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

	@Test
	public void run() throws Exception {
		stubs.Routes.installAll();
		// the host binds the ad SDK's download service as Android would
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), JalvaTiaService.class),
				Robolectric.buildService(JalvaTiaService.class).create().get().onBind(null));
		// Defaults to the game activity. asSubclass throws if the named class is not an Activity.
		String name = System.getProperty("activity", FishingJoy2.class.getName());
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		settle();
		String call = System.getProperty("call", "");
		// Without a '#' no call is made. For example, "a.B#show#3" calls B.show(3) and "a.B#show"
		// calls the no-argument show.
		if (call.contains("#")) {
			String[] parts = call.split("#");
			if (parts.length > 2) {
				// getMethod finds only public methods, and invoke with a null receiver needs them
				// to be static. Parts after the third are ignored.
				Class.forName(parts[0]).getMethod(parts[1], int.class).invoke(null, Integer.parseInt(parts[2]));
			} else {
				Class.forName(parts[0]).getMethod(parts[1]).invoke(null);
			}
			settle();
		}
		System.out.println("== screen of " + name);
		print(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was dismissed can still be the latest one, so only a showing dialog is
		// printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("== notification: " + n.tickerText);
		}
		View root = activity.getWindow().getDecorView();
		// Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
		// height before layout has run.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getAbsolutePath());
	}

	private static void settle() throws InterruptedException {
		// Ten rounds of idling with 200 ms sleeps give background threads about two seconds to
		// post their results.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(200);
		}
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Only pages loaded through loadDataWithBaseURL are printed; a page loaded by URL prints
		// nothing.
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			System.out.println(indent + "WebView page: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
