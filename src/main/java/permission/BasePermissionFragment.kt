/*
 * Shows each open permission request as a row in a vertical list, and a tap on a row launches the
 * matching system request for it. The view model's LiveData drives the rows, and each new list
 * rebuilds them from scratch. Each of the three result launchers ends by calling refresh, which
 * publishes the requests still open, so the observer redraws the list without the one just
 * granted.
 */
package permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.alarm.ui.ResultContract
import app.source.PermissionRequest
import com.dorlavan.alarmclock.R

/**
 * The permission screen: one row per open request; a tap asks for it. Every answer checks the
 * requests again, so a granted one leaves the list.
 */
abstract class BasePermissionFragment : Fragment(R.layout.fr_app_permission) {
    abstract val viewModel: AppPermissionViewModel

    /**
     * The launchers are registered as field initializers because the activity result API needs
     * them registered before the fragment reaches its created state.
     */
    private val requestPermissions: ActivityResultLauncher<Any?> =
        registerForActivityResult(ResultContract(1)) { viewModel.refresh() }
    private val requestPermission: ActivityResultLauncher<Any?> =
        registerForActivityResult(ResultContract(2)) { viewModel.refresh() }
    private val openSettings: ActivityResultLauncher<Any?> =
        registerForActivityResult(ResultContract(3)) { viewModel.refresh() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.permissionList)!!
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // attaches again with the next view.
        viewModel.permissions.observe(viewLifecycleOwner) { requests ->
            list.removeAllViews()
            for (request in requests) {
                val row = LayoutInflater.from(view.context).inflate(R.layout.item_permission, list, false)
                row.findViewById<TextView>(R.id.permissionTitle)!!.setText(request.title)
                row.findViewById<TextView>(R.id.permissionSummary)!!.setText(request.summary)
                // The lambda captures this loop's request, so each row asks for its own
                // permissions.
                row.setOnClickListener { request(request) }
                list.addView(row)
            }
        }
    }

    /** One runtime permission, several, or the settings screen that grants the request. */
    fun request(request: PermissionRequest) {
        // The number of permission names picks the route. With none, the request is granted on a
        // settings screen opened by its intent. With one, it goes to the single-permission
        // launcher, and with two or more, to the multiple one.
        when (request.permissions.size) {
            0 -> openSettings.launch(request.intent)
            1 -> requestPermission.launch(request.permissions[0])
            else -> requestPermissions.launch(request.permissions)
        }
    }
}
