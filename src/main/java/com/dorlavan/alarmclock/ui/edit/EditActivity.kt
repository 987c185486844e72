/*
 * Hosts the edit screen. It shows the toolbar with an up arrow and sets the navigation graph on
 * the nav host fragment, passing the launching intent's extras as start arguments. It closes the
 * activity when up navigation has nowhere left to go.
 */
package com.dorlavan.alarmclock.ui.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.appbar.MaterialToolbar
import com.dorlavan.alarmclock.R
import viewbinding.ActivityEditBinding

class EditActivity : AppCompatActivity() {

    /**
     * The toolbar is looked up lazily, so it must first be read after setContentView, as onCreate
     * does.
     */
    private val toolbar = lazy { findViewById<MaterialToolbar>(R.id.toolbar) }
    private val binding = lazy { ActivityEditBinding.inflate(layoutInflater) }
    // Navigation graph resource inflated on start
    private val navGraphId = 2131755010

    override fun onSupportNavigateUp(): Boolean {
        // At the start destination navigateUp fails and the activity finishes. The method always
        // returns true, so super's handling never runs.
        if (!findNavController(binding.value.navHostContainer.id).navigateUp()) finish()
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.value.root)
        setSupportActionBar(toolbar.value)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val navHostFragment = supportFragmentManager.findFragmentById(binding.value.navHostContainer.id) as NavHostFragment
        navHostFragment.apply {
            // The graph is set in code rather than in the layout, so the intent extras reach the
            // start destination as its arguments.
            navController.setGraph(
                navController.navInflater.inflate(navGraphId),
                intent?.extras
            )
            this@EditActivity.setupActionBarWithNavController(navController, AppBarConfiguration(navController.graph))
        }
    }
}
