package app.settings

import analytics.AnalyticsReporter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.databinding.DialogFeedbackBinding
import dagger.Lazy
import dagger.internal.DoubleCheck
import javax.inject.Provider
import util.appComponent

/**
 * Окно обратной связи: "No" shows the text field for a mail, "Yes" or sending without having
 * said "No" counts as a positive answer.
 */
class FeedbackDialog : DialogFragment() {
    lateinit var binding: DialogFeedbackBinding
    lateinit var analytic: Lazy<AnalyticsReporter>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = appComponent()
        analytic = DoubleCheck.lazy(Provider { component.analyticsReporter })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogFeedbackBinding.inflate(requireActivity().layoutInflater)
        binding.negativeButton.setOnClickListener(FeedbackClickListener(this, 0))
        binding.positiveButton.setOnClickListener(FeedbackClickListener(this, 1))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.feedback_title)
            .setView(binding.root)
            .setPositiveButton(R.string.feedback_send, DialogClickListener(0, this))
            .create()
    }

    /** Reports the positive answer and opens the store page to rate the app. */
    fun onPositiveAnswer() {
        analytic.get().reportEvent("Отзыв", "Позитивный")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(2131951861)))
        startActivity(Intent.createChooser(intent, ""))
        dismiss()
    }
}
