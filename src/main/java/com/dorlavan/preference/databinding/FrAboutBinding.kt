/*
 * Finds the about screen's four buttons under the given root and keeps them next to it; the
 * private constructor leaves bind as the only way to build one.
 */
package com.dorlavan.preference.databinding

import android.view.View
import android.widget.Button
import com.dorlavan.preference.R

/** View binding of layout/fr_about, written by hand (no binding generator runs here). */
class FrAboutBinding private constructor(
    val root: View,
    val versionButton: Button,
    val rateButton: Button,
    val sendComment: Button,
    val help: Button,
) {
    companion object {
        /**
         * Each lookup is forced non-null, so a layout without any one of the four ids fails here.
         */
        fun bind(view: View): FrAboutBinding = FrAboutBinding(
            view,
            view.findViewById<Button>(R.id.versionButton)!!,
            view.findViewById<Button>(R.id.rateButton)!!,
            view.findViewById<Button>(R.id.sendComment)!!,
            view.findViewById<Button>(R.id.help)!!,
        )
    }
}
