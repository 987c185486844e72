/*
 * Handles clicks on the about screen, with the constructor's mode choosing one action: 0 opens
 * FeedbackDialog, 1 opens a link from a string resource, 2 opens a store developer search, and any
 * other value shares the app's store link. Every branch works through the held AboutFragment, so
 * that fragment must still be attached when the click arrives, because its fragment manager,
 * getString, startActivity and requireContext calls throw when it is detached.
 */
package app.settings

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import com.dorlavan.platform.yandexmetrica.ShareReceiver
import com.dorlavan.preference.AboutFragment

/**
 * Класс-обработчик нажатий на кнопки в AboutFragment (окно О программе)
 */
class AboutClickListener(
    val aboutFragment: AboutFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val fragmentManager = aboutFragment.parentFragmentManager
                FeedbackDialog().show(fragmentManager, null)
            }
            1 -> {
                // Wrapping the VIEW intent in a chooser with an empty title makes the user pick
                // the opening app on each click instead of using a saved default.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(aboutFragment.getString(2131951861)))
                aboutFragment.startActivity(Intent.createChooser(intent, ""))
            }
            2 -> {
                //Проверка, что настройки магазина доступны
                aboutFragment.storeSettings.get()!!
                val playMarket = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:Example Developer")
                )
                aboutFragment.startActivity(Intent.createChooser(playMarket, ""))
            }
            else -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, aboutFragment.getString(2131951774))
                    putExtra(Intent.EXTRA_TITLE, aboutFragment.getString(2131951774))

                    // Joined, the text is the shown store prefix plus details?id= and the package
                    // name, e.g. package a.b.clock ends in details?id=a.b.clock.
                    val applink = "https://play.google.com/store/apps/"
                    var link = "details?id="
                    link += aboutFragment.storeSettings
                            .get().application
                            .packageName
                    putExtra(Intent.EXTRA_TEXT, "$applink$link")
                }

                val analytic = aboutFragment.analytic.get()
                val ctx: Context = aboutFragment.requireContext()
                //Проверка, что аналитика доступна
                analytic!!

                // From API 22 the chooser also gets a broadcast PendingIntent's IntentSender, so
                // ShareReceiver is notified of the chosen target once the user picks one; earlier
                // versions show a plain chooser with the same title.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { // >= Android 5.1
                    val receiver = Intent(ctx, ShareReceiver::class.java).apply {
                        action = "action_share"
                        putExtra("extra_type_share", "Рассказать друзьям")
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated shares reuse one
                    // PendingIntent, replacing its extras each time.
                    val pi = PendingIntent.getBroadcast(
                        ctx, 0, receiver,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )

                    ctx.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            ctx.getString(2131951908),
                            pi.intentSender
                        )
                    )
                } else {
                    ctx.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            ctx.getString(2131951908)
                        )
                    )
                }
            }
        }
    }
}
