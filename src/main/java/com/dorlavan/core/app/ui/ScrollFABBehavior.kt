/*
 * A CoordinatorLayout behavior that slides a floating action button down by a hide distance when
 * content scrolls down and back to its resting place when content scrolls up. It accepts every
 * nested scroll. On each pre-scroll callback it starts a 500 ms animation only while
 * animationStarted is false. The flag is set when an animation begins, and this behavior instance
 * is handed to the ScrollAnimatorListener attached to that animation.
 */
package com.dorlavan.core.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fab.ScrollAnimatorListener
import fab.FabHideDistance

class ScrollFABBehavior(context: Context, attrs: AttributeSet) : FloatingActionButton
.Behavior() {

    // FabHideDistance is evaluated once, on the first downward scroll, and the result is cached.
    val hideDistance: Lazy<Float> = lazy(FabHideDistance())
    var animationStarted: Boolean = false

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Returning true for every axis means horizontal scrolls also reach onNestedPreScroll.
        return true
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (!animationStarted) {
            // dy > 0 means the content is moving down. A dy of 0 counts as upward and returns the
            // button to translation 0.
            val scrollDown = dy > 0
            child.animate()
                .setDuration(500L).apply {
                    setListener(ScrollAnimatorListener(this@ScrollFABBehavior))
                    // Setting the flag here makes later pre-scroll callbacks skip starting another
                    // animation.
                    animationStarted = true
                    // Down slides the FAB off the screen, up brings it back.
                    if (scrollDown) {
                        translationY(hideDistance.value)
                    } else {
                        translationY(0f)
                    }
                }
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
    ) {}

    // Returning false tells the CoordinatorLayout that the child's position was not changed.
    override fun onDependentViewChanged(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View
    ): Boolean  = false
}
