package ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** A delayed action on a view; [mode] picks it. */
class ViewRunnable(val view: View, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            // Focuses the view and opens the soft keyboard for it.
            16 -> {
                view.requestFocus()
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
