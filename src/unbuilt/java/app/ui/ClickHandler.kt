package app.ui

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.di.AppComponentHolder
import app.navigation.NavigationUtils
import com.google.android.material.datepicker.l_2
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.home.HomeFragment
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.launch

/**
 * Multi-purpose [View.OnClickListener] that dispatches click events to
 * different handler implementations based on a [kind] discriminator.
 *
 * Supported action types:
 * - `0` ([ClearTextTarget]) -- clears the EditText and notifies the
 *   target.
 * - `1` ([ActionTarget]) -- delegates to the target's
 *   [ActionTarget.onAction] method.
 * - `2` ([PasswordToggleTarget]) -- toggles the transformation method of
 *   the associated text field to show or hide the password characters.
 * - `3` ([l_2]) -- calls the target's [l_2.h0] method.
 * - `4` ([HomeFragment]) -- reports an analytics event and navigates
 *   when the current destination has the action.
 * - `5` ([ListScreen]) -- launches a coroutine in the view model's scope.
 * - any other value -- the target, a `() -> Unit` lambda, is invoked
 *   directly.
 *
 * @param target The target object for the action, or a `() -> Unit`
 *   lambda for generic callbacks.
 * @param kind Integer discriminator selecting the action type.
 */
class ClickHandler(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                // Each kind needs a target of the matching type; any other target throws
                // ClassCastException.
                val d = target as ClearTextTarget
                val et = d.editText
                // With no EditText nothing is cleared and the target is not notified.
                if (et != null) {
                    et.text?.clear()
                    d.onTextCleared()
                }
            }

            1 -> (target as ActionTarget).onAction()

            2 -> {
                val t = target as PasswordToggleTarget
                val tv = t.textView
                if (tv != null) {
                    // The caret is saved before swapping the transformation and restored after it,
                    // so toggling keeps the cursor in place; -1 means no selection.
                    val pos = tv.selectionEnd
                    if (tv.transformationMethod is PasswordTransformationMethod) {
                        tv.transformationMethod = null
                    } else {
                        tv.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (pos >= 0) tv.setSelection(pos)
                    t.onPasswordToggled()
                }
            }

            3 -> {
                (target as l_2).h0()
                throw NullPointerException()
            }

            4 -> {
                val f = target as HomeFragment
                // The event is reported on every click, even when navigation below is skipped.
                AppComponentHolder.forFragment(f).analytics()
                AppMetrica.reportEvent("Будильник", mapOf("Добавление" to "Из главного экрана"))
                val nav = f.findNavController()
                val cur = nav.currentDestination
                // Navigates only when the current destination declares this action, so a click
                // after leaving the home screen does not navigate.
                if (cur != null) {
                    val act = cur.getAction(R.id.navigate_to_SettingsFragment)
                    if (act != null) {
                        NavigationUtils.navigate(nav, R.id.navigate_to_SettingsFragment, null)
                    }
                }
            }

            5 -> {
                val holder = target as ListScreen
                val adapter = holder.getListAdapter()
                // loadDetails runs in the view model's scope and is cancelled with it.
                adapter.viewModelScope.launch { adapter.loadDetails() }
            }

            else -> (target as () -> Unit).invoke()
        }
    }
}
