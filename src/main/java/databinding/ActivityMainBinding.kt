package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dorlavan.alarmclock.R
import com.google.android.material.appbar.MaterialToolbar

/** View binding of activity_main: the included app bar and the nav host. */
class ActivityMainBinding(val root: LinearLayout, val appBar: AppBarMainBinding) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false) as LinearLayout
            return ActivityMainBinding(root, AppBarMainBinding(root.findViewById<View>(R.id.appBar)!!))
        }
    }
}

/** View binding of app_bar_main. */
class AppBarMainBinding(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
}
