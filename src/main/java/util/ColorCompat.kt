package util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour of the resource [id] for this context's theme, on every API level. */
fun getColorCompat(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
