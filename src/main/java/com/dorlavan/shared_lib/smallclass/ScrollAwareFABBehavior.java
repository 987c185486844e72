/*
 * Hides a floating action button while content scrolls one way and brings it back when it scrolls
 * the other, as a CoordinatorLayout behavior. onStartNestedScroll accepts only vertical scrolls,
 * so only those reach onNestedScroll, which delegates to handleNestedScroll to slide the button
 * down or reset it. layoutDependsOn also links the button to any TabLayout sibling. The public
 * helpers hold the logic behind the overrides and can be called directly.
 */
package com.dorlavan.shared_lib.smallclass;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
		return dependsOnTabLayout(parent, child, dependency);
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		return acceptsVerticalScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
	}

	/**
	 * CoordinatorLayout needs this two-argument constructor when the behavior is named in a
	 * layout's XML attributes.
	 */
	public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean dependsOnTabLayout(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
		return (dependency instanceof TabLayout);
	}

	public static void show(FloatingActionButton fab) {
		// Setting translation back to zero undoes the slide from handleNestedScroll; being static,
		// it can reshow any button.
		fab.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
	}
	
	public void handleNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

		// A positive consumed dy hides the button, a negative one shows it, and zero leaves it in
		// place. For example, a 16 px margin and a 56 px height give a slide of 16 + 112 = 128 px,
		// which clears the bottom edge.
		if (dyConsumed > 0) {
			int bottomMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
			// slide this fab down out of view
			child.animate().translationY(bottomMargin + child.getHeight() * 2).setInterpolator(new LinearInterpolator()).start();
		} else if (dyConsumed < 0) {
			//show this fab
			show(child);
		}
	}

	public boolean acceptsVerticalScroll(@NonNull CoordinatorLayout parent, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		// Strict equality also rejects scrolls reporting both axes.
		return axes == View.SCROLL_AXIS_VERTICAL;
	}
}
