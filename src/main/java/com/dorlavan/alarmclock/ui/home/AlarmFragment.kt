package com.dorlavan.alarmclock.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.dorlavan.alarmclock.ui.edit.EditActivity

/**
 * The add-alarm step behind the home screen's FAB. It opens the edit screen without an alarm id,
 * which EditFragment takes as a new alarm; saving there creates it. It shows no dialog of its own.
 */
class AlarmFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        startActivity(Intent(requireContext(), EditActivity::class.java))
        dismiss()
    }
}
