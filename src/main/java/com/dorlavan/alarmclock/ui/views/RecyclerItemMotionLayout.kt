/*
 * A MotionLayout for list items that offers every touch to a GestureDetector first and uses
 * MotionLayout's own handling only when the detector does not consume it. A transition listener is
 * attached at construction, and a finger release is never intercepted, so it always reaches the
 * child views.
 */
package com.dorlavan.alarmclock.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout
import gesture.GestureListener
import app.alarm.home.MotionTransitionListener

@SuppressLint("ClickableViewAccessibility")
class RecyclerItemMotionLayout(context: Context, attrs: AttributeSet?) : MotionLayout(context, attrs) {

    val gestureDetector = GestureDetector(context, GestureListener(this))

    init {
        addTransitionListener(MotionTransitionListener(this, 1))
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when(event.action) {
            // Returning false for ACTION_UP leaves the release with the child that got the touch.
            // All other actions go through MotionLayout's normal interception.
            MotionEvent.ACTION_UP -> false
            else -> super.onInterceptTouchEvent(event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The || short-circuits, so super is skipped once the detector consumes the event. A
        // NullPointerException thrown by MotionLayout's handling is swallowed and the event is
        // reported as unhandled.
        return (gestureDetector.onTouchEvent(event) || try {
            super.onTouchEvent(event)
        } catch (e: NullPointerException) {
            false
        })
    }
}
