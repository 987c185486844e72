package app.settings

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import dagger.Lazy
import io.appmetrica.analytics.AppMetrica

/**
 * Родительский класс для окна настроек
 */
abstract class SettingsFragmentBase : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {
    lateinit var analytic: Lazy<*>

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        onPreferenceChanged(preference, newValue)
        return true
    }

    /**
     * Отправка инфы о смене настроек
     */
    open fun onPreferenceChanged(preference: Preference, newValue: Any) {
        // The reporter is fetched only to check that analytics are available. The event itself
        // goes through the static AppMetrica call.
        val reporter = analytic.get()
        // One entry per change, e.g. a preference "pref_x" set to true gives {"pref_x": true}.
        val params = mapOf(preference.key to newValue)
        //Проверка, что аналитика доступна
        reporter!!
        AppMetrica.reportEvent("Настройки", params)
    }

    /**
     * Создание пункта "О программе" и установка слушателей смены настроек
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val category: PreferenceCategory?
        //Добавление "О программе" в правильную категорию
        val about = Preference(requireContext()).apply {
            key = "pref_about_app"
            icon = AppCompatResources.getDrawable(context, 2131230903)
            title = this@SettingsFragmentBase.getString(2131951905)
            val context = this@SettingsFragmentBase.requireContext()
            // API 33+ needs the PackageInfoFlags overload, while older versions only have the
            // deprecated int one.
            val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))!!
            } else {
                @Suppress("deprecation")
                context.packageManager.getPackageInfo(context.packageName, 0)!!
            }
            summary = packageInfo.versionName
            onPreferenceClickListener = PreferenceClickHandler(this@SettingsFragmentBase, 0)
        }
        // If findPreference finds no category, the about item is added nowhere, but the change
        // listeners are still installed.
        category = findPreference(getString(2131952008))
        category?.run { addPreference(about) }

        //установка слушателя-обработика смены для всех вкладок
        forEachPreference(
                preferenceScreen,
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
            for (i in 0 until group.preferenceCount) {
                val p: Preference = group.getPreference(i)
                if (p is PreferenceGroup) {
                    forEachPreference(p, action)
                } else action(p)
            }
        }
    }
}
