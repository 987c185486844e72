/*
 * Serves as an observer-style callback that pushes new data into a fragment, with mode choosing
 * the fragment and the data type. Mode 0 binds an Alarm into EditFragment's preferences, and mode
 * 1 inflates HomeFragment's gradient container when given true. Other modes add one checkbox per
 * visible OptionItem to OptionsFragment, stack them in a column and bind each to its live checked
 * state. Null input does nothing in every mode, and the result is always Unit.
 */
package app.alarm.ui

import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.alarm2.Alarm
import app.items.OptionItem
import app.options.OptionsFragment
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.edit.EditFragment
import com.dorlavan.alarmclock.ui.home.HomeFragment

class UiUpdateFunction(val mode:Int, val target:Fragment):(Any?)->Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when(mode) {
            0 -> {
                p1?.let {
                    target as EditFragment
                    // The alarm is set before binding, so bindPreferences works from the new
                    // value.
                    target.alarm = p1 as Alarm
                    target.bindPreferences(target.preferenceScreen)
                }
            }
            1 -> {
                p1?.let {
                    if(p1 as Boolean) {
                        target as HomeFragment
                        // inflate is called only while the container still has a parent, so later
                        // true values don't inflate it again.
                        if (target.binding.gradientContainer.parent != null) {
                            target.binding.gradientContainer.inflate()
                        }
                    }
                }
            }
            else -> {
                p1?.let{
                    target as OptionsFragment
                    // each added checkbox is placed below the previously placed view
                    var anchorId = target.binding.container.id
                    (p1 as List<OptionItem>).forEach { ev ->
                        if (ev.isVisible) {
                            // An item that isn't visible is skipped and leaves the anchor where it
                            // was.
                            val eventTypeToBundleKey = target
                            val binding = eventTypeToBundleKey.binding

                            val constraintLayout = binding.constraintLayout
                            val ctx = eventTypeToBundleKey.layoutInflater
                            // The view is inflated with attachToRoot false and then added by hand,
                            // so root is the checkbox itself and not the parent layout.
                            val root = ctx.inflate(R.layout.checkbox, constraintLayout, false).also { constraintLayout.addView(it) }
                            val c1 = (root as CheckBox).apply {
                                // The id comes from the child count after adding; a layout with 4
                                // children before the add has 5 after, giving the id 6.
                                id = (constraintLayout.childCount + 1)
                            }
                            // Each pass clones the layout's current constraints so earlier ones
                            // survive applyTo, and the top edge is tied 24 pixels below the
                            // anchor's bottom.
                            ConstraintSet().apply {
                                clone(constraintLayout)
                                connect(c1.id, ConstraintSet.TOP, anchorId, ConstraintSet.BOTTOM, 24)
                                applyTo(constraintLayout)

                            }
                            // The new box becomes the anchor for the next visible item.
                            anchorId = c1.id
                            c1.text = ev.description
                            // Observation follows the view lifecycle, and an id with no entry in
                            // checkedStates leaves the box unbound.
                            eventTypeToBundleKey.viewModel.repository.checkedStates[ev.id]?.asLiveData()
                                ?.observe(eventTypeToBundleKey.viewLifecycleOwner, Observer(c1::setChecked))
                        }
                    }
                }
            }
        }
        return Unit
    }
}
