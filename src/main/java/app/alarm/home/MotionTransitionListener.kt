package app.alarm.home

import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * Transition listener of the list row's motion layout. The row (mode 1) has no motion scene of its
 * own, so its transitions need nothing done.
 */
class MotionTransitionListener(val motionLayout: MotionLayout, val mode: Int) : MotionLayout.TransitionListener {
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = Unit

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) = Unit

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) = Unit

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) = Unit
}
