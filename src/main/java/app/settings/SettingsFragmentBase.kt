package app.settings

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import core.AppComponent
import io.appmetrica.analytics.AppMetrica
import w0.l_2
import w0.s_2

/**
 * Родительский класс для окна настроек
 */
abstract class SettingsFragmentBase : s_2(), l_2 {
    lateinit var analytic: F4.a_2<AppComponent>

    /**
     * Отправка инфы о смене настроек
     */
    override fun a(preference: Preference, newValue: Any) {
        // The reporter is fetched only to check that analytics are available. The event itself
        // goes through the static AppMetrica call.
        val reporter = analytic.get()
        // One entry per change, e.g. a preference "pref_x" set to true gives {"pref_x": true}.
        val params = mapOf(preference.l to newValue)
        //Проверка, что аналитика доступна
        reporter!!
        AppMetrica.reportEvent("Настройки", params)
    }

    /**
     * Создание пункта "О программе" и установка слушателей смены настроек
     */
    override fun e0(savedInstanceState: Bundle?, rootKey: String?) {
        val category: PreferenceCategory?
        //Добавление "О программе" в правильную категорию
        val about = Preference(W()).apply {
            l = "pref_about_app"
            if (r && TextUtils.isEmpty("pref_about_app")) {
                if (TextUtils.isEmpty(l)) {
                    throw IllegalStateException("Preference does not have a key assigned.")
                }
                r = true
            }
            val drawable = p5.b_2.H(a, 2131230903)
            // The drawable and title are reassigned, and i() called, only when they differ, so
            // unchanged values trigger no i() call.
            if (k != drawable) {
                k = drawable
                j = 0
                i()
            }
            val title = this@SettingsFragmentBase.s(2131951905)
            if (!TextUtils.equals(title, h)) {
                h = title
                i()
            }
            val context = this@SettingsFragmentBase.W()
            // API 33+ needs the PackageInfoFlags overload, while older versions only have the
            // deprecated int one.
            val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))!!
            } else {
                @Suppress("deprecation")
                context.packageManager.getPackageInfo(context.packageName, 0)!!
            }
            x(packageInfo.versionName)
            f = PreferenceClickHandler(this@SettingsFragmentBase, 0)
        }
        // If d0 finds no category, the about item is added nowhere, but the change listeners are
        // still installed.
        category = d0(s(2131952008))
        category?.run { B(about) }

        //установка слушателя-обработика смены для всех вкладок
        forEachPreference(
                k0.h,
                PreferenceActionHandler(this, 0)
        )
    }


    companion object {
        /**
         * Применение коллбэка к каждой вкладке
         *@param group Группа настроек
         *@param action Обработчик для каждой настройки
         */
        @JvmStatic
        fun forEachPreference(group: PreferenceGroup, action: PreferenceActionHandler) {
            // Groups are descended recursively, and only leaf preferences receive the action.
            // Groups themselves never get it.
            for (i in 0 until group.b0.size) {
                val p: Preference = group.D(i)
                if (p is PreferenceGroup) {
                    forEachPreference(p, action)
                } else action(p)
            }
        }
    }
}
