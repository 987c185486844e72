/*
 * Edits one alarm through a preference screen and saves it. onCreatePreferences builds the view
 * model factory and the lazy store handles from the app component, then inflates the preferences.
 * onViewCreated either creates a new alarm or loads one by id, and fills the preferences from it
 * through initPreferences and updatePreference. onPreferenceChange writes edits back into the
 * shared alarm field and refreshes the rows that depend on them. The save menu action reads the
 * remaining values, computes the next ring time and saves through the view model off the main
 * thread, so alarm must be assigned before preferences are filled, changed or saved.
 */
package com.dorlavan.alarmclock.ui.edit

import app.alarm2.Alarm
import app.alarm.ui.DatePreferenceDialog
import app.alarm.ui.TimePreferenceDialog
import app.alarm.ui.RingtoneCallback
import app.alarm.ui.ResultContract
import data.IndexedProvider
import app.alarm.data.AppPreferences
import injection.ComponentProvider
import component.AppComponentHolder
import app.alarm.util.Resource
import app.alarm.util.ViewUtils
import app.settings.PreferenceActionHandler
import com.dorlavan.alarmclock.ui.MainViewModel
import app.alarm.viewmodel.EditViewModel
import dagger.Lazy
import dagger.internal.DoubleCheck
import viewmodel.ViewModelFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import com.dorlavan.alarmclock.R
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class EditFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, MenuProvider {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val component = AppComponentHolder.of(requireContext())

        // The numeric indexes passed here and below choose which binding the component supplies;
        // the same provider object backs both view model entries.
        val viewModelProvider = ComponentProvider(component, 3)
        val alarmStoreViewModelFactory = IndexedProvider(viewModelProvider, 3)
        val editViewModelFactory = IndexedProvider(viewModelProvider, 2)

        // Each view model class maps to the provider that builds it, and ViewModelFactory looks
        // the requested class up in this map. The map is wrapped read-only before it is handed
        // over.
        val factories = LinkedHashMap<Class<out ViewModel>, IndexedProvider>()
        factories[MainViewModel::class.java] = alarmStoreViewModelFactory
        factories[EditViewModel::class.java] = editViewModelFactory
        val map: Map<Class<out ViewModel>, IndexedProvider> = Collections.unmodifiableMap(factories)

        // This must be assigned before viewModel is first read, because the viewModels delegate
        // calls the factory lambda lazily. onCreatePreferences runs during fragment creation,
        // ahead of onViewCreated and the save action.
        viewModelFactory = ViewModelFactory(map)

        // DoubleCheck.lazy resolves each provider on the first get() and returns that cached
        // instance afterwards.
        alarmRepository = DoubleCheck.lazy(ComponentProvider(component, 2))
        dataStore = DoubleCheck.lazy(ComponentProvider(component, 4))

        setPreferencesFromResource(R.xml.fragment_edit_alarm, rootKey)

        val alarmRepeatDaysEt = findPreference<EditTextPreference>("alarm_repeat_days")!!
        // Limits the dialog's text field to digits, since onPreferenceChange parses this value as
        // an Int.
        alarmRepeatDaysEt.setOnBindEditTextListener { editText ->
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        
        findPreference<Preference>("alarm_choose_sound")?.setOnPreferenceClickListener(RingtoneCallback(this))

        // Each snooze entry is treated as a format pattern with the localized seconds word as its
        // argument, and the entries array is updated in place. An entry without a format specifier
        // comes back unchanged.
        val seconds = getString(R.string.preferences_nativesnooze_second)
        val preference = findPreference<ListPreference>("alarm_snooze_duration")!!
        for (i in preference.entries.indices) {
            preference.entries[i] = String.format(preference.entries[i].toString(), seconds)
        }
    }

    /**
     * Fills every preference of the group, including nested groups, from the
     * alarm and registers this fragment as its change listener.
     */
    fun initPreferences(screen: PreferenceGroup) {
        // Groups are walked recursively, and only leaf preferences get a value and this fragment
        // as change listener.
        for (i in 0 until screen.preferenceCount) {
            val p = screen.getPreference(i)
            if (p is PreferenceGroup) {
                initPreferences(p)
            } else {
                updatePreference(p)
                p.onPreferenceChangeListener = this
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (preference.key) {
            "repeat_type" -> {
                // List values "0", "1" and "2" select none, days of week and every N days. These
                // must match the values set in updatePreference. Any other number leaves the
                // repeat unchanged. Each repeat type takes the interval its own field shows: the
                // checked days' mask, or the typed day count (0 when blank).
                when (newValue.toString().toInt()) {
                    0 -> alarm.repeat.update(alarm.repeat.interval, "no")
                    1 -> alarm.repeat.update(findPreference<DaysOfWeekPreference>("alarm_daysofweek")!!.selectedDays.days, "days_of_week")
                    2 -> alarm.repeat.update(findPreference<EditTextPreference>("alarm_repeat_days")!!.text?.toIntOrNull() ?: 0, "every_day")
                }
                updatePreference(preference)
            }
            "alarm_repeat_days" -> {
                try {
                    alarm.repeat.update(newValue.toString().toInt(), "every_day")
                } catch (e: NumberFormatException) {
                    alarm.repeat.update(0, "every_day")
                }
                updatePreference(preference)
            }
            "alarm_daysofweek" -> {
                // The new value is taken as the day mask and stored as the repeat interval, the
                // same field that updatePreference reads back for this row.
                alarm.repeat.update(newValue.toString().toInt(), "days_of_week")
            }
        }
        return true
    }

    /**
     * Time and date preferences get their own dialogs, which receive the preference key under
     * "key" and this fragment as target. Every other type falls back to the default dialog
     * handling.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        val dialogFragment = when (preference) {
            is TimeDialogPreference -> TimePreferenceDialog()
            is DateDialogPreference -> DatePreferenceDialog()
            else -> null
        }

        if (dialogFragment != null) {
            val bundle = Bundle(1)
            bundle.putString("key", preference.key)
            dialogFragment.arguments = bundle
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(parentFragmentManager, null)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Shows the alarm's current value in the given preference. For the repeat
     * type it also toggles the days-of-week and numeric repeat preferences.
     */
    fun updatePreference(preference: Preference) {
        // Preferences without a key are skipped.
        val key = preference.key ?: return
        when (key) {
            "alarm_name" -> (preference as EditTextPreference).text = alarm.name
            "alarm_time" -> {
                val cal = Calendar.getInstance()
                // Both the time row and the date row are derived from alarm.nextTime in the
                // device's default time zone.
                cal.timeInMillis = alarm.nextTime
                val timePreference = preference as TimeDialogPreference
                timePreference.update(cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE])
            }
            "alarm_date" -> {
                val cal = Calendar.getInstance()
                cal.timeInMillis = alarm.nextTime
                val datePreference = preference as DateDialogPreference
                datePreference.setDate(cal)
            }
            "repeat_type" -> {
                val daysOfWeekPref = findPreference<Preference>("alarm_daysofweek")!!
                val repeatDaysPref = findPreference<Preference>("alarm_repeat_days")!!

                // At most one of the two detail rows is visible. With type "no" both are hidden; a
                // days-of-week repeat shows only the day picker; any other repeat shows only the
                // day-count field.
                val isDaysOfWeekVisible = alarm.repeat.type != "no" && alarm.repeat.isDaysOfWeek
                daysOfWeekPref.isVisible = isDaysOfWeekVisible

                val isRepeatDaysVisible = alarm.repeat.type != "no" && !alarm.repeat.isDaysOfWeek
                repeatDaysPref.isVisible = isRepeatDaysVisible

                // These values must match the "0", "1" and "2" cases handled in
                // onPreferenceChange.
                if (alarm.repeat.type == "no") {
                    (preference as ListPreference).setValue("0")
                } else if (alarm.repeat.isDaysOfWeek) {
                    (preference as ListPreference).setValue("1")
                } else {
                    (preference as ListPreference).setValue("2")
                }
            }
            "alarm_repeat_days" -> {
                val repeatDaysPref = preference as EditTextPreference
                // For a days-of-week repeat the interval holds the day mask, so the count field is
                // cleared rather than showing the mask as a number.
                if (!alarm.repeat.isDaysOfWeek) {
                    repeatDaysPref.text = alarm.repeat.interval.toString()
                    repeatDaysPref.summary = alarm.repeat.describe(repeatDaysPref.context)
                } else {
                    repeatDaysPref.text = ""
                    repeatDaysPref.summary = ""
                }
            }
            "alarm_daysofweek" -> {
                // Outside a days-of-week repeat the picker is reset to mask 0, which leaves no day
                // selected.
                if (alarm.repeat.isDaysOfWeek) {
                    (preference as DaysOfWeekPreference).apply {
                        selectedDays.days = alarm.repeat.interval
                        updateDays(alarm.repeat.interval)
                    }
                } else {
                    (preference as DaysOfWeekPreference).apply {
                        selectedDays.days = 0
                        updateDays(0)
                    }
                }
            }
            "alarm_vibrate" -> (preference as SwitchPreference).isChecked = alarm.isVibrate
            "alarm_smoothness" -> (preference as SwitchPreference).isChecked = alarm.isSmoothness
            "alarm_choose_sound" -> {
                try {
                    // An empty tone path is replaced by the stored default tone, with the system
                    // default alarm URI passed in as the fallback value. runBlocking holds the
                    // calling thread until the read returns.
                    if (alarm.tonePath.isEmpty()) {
                        val preferences = dataStore.get() as AppPreferences
                        val defaultTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()
                        alarm.tonePath = runBlocking { preferences.getDefaultTone(defaultTone) }
                    }
                    // "nothing" marks an alarm without a tone. The summary shows the no-tone text
                    // and no ringtone lookup is made.
                    if (alarm.tonePath == "nothing") {
                        preference.summary = getString(R.string.preferences_choose_non_tone)
                        return
                    }
                    val ringtone = RingtoneManager.getRingtone(context, Uri.parse(alarm.tonePath))
                    preference.summary = ringtone.getTitle(context)
                } catch (e: Throwable) {
                    alarm.tonePath = "nothing"
                    preference.summary = getString(R.string.preferences_choose_non_tone)
                    if (e is SecurityException) {
                        ViewUtils.showSnackbar(
                            requireView(),
                            getString(R.string.system_alarm_ringtone_notfound_msg)
                        )
                    }
                }
            }
            "alarm_snooze_duration" -> {
                val snoozePref = preference as ListPreference
                // The alarm's duration is looked up among the entry values as a string. A duration
                // of 5, for example, selects the entry whose value is "5".
                snoozePref.setValueIndex(snoozePref.entryValues.indexOf(alarm.snoozeDuration.toString()))
            }
        }
    }

    override fun onMenuClosed(menu: Menu) {}

    override fun onPrepareMenu(menu: Menu) {}

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.fragment_edit, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_save) {
            // The saved time starts from the date row's calendar, then takes the hour and minute
            // from the time row, with seconds set to zero.
            val calendar = findPreference<DateDialogPreference>("alarm_date")!!.calendar
            val timePreference = findPreference<TimeDialogPreference>("alarm_time")!!
            calendar.set(Calendar.HOUR_OF_DAY, timePreference.hour)
            calendar.set(Calendar.MINUTE, timePreference.minute)
            calendar.set(Calendar.SECOND, 0)
            
            val repeat = alarm.repeat
            // An interval of 0 counts as no repeat. An every-N-days repeat left blank arrives here
            // as 0 and is saved as "no".
            if (repeat.interval == 0) {
                repeat.update(0, "no")
            }
            // For days-of-week repeats, the value from daysOfWeek.daysUntilNext(calendar) is added
            // to the date as a number of days.
            if (alarm.repeat.isDaysOfWeek) {
                calendar.add(Calendar.DAY_OF_YEAR, alarm.repeat.daysOfWeek.daysUntilNext(calendar))
            }
            
            // The date and time chosen in the form become nextTime, and calculateNextTime then
            // runs on the enabled alarm.
            alarm.nextTime = calendar.timeInMillis

            alarm.name = findPreference<EditTextPreference>("alarm_name")!!.text!!

            val snoozeValue = findPreference<ListPreference>("alarm_snooze_duration")!!.value
            alarm.snoozeDuration = snoozeValue.toInt()

            alarm.isVibrate = findPreference<SwitchPreference>("alarm_vibrate")!!.isChecked
            alarm.isSmoothness =
                findPreference<SwitchPreference>("alarm_smoothness")!!.isChecked

            alarm.isEnable = true
            alarm.calculateNextTime()

            // The coroutine captures a local reference to the alarm rather than reading the field
            // later.
            val savedAlarm = alarm
            // The save runs off the main thread, and the screen is left (navigate up, else finish)
            // on the main thread only after it returns. The coroutine is tied to the fragment's
            // lifecycle, so destroying the fragment first cancels that.
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.save(savedAlarm)
                withContext(Dispatchers.Main) {
                    PreferenceActionHandler(this@EditFragment, 1).invoke(Resource(savedAlarm))
                }
            }

            return true
        }
        return false
    }

    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var alarmRepository: Lazy<Any>
    lateinit var dataStore: Lazy<Any>

    private val viewModel: EditViewModel by viewModels { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu provider is tied to the view lifecycle, so the save item is removed when the
        // view is destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

        // With no arguments, a new alarm is set for 08:00 today. Seconds and milliseconds are
        // taken from the current time, and the save action later sets seconds to zero.
        if (arguments == null) {
            val cal = Calendar.getInstance()
            cal.apply {
                this[Calendar.HOUR_OF_DAY] = 8
                this[Calendar.MINUTE] = 0
            }
            alarm = Alarm()
            alarm.nextTime = cal.timeInMillis
            initPreferences(preferenceScreen)
        } else {
            val editViewModel = viewModel
            // The alarm to edit is identified by the "extra_alarm" argument. The load runs on the
            // view model's scope, and the result arrives through the observed LiveData.
            val alarmId = requireArguments().getLong("extra_alarm")
            editViewModel.viewModelScope.launch(Dispatchers.IO) {
                editViewModel.loadAlarm(alarmId)
            }
            // Each emission is passed through copy() before it becomes the edited alarm, and all
            // preferences are then refilled from it.
            editViewModel.alarm.map { it.copy() }.observe(viewLifecycleOwner) { loaded ->
                alarm = loaded
                initPreferences(preferenceScreen)
            }
        }
    }

    /**
     * This field is shared by every handler in the fragment and is assigned only in onViewCreated,
     * either directly or when the observer fires.
     */
    lateinit var alarm: Alarm

    /**
     * Activity-result launchers must be registered before the fragment is created, which is why
     * this is done in a property initializer.
     */
    val ringtonePickerLauncher =
        registerForActivityResult(ResultContract(0), RingtoneCallback(this))
}
