/*
 * Gathers static helpers and interface implementations that link app code to platform and library
 * services. The companion holds stateless utilities: it builds back-stack entries, turns strings
 * into paths, deletes text around a cursor while keeping emoji spans whole, and fetches the cookie
 * manager. The instance methods choose module versions, summarise preferences, wrap component
 * factories, size card shadows and give fixed answers to several device queries.
 */
package app.compat

import adsruntime.AdsRuntime

import adslog.AdsLogger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.inputmethod.InputConnection
import android.webkit.CookieManager

import androidx.lifecycle.Lifecycle
import androidx.preference.EditTextPreference
import androidx.preference.Preference

import cardshadow.CardFrame
import cardshadow.CardHolder
import cardshadow.RoundedBackground
import cardshadow.ShadowMetrics

import com.google.firebase.components.ComponentRegistrar

import componentspec.ComponentSpec

import componenttrace.TracedFactory

import core.AppComponentHolder

import emojitext.EmojiGlyphSpan

import java.io.File
import java.util.UUID

import modules.ModulePolicy
import modules.ModuleVersions

import moduleselect.ModuleSelection

import navigation.BackStackEntry
import navigation.Destination
import navigation.StoreProvider

import pathcodec.PathCodec

import pathio.DataBuffer
import pathio.FsPath

import prefsummary.SummaryTextProvider

import registrarprocess.RegistrarProcessor

import tasks.SuccessStep
import tasks.TaskHandle

class SystemHelper : RegistrarProcessor, ModulePolicy, SuccessStep, SummaryTextProvider {
    companion object {
        @JvmField
        var instance: SystemHelper? = null

        @JvmStatic
        fun createNavBackStackEntry(
            context: Context,
            destination: Destination,
            arguments: Bundle?,
            hostLifecycleState: Lifecycle.State,
            registry: StoreProvider?
        ): BackStackEntry {
            // Each call uses a fresh random UUID string as the entry's id, so entries built from
            // equal arguments still get different ids. The last argument is passed as null.
            return BackStackEntry(
                context,
                destination,
                arguments,
                hostLifecycleState,
                registry,
                UUID.randomUUID().toString(),
                null
            )
        }

        @JvmStatic
        fun parseUri(uri: String, encoded: Boolean): FsPath {
            // The string goes into the buffer as UTF-8 bytes and the codec reads them back as a
            // path. The encoded flag is passed through unchanged, and fromFile always passes
            // false.
            val buffer = DataBuffer()
            buffer.writeUtf8(uri)
            return PathCodec.toPath(buffer, encoded)
        }

        @JvmStatic
        fun fromFile(file: File): FsPath =
            parseUri(file.toString(), false)

        /**
         * Deletes around a collapsed cursor, counting in code points or chars, but only when the
         * range touches an EmojiGlyphSpan; every touched span is removed whole. It returns true
         * only after deleting, and false for null inputs, negative lengths, a selection, a broken
         * surrogate pair or no span in range.
         */
        @JvmStatic
        fun deleteSurroundingText(
            connection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            if (editable == null || connection == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a valid, collapsed cursor is handled
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            var start: Int
            var end: Int
            if (inCodePoints) {
                // Walk backwards by code points; -1 marks an invalid start or a broken surrogate pair
                start = -1
                var remainingBefore = Math.max(beforeLength, 0)
                if (selectionStart >= 0 && editable.length >= selectionStart && remainingBefore >= 0) {
                    var index = selectionStart
                    var waitingHighSurrogate = false
                    // Example: in "a😀b" the emoji fills chars 1 and 2. With the cursor at 3 and
                    // beforeLength 1, the walk reads the low half at 2, then the high half at 1,
                    // and sets start to 1, so both halves count as one code point.
                    while (true) {
                        if (remainingBefore == 0) {
                            start = index
                            break
                        }
                        index--
                        if (index < 0) {
                            // Running past the start clamps to 0, unless a low surrogate still
                            // waits for its high half, which leaves start at -1.
                            if (!waitingHighSurrogate) {
                                start = 0
                            }
                            break
                        }
                        val charAt = editable[index]
                        if (waitingHighSurrogate) {
                            if (!Character.isHighSurrogate(charAt)) {
                                break
                            }
                            waitingHighSurrogate = false
                            remainingBefore--
                        } else if (!Character.isSurrogate(charAt)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(charAt)) {
                            // A high surrogate with no low half after it, as when the cursor sits
                            // between the halves, is a broken pair and leaves start at -1.
                            break
                        } else {
                            waitingHighSurrogate = true
                        }
                    }
                }
                // Walk forwards by code points; -1 marks an invalid end or a broken surrogate pair
                end = -1
                var remainingAfter = Math.max(afterLength, 0)
                val length = editable.length
                if (selectionEnd >= 0 && length >= selectionEnd && remainingAfter >= 0) {
                    // Mirrors the backward walk. A high surrogate steps past itself and waits for
                    // its low half, and a lone low surrogate stops the walk with end at -1.
                    var index = selectionEnd
                    var waitingLowSurrogate = false
                    while (true) {
                        if (remainingAfter == 0) {
                            end = index
                            break
                        }
                        if (index >= length) {
                            if (!waitingLowSurrogate) {
                                end = length
                            }
                            break
                        }
                        val charAt = editable[index]
                        if (waitingLowSurrogate) {
                            if (!Character.isLowSurrogate(charAt)) {
                                break
                            }
                            waitingLowSurrogate = false
                            remainingAfter--
                            index++
                        } else if (!Character.isSurrogate(charAt)) {
                            remainingAfter--
                            index++
                        } else if (Character.isLowSurrogate(charAt)) {
                            break
                        } else {
                            index++
                            waitingLowSurrogate = true
                        }
                    }
                }
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // Char mode only clamps: cursor 5 with beforeLength 10 gives start 0, and end
                // never passes the text length.
                start = Math.max(selectionStart - beforeLength, 0)
                end = Math.min(selectionEnd + afterLength, editable.length)
            }
            val spans = editable.getSpans(start, end, EmojiGlyphSpan::class.java)
            if (spans != null && spans.isNotEmpty()) {
                // Widen the range so that touched spans are deleted whole
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    start = Math.min(spanStart, start)
                    end = Math.max(spanEnd, end)
                }
                start = Math.max(start, 0)
                end = Math.min(end, editable.length)
                // The batch edit groups the deletion into one change on the connection.
                connection.beginBatchEdit()
                editable.delete(start, end)
                connection.endBatchEdit()
                return true
            }
            return false
        }

        @JvmStatic
        fun getCookieManager(): CookieManager? {
            val myUid = android.os.Process.myUid()
            // Root and system processes get no CookieManager
            if (myUid == 0 || myUid == 1000) {
                return null
            }
            // Any Throwable from getInstance is logged and sent to the exception reporter under a
            // fixed tag. It then becomes null, so callers get null here as well as for the refused
            // uids.
            return try {
                CookieManager.getInstance()
            } catch (e: Throwable) {
                AdsLogger.error("Failed to obtain CookieManager.", e)
                AdsRuntime.instance.exceptionReporter.report("ApiLevelUtil.getCookieManager", e)
                null
            }
        }
    }

    /**
     * A nonzero remote version selects 1, and the local version is then never read. Otherwise a
     * nonzero local version selects -1; when both are 0 the selection keeps its initial value.
     * Example: remote 0 and local 3 give selection -1.
     */
    override fun loadModule(
        context: Context,
        name: String?,
        moduleLoader: ModuleVersions
    ): ModuleSelection {
        val result = ModuleSelection()
        val moduleVersion = moduleLoader.getRemoteVersion(context, name, true)
        result.remoteVersion = moduleVersion
        if (moduleVersion != 0) {
            result.selection = 1
        } else {
            result.localVersion = moduleLoader.getLocalVersion(context, name)
            if (result.localVersion != 0) {
                result.selection = -1
            }
        }
        return result
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        // The cast throws for any other preference type. Null or empty text shows the not_set
        // string.
        preference as EditTextPreference
        return if (TextUtils.isEmpty(preference.text)) preference.context.getString(R.string.not_set) else preference.text
    }

    /**
     * Builds a new list in the registrar's order. Unnamed components pass through unchanged. Each
     * named one is rebuilt with the same fields, except that its factory is wrapped in a
     * TracedFactory carrying the name and 1.
     */
    override fun processComponents(registrar: ComponentRegistrar): List<ComponentSpec> {
        val back = mutableListOf<ComponentSpec>()
        registrar.components.forEach { component ->
            val name = component.name
            back.add(
                when (name) {
                    null -> component
                    else -> ComponentSpec(
                        name,
                        component.interfaces,
                        component.dependencies,
                        component.instantiation,
                        component.type,
                        TracedFactory(name, 1, component),
                        component.events
                    )
                }
            )
        }
        return back
    }

    /**
     * Both casts throw if the holder carries other types. The background is reconfigured and
     * redrawn only when the padding or either inset flag differs.
     */
    fun setMaxElevation(holder: CardHolder, maxElevation: Float) {
        val background = holder.background as RoundedBackground
        val cardView = holder.cardView as CardFrame
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        if (maxElevation != background.padding || background.insetForPadding != useCompatPadding || background.insetForRadius != preventCornerOverlap) {
            background.padding = maxElevation
            background.insetForPadding = useCompatPadding
            background.insetForRadius = preventCornerOverlap
            background.updateBounds(null)
            background.invalidateSelf()
        }
        // Without compat padding the shadow padding is zero. With it, the padding is read back
        // from the updated background and rounded up, so a horizontal value of 4.2 becomes 5, and
        // opposite sides get equal amounts.
        if (!cardView.useCompatPadding) {
            holder.setShadowPadding(0, 0, 0, 0)
        } else {
            val current = holder.background as RoundedBackground
            val elevation = current.padding
            val radius = current.radius
            val horizontal = Math.ceil(ShadowMetrics.horizontalPadding(elevation, radius, cardView.preventCornerOverlap).toDouble()).toInt()
            val vertical = Math.ceil(ShadowMetrics.verticalPadding(elevation, radius, cardView.preventCornerOverlap).toDouble()).toInt()
            holder.setShadowPadding(horizontal, vertical, horizontal, vertical)
        }
    }

    fun handleConfigChange(
        activity: Activity?,
        configuration: Configuration?
    ): Boolean = false

    /**
     * The cast accepts only null or a Void. The result is always a completed task holding true.
     */
    override fun mapToTrue(result: Any?): TaskHandle {
        result as Void?
        return AppComponentHolder.completedTask(true)
    }

    /**
     * Targets the system app notification settings action and identifies the app by both package
     * name and uid.
     */
    fun createNotificationSettingsIntent(activity: Activity): Intent {
        return Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", activity.packageName)
            putExtra("app_uid", activity.applicationInfo.uid)
        }
    }

    /**
     * Fixed answers that ignore their arguments: this returns 3, and the enabled, audio and
     * prepare helpers below return false, return 0 or do nothing.
     */
    fun getPhoneType(context: Context?, manager: TelephonyManager?): Int = 3

    fun onPrepare(context: Context?) {}

    fun isEnabled(context: Context?): Boolean = false

    fun getAudioState(manager: AudioManager?): Int = 0

    fun prepareActivity(activity: Activity?) {}

    /**
     * Queries the telephony service registered as "phone"; the cast throws if that service is
     * missing.
     */
    fun getNetworkType(context: Context): Int =
        (context.getSystemService("phone") as TelephonyManager).networkType
}
