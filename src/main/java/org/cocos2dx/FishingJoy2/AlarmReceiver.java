/*
 * Turns an alarm broadcast into a status-bar notification that brings the player back to the game.
 * The intent's action picks the message text, a launcher-style intent to FishingJoy2 becomes the
 * tap target, and the notification is posted under one fixed ID, so a new alarm replaces the
 * previous notification rather than adding another.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	private final static int NOTIFY_STARTUP_RETURN_ID = 98663128;
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText;
		String messageInfo;
		String alarmAppName = context.getResources().getString(R.string.app_name);
		
		// Only the action "onlystart" gets the plain replay text; any other action gets the text
		// that mentions coins. Ticker and body use the same string.
		if (intent.getAction().equals("onlystart")) 
		{
			tickerText = context.getString(R.string.strReplayAlarm);
			messageInfo = context.getString(R.string.strReplayAlarm);
		}
		else
		{
			tickerText = context.getString(R.string.strReplayAlarmWithCoins);
			messageInfo = context.getString(R.string.strReplayAlarmWithCoins);
		}

		Intent notifyIntent = new Intent(context, FishingJoy2.class);
		// MAIN plus LAUNCHER makes a tap behave like starting FishingJoy2 from the launcher.
		notifyIntent.setAction(Intent.ACTION_MAIN);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);

		Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Sound and vibration come from the system defaults, and FLAG_AUTO_CANCEL removes the
		// notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, alarmAppName, messageInfo, pIntent);

		notificationManager.notify(NOTIFY_STARTUP_RETURN_ID, notification);
	}
}
