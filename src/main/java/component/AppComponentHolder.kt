package component

import android.content.Context
import com.dorlavan.alarmclock.App

/** Reaches the one app component that App builds. */
object AppComponentHolder {
    @JvmStatic
    fun of(context: Context): AlarmComponent = (context.applicationContext as App).component
}
