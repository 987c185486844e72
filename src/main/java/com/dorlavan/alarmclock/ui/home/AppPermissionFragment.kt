/*
 * Hands the base permission screen a view model held in the parent fragment's store, so fragments
 * under that parent share its state.
 */
package com.dorlavan.alarmclock.ui.home

import androidx.fragment.app.viewModels
import permission.AppPermissionViewModel
import permission.BasePermissionFragment

class AppPermissionFragment : BasePermissionFragment() {
    private val permissionViewModel by viewModels<AppPermissionViewModel>({ requireParentFragment() })

    override val viewModel: AppPermissionViewModel
        get() = permissionViewModel
}
