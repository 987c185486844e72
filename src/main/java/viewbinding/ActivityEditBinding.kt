/*
 * Inflates the edit screen's layout and finds the container that hosts its navigation graph.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentContainerView
import com.dorlavan.alarmclock.R

/** Hand-written view binding of layout activity_edit. */
class ActivityEditBinding(val root: View, val navHostContainer: FragmentContainerView) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityEditBinding {
            val root = inflater.inflate(R.layout.activity_edit, null, false)
            // The non-null assertion throws at inflate time if the layout lacks
            // nav_host_container.
            return ActivityEditBinding(root, root.findViewById<FragmentContainerView>(R.id.nav_host_container)!!)
        }
    }
}
