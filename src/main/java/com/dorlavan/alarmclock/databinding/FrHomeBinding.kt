/*
 * Looks up the home layout's four views once, when the binding is built from the given root. Every
 * lookup is forced non-null, so a root that lacks any of these ids fails at construction instead
 * of later.
 */
package com.dorlavan.alarmclock.databinding

import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.dorlavan.ads.AdLayout
import com.dorlavan.alarmclock.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** View binding of fr_home. */
class FrHomeBinding(val root: View) {
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    val adLayout: AdLayout = root.findViewById<AdLayout>(R.id.adLayout)!!
    val viewStubProvidePermissions: ViewStub = root.findViewById<ViewStub>(R.id.viewStubProvidePermissions)!!
    val fabAdd: FloatingActionButton = root.findViewById<FloatingActionButton>(R.id.fabAdd)!!

    companion object {
        @JvmStatic
        fun bind(view: View): FrHomeBinding = FrHomeBinding(view)
    }
}
