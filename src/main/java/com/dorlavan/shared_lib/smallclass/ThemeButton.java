/*
 * A button that always starts with white text and can take a two-colour gradient background that
 * reverses while pressed. Every constructor calls applyTextStyle. setGradientBackground builds
 * both gradients, rounds their corners and installs them together as one state list.
 */
package com.dorlavan.shared_lib.smallclass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.dorlavan.shared_lib.ThemeUtils;

public class ThemeButton extends AppCompatButton {
	
	public ThemeButton(Context context) {
		super(context);
		applyTextStyle();
	}
	public ThemeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTextStyle();
	}
	public ThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyTextStyle();
	}

	private void applyTextStyle() {
		this.setTextColor(Color.WHITE);
	}
	
	public void setGradientBackground(@ColorInt int color) {
		GradientDrawable bg_default, bg_pressed;
		// The second gradient stop is derived from the given colour by ThemeUtils, and the pressed
		// gradient swaps the two stops.
		int color2 = ThemeUtils.adjustColor(color, 0.2f);

		bg_default = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color2});
		bg_pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color2, color});

		setParamsGradient(bg_default);
		setParamsGradient(bg_pressed);

		StateListDrawable states = new StateListDrawable();

		// A StateListDrawable uses the first entry that matches, and the empty state matches
		// everything, so the pressed entry must be added first.
		states.addState(new int[]{android.R.attr.state_pressed}, bg_pressed);
		states.addState(new int[]{}, bg_default);

		setBackgroundDrawable(states);
	}
	
	private void setParamsGradient(GradientDrawable gr) {
		gr.setCornerRadius(ThemeUtils.dpToPx(10));
	}
}
