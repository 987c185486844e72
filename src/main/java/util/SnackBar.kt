package util

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows the text in a long snackbar anchored at this view. */
fun View.showSnackBar(text: String) {
    Snackbar.make(this, text, Snackbar.LENGTH_LONG).show()
}
