/*
 * Wraps a one-argument function reference that pushes a Boolean into its bound receiver. When kind
 * is 0 it passes the value to AdLayout.setNeedToReportImpression for an AdLayout receiver, and any
 * other kind sets a CheckBox's checked state. Both branches return Unit.
 */
package app.ads

import android.widget.CheckBox
import com.dorlavan.ads.AdLayout
import kotlin.jvm.internal.FunctionReferenceImpl

class ViewBinderFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast fails if the argument is not a Boolean, including when it is null.
                val booleanValue = arg as Boolean
                val adLayout = receiver as AdLayout
                AdLayout.setNeedToReportImpression(adLayout, booleanValue)
                return Unit
            }
            else -> {
                val booleanValue = arg as Boolean
                val checkBox = receiver as CheckBox
                checkBox.isChecked = booleanValue
                return Unit
            }
        }
    }
}
