/*
 * Handles the feedback dialog's two buttons: mode 0 shows the text field, posts a ViewRunnable on
 * it after 200 ms and reports a negative review event, while any other mode calls
 * onPositiveAnswer.
 */
package app.settings

import android.view.View
import ui.ViewRunnable

/**
 * Класс-обработчик нажатий на кнопки в FeedbackDialog (окно обратная связь)
 */
class FeedbackClickListener(val dialog: FeedbackDialog, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                dialog.binding.editText.visibility = View.VISIBLE
                val editText = dialog.binding.editText
                editText.postDelayed(ViewRunnable(editText, 16), 200L)
                dialog.analytic.get()
                        .reportEvent("Отзыв", "Негативный")
            }
            else -> dialog.onPositiveAnswer()
        }
    }
}
