package fab

import android.content.res.Resources
import android.util.TypedValue

/** How far the FAB slides down to leave the screen: 120dp in pixels, worked out once. */
class FabHideDistance : () -> Float {
    override fun invoke(): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics)
}
