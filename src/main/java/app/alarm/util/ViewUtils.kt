package app.alarm.util

import android.view.View
import com.google.android.material.snackbar.Snackbar

object ViewUtils {
    /** Shows the text in a short snackbar anchored at the view. */
    fun showSnackbar(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }
}
