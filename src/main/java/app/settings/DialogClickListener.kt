/*
 * Handles dialog presses for two dialogs, chosen by mode: 0 treats the held fragment as
 * FeedbackDialog and either mails the typed text or calls onPositiveAnswer, and any other mode
 * treats it as EditFragment and clears or picks the alarm tone. A fragment of the wrong type for
 * its mode fails the cast with ClassCastException.
 */
package app.settings

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import com.dorlavan.alarmclock.ui.edit.EditFragment
import androidx.fragment.app.Fragment

/**
 * Класс-обработчик нажатий на диалоги (всплывающие окна)
 */
class DialogClickListener(val mode: Int, val fragment: Fragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val feedbackDialog = fragment as FeedbackDialog
                // FeedbackClickListener's negative branch makes this field visible; while it is
                // hidden, the press counts as a positive answer.
                if (feedbackDialog.binding.editText.visibility == View.VISIBLE) {
                    val mailText = feedbackDialog.binding.editText.text.toString()

                    // With empty text nothing is sent and the press has no further effect.
                    if (mailText.isNotEmpty()) {
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps,
                        // while the address list, body and subject travel as extras.
                        val intent = Intent(Intent.ACTION_SENDTO) //Неявный intent
                                .apply {
                                    data = Uri.parse("mailto:")
                                    putExtra(Intent.EXTRA_EMAIL, arrayOf(feedbackDialog.getString(2131951823)))
                                    putExtra(Intent.EXTRA_TEXT, feedbackDialog.binding.editText.text)

                                    val packageName = feedbackDialog.requireContext().packageName
                                    // The name is the package's last dot segment with its first
                                    // letter upper-cased, e.g. a.b.clock gives Clock.
                                    val segments = packageName.split(".").toTypedArray()
                                    val lastSegment = segments[segments.size - 1]
                                    val name = (Character.toUpperCase(lastSegment[0]).toString() + lastSegment.substring(1))

                                    val context = feedbackDialog.requireContext()
                                    // API 33 and later need the PackageInfoFlags overload; older
                                    // versions use the deprecated int overload, both with no
                                    // flags.
                                    val pInfo: PackageInfo =
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.packageManager.getPackageInfo(context.packageName,
                                                    PackageManager.PackageInfoFlags.of(0)
                                            )!!
                                            else {
                                                @Suppress("deprecation") //Строка выше для нового API 33+
                                                context.packageManager.getPackageInfo(context.packageName, 0)!!
                                            }

                                    // With the name above and versionName 2.1, the subject reads
                                    // Review Clock (2.1).
                                    putExtra(Intent.EXTRA_SUBJECT, String.format("%s %s (%s)",
                                            "Review",
                                            name,
                                            pInfo.versionName))
                                }
                        feedbackDialog.requireContext().startActivity(Intent.createChooser(intent, feedbackDialog.getString(2131952074)))
                    }
                } else
                    feedbackDialog.onPositiveAnswer()
            }

            else -> {
                val editFragment = fragment as EditFragment
                // which is 0 for the first list item, which stores the literal tone path "nothing"
                // and passes the sound preference to updatePreference; the !! throws if that key
                // is missing. Any other item opens the ringtone picker seeded with the current
                // tone path.
                if (which == 0) {
                    editFragment.alarm.tonePath = "nothing"
                    editFragment.updatePreference(editFragment.findPreference("alarm_choose_sound")!!)
                } else {
                    editFragment.ringtonePickerLauncher.launch(editFragment.alarm.tonePath)
                }
            }
        }
    }
}
