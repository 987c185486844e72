/*
 * Builds the silent, high-importance "ring" channel and the ongoing notification shown while an
 * alarm rings. Tapping the notification opens the edit screen, and its dismiss and snooze actions
 * broadcast the alarm id under "extra_alarm". The builder posts to channel id "ring", so on API
 * 26+ the channel from createRingChannel must be registered before the notification is posted.
 * When full-screen display is requested and the screen is off, the code either attaches a
 * full-screen intent (API 29+) or starts the ring activity directly.
 */
package app.alarm.ring2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat

import com.dorlavan.alarmclock.alarm.DismissReceiver
import com.dorlavan.alarmclock.alarm.SnoozeReceiver
import com.dorlavan.alarmclock.ui.edit.EditActivity
import com.dorlavan.alarmclock.ui.ring.RingActivity

import java.io.Serializable

/** Builds the ring notification, and its channel, for one alarm's [NotificationData]. */
class RingNotification(val context: Context, val alarm: NotificationData) {

    fun createRingChannel(): NotificationChannel {
        // NotificationChannel exists only from API 26; callers create the channel only there.
        val channel = NotificationChannel("ring", context.getString(2131951770), NotificationManager.IMPORTANCE_HIGH)
        // A null sound removes the channel's default sound. Once a channel is registered its sound
        // and vibration cannot be changed by the app, so changing these two lines later also needs
        // a new channel id.
        channel.setSound(null, null)
        channel.enableVibration(false)
        return channel
    }

    fun buildRingNotification(): Notification {
        val intent = Intent(context, EditActivity::class.java)
        // The id is put as a nullable Serializable, so a null id is still written under
        // "extra_alarm", which the receivers read.
        intent.putExtra("extra_alarm", alarm.id as Serializable?)
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val sdkInt = Build.VERSION.SDK_INT
        // Each PendingIntent gets its own request code, so the content, dismiss and snooze intents
        // cannot replace one another; the codes follow the alarm id, so the next-alarm notification
        // (id null) cannot replace the extras of a ringing alarm's intents.
        val code = 3 * (alarm.id ?: 0L).toInt()
        // From API 31 every PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the
        // same request code.
        val contentIntent = PendingIntent.getActivity(context, code + 1, intent, if (sdkInt >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
        val dismissIntent = Intent(context, DismissReceiver::class.java)
        val id = alarm.id
        dismissIntent.putExtra("extra_alarm", id as Serializable?)
        val dismiss = PendingIntent.getBroadcast(context, code + 2, dismissIntent, if (sdkInt >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
        val snoozeIntent = Intent(context, SnoozeReceiver::class.java)
        snoozeIntent.putExtra("extra_alarm", id as Serializable?)
        // This uses the same flags as the two intents above; only the condition is written the
        // other way round.
        val snooze = PendingIntent.getBroadcast(context, code + 3, snoozeIntent, if (sdkInt < Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(context, "ring")
        builder.setWhen(System.currentTimeMillis())
        builder.setContentIntent(contentIntent)
        builder.setSmallIcon(2131230913)
        builder.setContentTitle(alarm.label)
        // An ongoing notification cannot be swiped away, so it stays until it is cancelled in
        // code, for example after dismiss or snooze.
        builder.setOngoing(true)
        // Priority only applies below API 26; from 26 on, the channel's IMPORTANCE_HIGH governs.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        val dismissLabel = context.getString(2131951824)
        // An icon of 0 gives a text-only action button.
        builder.addAction(0, dismissLabel, dismiss)
        val snoozeLabel = context.getString(2131952061)
        builder.addAction(0, snoozeLabel, snooze)
        if (alarm.showFullScreen) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // The full-screen path is used only while the screen is off. With the screen on, only
            // the heads-up notification appears.
            if (!powerManager.isInteractive) {
                val ringIntent = Intent(context, RingActivity::class.java)
                ringIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    // Request code 0 is shared by every alarm's full-screen intent. The true flag
                    // marks the notification as high priority for full-screen display.
                    builder.setFullScreenIntent(
                        PendingIntent.getActivity(context, 0, ringIntent, if (sdkInt >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0), true)
                } else {
                    // Below API 29 the activity is started as a side effect of building the
                    // notification, so each call to buildRingNotification with the screen off
                    // launches it again.
                    context.startActivity(ringIntent)
                }
            }
        }
        return builder.build()
    }
}
