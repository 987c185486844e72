/*
 * Acts as a one-argument lambda whose mode picks the job. Mode 0 takes the Alarm out of a
 * ListItem, mode 1 sets navigation animations, mode 2 assigns the animation values, and any other
 * mode reports whether an option is disabled.
 */
package app.alarm.ui

import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptionsBuilder
import app.alarm2.Alarm
import app.items.OptionItem
import app.list.ListItem

class SwitchFunction(val mode:Int):(Any?)->Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
            // For the last branch, a null list yields null rather than false.
            return when(mode) {
                0 -> { p1 as ListItem; p1.value as Alarm }
                // A mode-2 instance is passed as the anim block, so the animations come from the
                // assignments below.
                1 -> { p1 as NavOptionsBuilder; p1.anim(SwitchFunction(2) as (AnimBuilder.() -> Unit)); Unit }
                // The exit and popExit transitions share one value.
                2 -> { p1 as AnimBuilder; p1.enter = 2130772018; p1.exit = 2130771997; p1.popEnter = 2130772019; p1.popExit = 2130771997; Unit }
                else -> {p1 as List<OptionItem>?; p1?.any { !it.isEnabled }}

        }
    }
}
