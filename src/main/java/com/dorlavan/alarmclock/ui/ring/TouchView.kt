/*
 * An image view that pulses without end: from construction it scales between 1x and 1.2x over 350
 * ms, reversing each cycle, and this class never stops the animation.
 */
package com.dorlavan.alarmclock.ui.ring

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TouchView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0) {

    init {
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
            PropertyValuesHolder.ofFloat("scaleY", 1.2f)
        ).apply {
            duration = 350
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

}
