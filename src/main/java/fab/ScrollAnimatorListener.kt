package fab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.dorlavan.core.app.ui.ScrollFABBehavior

/** Lets the behavior start the next FAB slide once the running one has ended or been cancelled. */
class ScrollAnimatorListener(val behavior: ScrollFABBehavior) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        behavior.animationStarted = false
    }

    override fun onAnimationCancel(animation: Animator) {
        behavior.animationStarted = false
    }
}
