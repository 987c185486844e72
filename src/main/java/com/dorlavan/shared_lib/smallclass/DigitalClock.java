/*
 * A ticker runnable on the view's own message queue sets the text and then posts itself again one
 * second later. Attaching starts this chain, and detaching removes the pending post, so no updates
 * run while the view is detached.
 */
package com.dorlavan.shared_lib.smallclass;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view showing the current time in the given format, refreshed every second while attached.
 */
public class DigitalClock extends AppCompatTextView {
	private String format = "HH:mm";

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			updateTime();
			// Each run posts the next one, so only one tick is pending at a time.
			postDelayed(this, DateUtils.SECOND_IN_MILLIS);
		}
	};

	public DigitalClock(Context context) {
		super(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFormat(String format) {
		this.format = format;
		// Redraws at once, so a new format shows without waiting for the next tick.
		updateTime();
	}

	private void updateTime() {
		setText(DateFormat.format(format, System.currentTimeMillis()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
