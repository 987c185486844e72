package util

import androidx.fragment.app.Fragment
import component.AlarmComponent
import component.AppComponentHolder

/** The app component, reached from a fragment. */
fun Fragment.appComponent(): AlarmComponent = AppComponentHolder.of(requireContext())
