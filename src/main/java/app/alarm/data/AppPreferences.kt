package app.alarm.data

import android.content.Context
import app.compat.AppComponentHolder
import app.prefs.SavePreferenceJob
import c0.j_2
import d5.x_2
import g0.e_2

class AppPreferences(val context: Context, dataStore: j_2) : AppComponentHolder() {
    val dataStore: j_2 = dataStore
    /**
     * Key names come from string resources, so changing a resource string changes which stored
     * entry is read. Only this key is boolean.
     */
    val notificationKey: e_2 = AppComponentHolder.booleanKey(context.getString(2131952016))
    val smoothnessKey: e_2 = AppComponentHolder.stringKey(context.getString(2131952025))
    val sideButtonsKey: e_2 = AppComponentHolder.stringKey(context.getString(2131952023))
    val shakePhoneKey: e_2 = AppComponentHolder.stringKey(context.getString(2131952020))
    val snoozeAutoKey: e_2 = AppComponentHolder.stringKey(context.getString(2131952029))
    val defaultSoundKey: e_2 = AppComponentHolder.stringKey("default_sound")

    /** Writes the value in a new coroutine on the main dispatcher. */
    fun savePreference(key: e_2, value: Any?) {
        val job = x_2.b()
        val context = p5.b_2.e0(job, i5.o_2.a)
        x_2.l(i5.e_2(context), null, 0, SavePreferenceJob(null, this, key, value), 3)
    }
}
