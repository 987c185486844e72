/*
 * The value lives both in memory and in the shared preferences. onSetInitialValue loads it,
 * onBindView shows it on the seek bar, and a drag by the user writes it back through setValue.
 * onCreateView puts the normal preference row above a seek bar, which onBindView finds again by
 * android.R.id.progress.
 */
package com.dorlavan.shared_lib.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference of the older settings screen with a seek bar under its title; it stores an int from
 * 0 to android:max (255 when not set).
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private final int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute is looked up in the Android namespace, so it is written as android:max in
		// XML.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 255);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setId(android.R.id.progress);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = view.findViewById(android.R.id.progress);
		seekBar.setMax(max);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
	}

	/** Stores the value when the change listener, if any, accepts it. */
	public void setValue(int value) {
		// A rejected value leaves both the field and storage unchanged. The seek bar has already
		// moved, though, and shows the stored value again only on the next bind.
		if (!callChangeListener(value)) return;
		this.value = value;
		persistInt(value);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only changes made by the user are stored. setProgress in onBindView also triggers this
		// callback, with fromUser false, so binding never writes the value back.
		if (fromUser) setValue(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// If XML gives no default value, the default is 0.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the current field, 0 unless it was set earlier, is the fallback for a
		// value that was never stored.
		value = restoreValue ? getPersistedInt(value) : (Integer) defaultValue;
	}
}
