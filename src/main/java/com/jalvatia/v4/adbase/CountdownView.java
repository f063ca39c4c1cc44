package com.jalvatia.v4.adbase;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Shows the seconds left of a full-screen ad, counting down once a second, and tells its listener
 * when none are left.
 */
class CountdownView extends TextView implements Runnable {
	interface OnTimeoutListener {
		void onTimeout();
	}

	private int time = 0;
	private OnTimeoutListener listener = null;

	CountdownView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		// A half-transparent black background: alpha 0x80 over black.
		setBackgroundColor(0x80000000);
	}

	void setTime(int seconds) {
		time = seconds;
		setText(String.valueOf(seconds));
	}

	void setOnTimeoutListener(OnTimeoutListener listener) {
		this.listener = listener;
	}

	void start() {
		// The first tick comes one second after start. Calling start twice runs two chains,
		// ticking twice a second.
		postDelayed(this, 1000);
	}

	void stop() {
		removeCallbacks(this);
	}

	@Override
	public void run() {
		// A start of 5 shows 4, 3, 2, 1, then 0 and calls the listener. A start of 0 or less ends
		// on the first tick.
		setTime(time - 1);
		if (time > 0) {
			postDelayed(this, 1000);
		} else if (listener != null) {
			listener.onTimeout();
		}
	}
}
