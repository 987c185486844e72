/*
 * Inflates the feedback dialog's layout and looks up its two buttons and text field once, so the
 * dialog code reads them as fields.
 */
package com.dorlavan.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dorlavan.alarmclock.R

/** View binding of layout/dialog_feedback, written by hand (no binding generator runs here). */
class DialogFeedbackBinding private constructor(
    val root: View,
    val negativeButton: Button,
    val positiveButton: Button,
    val editText: EditText,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogFeedbackBinding {
            // No parent is passed because the dialog builder attaches the root later.
            val root = inflater.inflate(R.layout.dialog_feedback, null, false)
            // Each !! fails at once if the layout lacks that id.
            return DialogFeedbackBinding(
                root,
                root.findViewById<Button>(R.id.negativeButton)!!,
                root.findViewById<Button>(R.id.positiveButton)!!,
                root.findViewById<EditText>(R.id.editText)!!,
            )
        }
    }
}
