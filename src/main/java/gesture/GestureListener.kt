package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * The list row's gestures: a single tap clicks the row, which the motion layout would otherwise
 * take as the start of a drag.
 */
class GestureListener(val view: View) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean = view.performClick()
}
