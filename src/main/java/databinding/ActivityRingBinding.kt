/*
 * Inflates the ring screen's layout and looks up each of its views once, so the activity reads
 * them as non-null fields instead of calling findViewById itself. If any of these ids is missing
 * from the layout, the non-null assertions throw while inflating.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.ring.TouchView

/** View binding of layout/activity_ring, written by hand (no binding generator runs here). */
class ActivityRingBinding private constructor(
    val root: RelativeLayout,
    val topTarget: View,
    val bottomTarget: View,
    val timeText: TextView,
    val touchView: TouchView,
    val upHint: TextView,
    val downHint: TextView,
    val textLabel: TextView,
) {
    companion object {
        /**
         * Inflates with no parent and attachToRoot false, so the caller must set root as its
         * content view before the views appear.
         */
        fun inflate(inflater: LayoutInflater): ActivityRingBinding {
            val root = inflater.inflate(R.layout.activity_ring, null, false) as RelativeLayout
            return ActivityRingBinding(
                root,
                root.findViewById<View>(R.id.top_target)!!,
                root.findViewById<View>(R.id.bottom_target)!!,
                root.findViewById<TextView>(R.id.time_text)!!,
                root.findViewById<TouchView>(R.id.touch_view)!!,
                root.findViewById<TextView>(R.id.up_hint)!!,
                root.findViewById<TextView>(R.id.down_hint)!!,
                root.findViewById<TextView>(R.id.text_label)!!,
            )
        }
    }
}
