/*
 * Collects notification fields through setters and passes them in one chain to the platform's
 * Notification.Builder when build() is called. build can be called again after later setters to
 * get an updated notification.
 */
package com.jalvatia.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Keeps the parts of a download's notification as the download goes on; build() makes the
 * notification from them. The progress intent and the content intent are the same click intent.
 */
public class NotificationBuilder {
    private final Context context;
    private String title;
    private String text;
    private String ticker;
    private int icon;
    private int max;
    private int progress;
    private boolean indeterminate;
    private boolean autoCancel;
    private PendingIntent intent;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Keeps the three values together so that build() passes them in one setProgress call.
     */
    public void setProgress(int max, int progress, boolean indeterminate) {
        this.max = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setContentIntent(PendingIntent intent) {
        this.intent = intent;
    }

    /**
     * Writes the same field as setContentIntent, so whichever of the two is called last wins.
     */
    public void setProgressIntent(PendingIntent intent) {
        setContentIntent(intent);
    }

    public Notification build() {
        // Each call builds from the current fields, so unset strings go in as null and an unset
        // icon as 0.
        return new Notification.Builder(context).setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setTicker(ticker).setProgress(max, progress, indeterminate).setAutoCancel(autoCancel)
                .setContentIntent(intent).build();
    }
}
