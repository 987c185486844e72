/*
 * Acts as a zero-argument factory whose result depends on mode, with callbacks cast to the
 * component each mode expects, so a wrong type fails with ClassCastException. Modes 0, 4, 5 and
 * the fallback build view bindings by looking up each required child by id in a root view,
 * tracking the id being sought so that a missing child raises a NullPointerException naming that
 * resource. Mode 1 builds an AlarmComponent for App, mode 2 returns null, and mode 3 returns
 * EditFragment's viewModelFactory.
 */
package app.settings

import android.content.ComponentCallbacks
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.dorlavan.alarmclock.App
import com.dorlavan.alarmclock.ui.edit.EditFragment
import com.dorlavan.alarmclock.ui.preference.NotWorkAlarmFragment
import com.dorlavan.alarmclock.ui.ring.RingActivity
import com.dorlavan.alarmclock.ui.ring.TouchView
import com.dorlavan.preference.AboutFragment
import databinding.ActivityRingBinding
import databinding.FragmentAboutBinding
import databinding.FragmentInfoBinding
import databinding.FragmentNotWorkAlarmBinding
import di.AlarmComponent
import di.BaseModule
import di.CommonModule
import di.ExtraModule
import di.SharedModule
import info.InfoFragment

class ViewBindingProvider(val callbacks: ComponentCallbacks, val mode: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val rootView = (callbacks as AboutFragment).X()
                // id is set before each lookup so the throw below names the first view not found;
                // e.g. if the first lookup succeeds and the second returns null, the message names
                // the second id.
                var id = 2131296361
                val buttonQuestion = g2.a_2.k(rootView, 2131296361) as Button?
                if (buttonQuestion != null) {
                    id = 2131296362
                    val buttonRate = g2.a_2.k(rootView, 2131296362) as Button?
                    if (buttonRate != null) {
                        id = 2131296364
                        val buttonSourceCode = g2.a_2.k(rootView, 2131296364) as Button?
                        if (buttonSourceCode != null) {
                            id = 2131296365
                            val buttonTell = g2.a_2.k(rootView, 2131296365) as Button?
                            if (buttonTell != null) {
                                // Only the four buttons go into the binding, and the root is cast
                                // to LinearLayout, so a root of another type throws
                                // ClassCastException.
                                return FragmentAboutBinding(rootView as LinearLayout, buttonQuestion, buttonRate,
                                        buttonSourceCode, buttonTell)
                            }
                        }
                    }
                }
                // getResourceName turns the numeric id into its package:type/name form for the
                // message.
                throw NullPointerException("Missing required view with ID: "+rootView.resources.getResourceName(id))
            }


            1 -> {
                val app = callbacks as App
                // Each call constructs a new AlarmComponent from new module instances and the App;
                // nothing is cached here.
                return AlarmComponent(BaseModule(), SharedModule(), CommonModule(), SharedModule(),
                        ExtraModule(), CommonModule(), app)
            }


            2 -> {
                (callbacks as c.j_2).reportFullyDrawn()
                // Mode 2 runs only for the call above and always returns null.
                return null
            }


            3 -> {
                return (callbacks as EditFragment).viewModelFactory
            }


            4 -> {
                val rootView = (callbacks as NotWorkAlarmFragment).X()
                var id = 2131296645
                val progressBarWadl = g2.a_2.k(rootView, 2131296645) as LinearProgressIndicator?
                if (progressBarWadl != null) {
                    id = 2131296798
                    val webView = g2.a_2.k(rootView, 2131296798) as WebView?
                    if (webView != null) {
                        // This cast only checks the root's type; the root itself is not passed to
                        // FragmentNotWorkAlarmBinding, which takes just the progress indicator and
                        // the web view.
                        rootView as LinearLayout
                        return FragmentNotWorkAlarmBinding(progressBarWadl, webView)
                    }
                }
                throw NullPointerException("Missing required view with ID: "+rootView.resources.getResourceName(id))
            }


            5 -> {
                    // Unlike the other binding modes, this one inflates its own layout with a null
                    // parent and attach set to false, so the new views belong to no hierarchy
                    // until the caller attaches them.
                    val inflate = (callbacks as RingActivity).getLayoutInflater().inflate(2131492892, null, false)
                    var id = 2131296339
                    val down = g2.a_2.k(inflate, 2131296339) as ImageView?
                    if (down != null) {
                        id = 2131296340
                        val frame = g2.a_2.k(inflate, 2131296340) as ImageView?
                        if (frame != null) {
                            id = 2131296423
                            val fuel = g2.a_2.k(inflate, 2131296423) as ImageView?
                            if (fuel != null) {
                                id = 2131296699
                                val remind = g2.a_2.k(inflate, 2131296699) as ImageView?
                                if (remind != null) {
                                    id = 2131296768
                                    val stab = g2.a_2.k(inflate, 2131296768) as TouchView?
                                    if (stab != null) {
                                        id = 2131296781
                                        val tvMistakes = g2.a_2.k(inflate, 2131296781) as TextView?
                                        if (tvMistakes != null) {
                                            id = 2131296782
                                            val tvTask = g2.a_2.k(inflate, 2131296782) as TextView?
                                            if (tvTask != null) {
                                                // All seven children are passed in, with the
                                                // inflated root cast to LinearLayout.
                                                return ActivityRingBinding(inflate as LinearLayout, down, frame, fuel,
                                                        remind, stab, tvMistakes, tvTask)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    throw NullPointerException("Missing required view with ID: "+inflate.resources.getResourceName(id))
            }


            else -> {
                val rootView = (callbacks as InfoFragment).X()
                var id = 2131296363
                val b = g2.a_2.k(rootView, 2131296363) as Button?
                if (b != null) {
                    id = 2131296388
                    val buttons = g2.a_2.k(rootView, 2131296388) as ConstraintLayout?
                    if (buttons != null) {
                        id = 2131296488
                        // The image and text views at these two ids must exist but are not kept;
                        // only the button and the button container reach FragmentInfoBinding.
                        if (g2.a_2.k(rootView, 2131296488) as ImageView? != null) {
                            id = 2131296746
                            if (g2.a_2.k(rootView, 2131296746) as TextView? != null) {
                                // The root must be a NestedScrollView, or this cast throws
                                // ClassCastException.
                                rootView as NestedScrollView
                                return FragmentInfoBinding(b, buttons)
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: "+rootView.resources.getResourceName(id))
            }
        }
    }
}
