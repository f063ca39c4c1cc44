/*
 * Checks three parts of the game host under Robolectric. Starting the activity wires the static
 * GameHelper to the activity and its surface view. The static start and stop fish calls show and
 * hide the loading layout once the main looper runs. AlarmReceiver turns its broadcast action into
 * a single return reminder notification.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.cocos2dx.lib.GameHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FishingJoy2Test {

	@Test
	public void startShowsTheGameLayoutWithTheHelperSet() {
		// setup() drives create, start and resume, so the layout and the helper registration are
		// in place before the asserts.
		FishingJoy2 game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		assertSame(game, GameHelper.getActivity());
		assertNotNull(GameHelper.getUIHandler());
		assertSame(game.findViewById(R.id.GameView), GameHelper.getCocos2dxGLSurfaceView());
		assertNotNull(game.findViewById(R.id.LinearLayoutAd));
		assertEquals(View.GONE, game.findViewById(R.id.LoadingLayout).getVisibility());
	}

	@Test
	public void loadingFishRunsAndStops() {
		FishingJoy2 game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		// Both fish calls post their work through the UI handler, so the main looper is idled
		// before the views are checked.
		FishingJoy2.startFishAnimation();
		ShadowLooper.idleMainLooper();
		ImageView fish = (ImageView) game.findViewById(R.id.Fish);
		assertEquals(View.VISIBLE, game.findViewById(R.id.LoadingLayout).getVisibility());
		assertTrue(((AnimationDrawable) fish.getDrawable()).isRunning());
		assertNotNull(fish.getAnimation());
		FishingJoy2.stopFishAnimation();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, game.findViewById(R.id.LoadingLayout).getVisibility());
		assertEquals(null, fish.getAnimation());
	}

	@Test
	public void returnReminderPicksItsTextByAction() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An action other than "coins" gives the plain reminder text, and tapping the notification
		// opens the game activity.
		new AlarmReceiver().onReceive(app, new Intent("onlystart"));
		Notification plain = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.strReplayAlarm), plain.tickerText);
		assertEquals(FishingJoy2.class.getName(),
				shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
		new AlarmReceiver().onReceive(app, new Intent("coins"));
		// There is still one notification after the second broadcast, so the receiver reuses its
		// id and replaces the first reminder.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(app.getString(R.string.strReplayAlarmWithCoins),
				shadowOf(nm).getAllNotifications().get(0).tickerText);
	}
}
