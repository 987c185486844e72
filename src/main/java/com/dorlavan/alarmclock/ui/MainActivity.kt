/*
 * Hosts the main screen. It inflates the view binding, installs the toolbar as the action bar, and
 * ties the toolbar to the nav host fragment's controller. It also starts the view model in a
 * coroutine bound to the activity lifecycle.
 */
package com.dorlavan.alarmclock.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import databinding.ActivityMainBinding
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private val binding = lazy { ActivityMainBinding.inflate(layoutInflater) }
    private val viewModel = lazy { ViewModelProvider(this)[MainViewModel::class.java] }

    override fun onSupportNavigateUp(): Boolean {
        // 2131296463 is the nav host fragment container id
        return findNavController(2131296463).navigateUp() || super.onSupportNavigateUp()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.value.root)
        setSupportActionBar(binding.value.appBar.toolbar)

        // This lookup works only after setContentView, since the nav host fragment comes from the
        // inflated layout.
        val navHostFragment = supportFragmentManager.findFragmentById(2131296463) as NavHostFragment
        val navController = navHostFragment.navController
        setupActionBarWithNavController(navController, AppBarConfiguration(navController.graph))

        // lifecycleScope cancels start if the activity is destroyed before it finishes.
        lifecycleScope.launch {
            viewModel.value.start()
        }
    }
}
