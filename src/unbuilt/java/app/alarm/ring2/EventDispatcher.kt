/*
 * A general-purpose helper: each constructor sets a numeric kind and fills two untyped slots,
 * payload and extra. Every method casts those slots to the types it expects, so a method works
 * only on an instance built by the matching constructor; otherwise the cast throws. The callback
 * methods s and m choose their branch by kind. s handles failures, and m handles the matching
 * results for kinds 15, 16, 19 and 20 and a default branch. Other methods turn view events into
 * JSONObjects sent under an event name, test children against parent bounds through a callback,
 * map values through lookup tables, and post work to handlers or executors. The companion stores
 * the app set ID's last-used time and takes a file lock shared across processes, which releaseLock
 * later frees.
 */
package app.alarm.ring2

import widget.BoundsCallback
import widget.BoundsCheckFlags
import widget.DispatchRunnable

import client.ClientFlags
import client.ErrorParcel

import notification.NotificationAction
import notification.NotificationBuilder

import app.receiver.ClientLog
import app.receiver.ErrorResponse
import app.receiver.LoadListener

import util.Logger
import util.VersionInfo

import state.ConnectionState

import graphics.EdgeInsets

import future.FutureListener

import support.ChannelHelper
import support.ConnectionStatus

import compat.ApiCompat

import appset.AppSetSource

import connection.ConnectionFailureListener

import api.ConnectionFailureHandler

import wrapper.WrappedObject

import concurrent.FutureResult

import model.AlarmInfo

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.PowerManager
import android.os.RemoteException
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.internal.ads.A5
import com.google.android.gms.internal.ads.BF
import com.google.android.gms.internal.ads.Bv
import com.google.android.gms.internal.ads.F7
import com.google.android.gms.internal.ads.Fk
import com.google.android.gms.internal.ads.G7
import com.google.android.gms.internal.ads.G_2
import com.google.android.gms.internal.ads.H3
import com.google.android.gms.internal.ads.H4
import com.google.android.gms.internal.ads.I3_2
import com.google.android.gms.internal.ads.Ig
import com.google.android.gms.internal.ads.J_2
import com.google.android.gms.internal.ads.Jd
import com.google.android.gms.internal.ads.Jo
import com.google.android.gms.internal.ads.Kd
import com.google.android.gms.internal.ads.Kp
import com.google.android.gms.internal.ads.Kt
import com.google.android.gms.internal.ads.Ld
import com.google.android.gms.internal.ads.Le
import com.google.android.gms.internal.ads.Lt
import com.google.android.gms.internal.ads.M9
import com.google.android.gms.internal.ads.Md
import com.google.android.gms.internal.ads.Mm
import com.google.android.gms.internal.ads.Na
import com.google.android.gms.internal.ads.Oe
import com.google.android.gms.internal.ads.Ot
import com.google.android.gms.internal.ads.Qk
import com.google.android.gms.internal.ads.Rh
import com.google.android.gms.internal.ads.Rp
import com.google.android.gms.internal.ads.St
import com.google.android.gms.internal.ads.Tj
import com.google.android.gms.internal.ads.Uj
import com.google.android.gms.internal.ads.Ve
import com.google.android.gms.internal.ads.Xb
import com.google.android.gms.internal.ads.Ys
import com.google.android.gms.internal.ads.Za
import com.google.android.gms.internal.ads.Zo
import com.google.android.gms.internal.ads.ak
import com.google.android.gms.internal.ads.an
import com.google.android.gms.internal.ads.aw
import com.google.android.gms.internal.ads.ba
import com.google.android.gms.internal.ads.bp
import com.google.android.gms.internal.ads.c0_2
import com.google.android.gms.internal.ads.c3_2
import com.google.android.gms.internal.ads.cJ
import com.google.android.gms.internal.ads.d3_2
import com.google.android.gms.internal.ads.dy
import com.google.android.gms.internal.ads.f3_2
import com.google.android.gms.internal.ads.h3_2
import com.google.android.gms.internal.ads.hn
import com.google.android.gms.internal.ads.hx
import com.google.android.gms.internal.ads.ij
import com.google.android.gms.internal.ads.jF
import com.google.android.gms.internal.ads.kF
import com.google.android.gms.internal.ads.kr
import com.google.android.gms.internal.ads.kt
import com.google.android.gms.internal.ads.lt
import com.google.android.gms.internal.ads.nG
import com.google.android.gms.internal.ads.pF
import com.google.android.gms.internal.ads.pa
import com.google.android.gms.internal.ads.qt
import com.google.android.gms.internal.ads.rG
import com.google.android.gms.internal.ads.rc
import com.google.android.gms.internal.ads.ri
import com.google.android.gms.internal.ads.rk
import com.google.android.gms.internal.ads.rt
import com.google.android.gms.internal.ads.ty
import com.google.android.gms.internal.ads.ua
import com.google.android.gms.internal.ads.uc
import com.google.android.gms.internal.ads.uh
import com.google.android.gms.internal.ads.uy
import com.google.android.gms.internal.ads.v8
import com.google.android.gms.internal.ads.v9
import com.google.android.gms.internal.ads.vh
import com.google.android.gms.internal.ads.wh
import com.google.android.gms.internal.ads.wv
import com.google.android.gms.internal.ads.wy
import com.google.android.gms.internal.ads.y5
import com.google.android.gms.internal.ads.y7
import com.google.android.gms.internal.ads.yg
import com.google.android.gms.internal.ads.zj
import com.dorlavan.alarmclock.alarm.DismissReceiver
import com.dorlavan.alarmclock.alarm.SnoozeReceiver
import com.dorlavan.alarmclock.ui.edit.EditActivity
import com.dorlavan.alarmclock.ui.ring.RingActivity

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.io.Serializable
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose helper whose behaviour is chosen by [kind]; [payload] and [extra]
 * hold the objects the selected behaviour works on.
 */
open class EventDispatcher(val kind: Int) : AppSetSource, H3, c3_2, ConnectionFailureListener, Md,
    ConnectionFailureHandler, wv, ty, v8, Uj, Kt, ij, hn {

    /**
     * The first untyped slot. Its type depends on kind and on the constructor used, and each
     * method casts it on use.
     */
    var payload: Any? = null
    /**
     * The second untyped slot. Like payload, each method casts it to the type that method expects.
     */
    var extra: Any? = null

    companion object {
        @JvmField
        var instance: EventDispatcher? = null

        @JvmStatic
        fun appSetPreferences(context: Context): SharedPreferences {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
            return context.getSharedPreferences("app_set_id_storage", 0)
        }

        @JvmStatic
        @Throws(AppSetStorageException::class)
        fun storeLastUsedTime(context: Context) {
            val preferences = appSetPreferences(context)
            val currentTimeMillis = System.currentTimeMillis()
            // commit() writes synchronously and returns false when the write fails, which lets the
            // failure be logged and turned into an AppSetStorageException for the caller.
            if (!preferences.edit().putLong("app_set_id_last_used_time", currentTimeMillis).commit()) {
                val packageName = context.packageName.toString()
                Log.e("AppSet", "Failed to store app set ID last used time for App " + packageName)
                throw AppSetStorageException("Failed to store the app set ID last used time.")
            }
        }

        // Locks a file shared between processes; returns null if the lock cannot be taken.
        @JvmStatic
        fun acquireLock(context: Context): EventDispatcher? {
            // The channel and the lock are declared outside the try so the cleanup below can
            // release whatever was obtained before a failure.
            var channel: FileChannel? = null
            var lock: FileLock? = null
            var failure: Throwable? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                // lock() blocks until this process holds an exclusive lock on the whole file. A
                // second lock on the same file within this JVM throws
                // OverlappingFileLockException, which is caught below.
                lock = channel.lock()
                // This uses the (o, i, o1) constructor with kind 1, putting the channel in payload
                // and the lock in extra, which is exactly where releaseLock casts them back.
                return EventDispatcher(channel, 1, lock)
            } catch (e: IOException) {
                failure = e
            } catch (e: Error) {
                // Errors are caught as well as IOExceptions, so they too end in cleanup and a null
                // return instead of propagating.
                failure = e
            } catch (e: OverlappingFileLockException) {
                failure = e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            // Cleanup releases the lock and then closes the channel. Failures in either step are
            // ignored so that both steps run.
            if (lock != null) {
                try {
                    lock.release()
                } catch (ignored: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignored: IOException) {
                }
            }
            // Null tells the caller to continue without holding the lock.
            return null
        }
    }

    /**
     * The arguments are stored crosswise: the first goes to extra and the second to payload. z is
     * not used.
     */
    constructor(o: Any?, obj2: Any?, i: Int, z: Boolean) : this(kind = i) {
        payload = obj2
        extra = o
    }

    /**
     * The arguments are stored in order: o goes to payload and o1 to extra.
     */
    constructor(o: Any?, i: Int, o1: Any?) : this(kind = i) {
        payload = o
        extra = o1
    }

    /**
     * Kind 2 is used for bounds checks. findViewWithinBounds and isViewWithinBounds overwrite the
     * single BoundsCheckFlags in extra on every call, so one instance must not run them
     * concurrently.
     */
    constructor(callback: BoundsCallback) : this(kind = 2) {
        payload = callback
        val flags = BoundsCheckFlags()
        flags.boundFlags = 0
        extra = flags
    }

    constructor(c: f3_2) : this(kind = 9) {
        extra = c
        // The 4-byte buffer is refilled for each entry processed by d().
        payload = c0_2(4, ByteArray(4))
    }

    constructor(c: qt) : this(kind = 25) {
        extra = c
    }

    constructor(i: Int, i2: Int) : this(kind = 27) {
        // A count of 0 gives the immutable Collections.emptyList, so adding to that list throws
        // UnsupportedOperationException. For example, (0, 3) gives an immutable payload list and
        // an extra ArrayList with capacity 3.
        payload = if (i == 0) Collections.emptyList<Any>() else ArrayList<Any>(i)
        extra = if (i2 == 0) Collections.emptyList<Any>() else ArrayList<Any>(i2)
    }

    constructor(context: Context, i: Int) : this(kind = i) {
        // Kind 29 stores only the context. Every other kind also creates the executors below.
        when (i) {
            29 -> {
                payload = context
            }

            else -> {
                val newSingleThreadScheduledExecutor: ScheduledExecutorService =
                    Executors.newSingleThreadScheduledExecutor()
                // submitTask runs its work on this single-thread executor, so tasks run one at a
                // time in submission order.
                this.extra = Executors.newSingleThreadExecutor()
                this.payload = context
                // With an initial delay of 0 the runnable runs at once, then every 86400 seconds,
                // which is 24 hours.
                newSingleThreadScheduledExecutor.scheduleAtFixedRate(
                    DispatchRunnable(
                        this,
                        22
                    ), 0L, 86400L, TimeUnit.SECONDS
                )
            }
        }
    }

    private fun reportError(handler: Throwable) {
    }

    private fun reportWarning(handler: Throwable) {
    }

    @Throws(GeneralSecurityException::class)
    fun convertEnumToProto(enumeration: Enum<*>): Any {
        val enumConversionMap = this.payload as Map<Any?, Any?>
        return enumConversionMap.get(enumeration) ?: throw GeneralSecurityException(
            "Unable to convert proto enum: " + enumeration
        )
    }

    /**
     * The touch is forwarded to payload's onTouch with a null view.
     */
    override fun B(motionEvent: MotionEvent) {
        val qk = this.payload as Qk
        qk.onTouch(null, motionEvent)
    }

    fun postEvent(event: pF) {
        synchronized(event) {}
        // With a null handler nothing is posted. Otherwise uy(this, 20, event) runs later on the
        // handler's thread.
        val handler = this.payload as Handler?
        handler?.post(
            uy(
                this,
                20,
                event
            )
        )
    }

    /**
     * Returns an immutable one-element set holding a zj built from rh and Kd.f.
     */
    fun wrapInSingletonSet(rh: Rh): Set<*> {
        val defaultJd: Jd = Kd.f
        return Collections.singleton(zj(rh, defaultJd))
    }

    /**
     * This builds the same one-element set as wrapInSingletonSet.
     */
    fun wrapInSingletonSetCopy(rh: Rh): Set<*> {
        val defaultJd: Jd = Kd.f
        return Collections.singleton(zj(rh, defaultJd))
    }

    fun dispatchError(str: String?) {
        // JSONObject.put with a null value removes the key, so a null str produces no "message"
        // entry. The same applies to "action" when extra is null.
        val info = JSONObject()
        try {
            val json =
                info.put("message", str).put("action", this.extra as String?)
            // A null payload silently skips the dispatch. The other dispatch methods cast to
            // non-null and throw instead.
            val adWebView: ba? = this.payload as Ve?
            adWebView?.b("onError", json)
        } catch (exception: JSONException) {
            Logger.logError("Error occurred while dispatching error event.", exception)
        }
    }

    fun dispatchScreenInfo(i: Int, i2: Int, i3: Int, i4: Int, f: Float, i5: Int) {
        val info = JSONObject()
        try {
            val josn = info.put("width", i).put("height", i2)
                .put("maxSizeWidth", i3).put("maxSizeHeight", i4)
                .put("density", f.toDouble()).put("rotation", i5)
            val webView = this.payload as Ve
            webView.b("onScreenInfoChanged", josn)
        } catch (exception: JSONException) {
            Logger.logError("Error occurred while obtaining screen information.", exception)
        }
    }

    /**
     * The JSON keys are x, y, width and height, sent under "onSizeChanged". A null payload throws
     * here rather than being skipped.
     */
    fun dispatchSizeChanged(i: Int, i2: Int, i3: Int, i4: Int) {
        try {
            val b = JSONObject().put("x", i).put("y", i2)
                .put("width", i3).put("height", i4)
            val ve = this.payload as Ve
            ve.b("onSizeChanged", b)
        } catch (e: JSONException) {
            Logger.logError("Error occurred while dispatching size change.", e)
        }
    }

    fun dispatchStateChanged(str: String?) {
        val info = JSONObject()
        try {
            val json =
                info.put("state", str)
            val ve = this.payload as Ve
            ve.b("onStateChanged", json)
        } catch (exception: JSONException) {
            Logger.logError("Error occurred while dispatching state change.", exception)
        }
    }

    fun postLoadEvent(ig: Ig) {
        // This is the same as postEvent but uses code 19 and has no synchronized block.
        val handler = this.payload as Handler?
        handler?.post(uy(this, 19, ig))
    }

    override fun onConnectionFailed(result: ConnectionStatus) {
        val state = this.extra as ConnectionState
        // The exception is passed to payload's c while holding the lock of the ConnectionState in
        // extra. The return leaves both the block and the method.
        synchronized(state.lock) {
            val ld = this.payload as Ld
            ld.c(RuntimeException("Connection failed."))
            return
        }
    }

    override fun a_5(): Bv? {
        val a: Oe = this.payload as Oe
        // extra is itself a wv, so this call chains to that object's a_5. Its result, possibly
        // null, goes into the Le together with fields of payload.
        val bv: Bv? = (this.extra as wv).a_5()
        val rp = Rp(a, 17)
        val n: String? = a.n
        val o: Int = a.o
        return Le(a.a, bv, n, o, a, rp)
    }

    override fun b_4(obj: Any?) {
        val obj2 = obj as St
        val result: Lt = this.payload as Lt
        // The two fields of payload's Lt, plus extra cast to Throwable, are passed to the
        // argument's G method.
        obj2.G(result.a as Ot?, result.b, this.extra as Throwable?)
    }

    override fun c(kr: kr?, output: G_2?, generator: h3_2?) {}

    override fun d(kp: Kp) {
        if (kp.v() == 0) {
            if ((kp.v() and 128) != 0) {
                kp.j(6)
                // The count is n() divided by 4 with integer division, so n() = 12 gives 3 passes
                // and n() = 14 also gives 3.
                val n = kp.n() / 4
                for (i in 0 until n) {
                    val bits = this.payload as c0_2
                    // Each pass fills the 4-byte buffer from payload before the values below are
                    // taken from it.
                    kp.e(bits.b, 0, 4)
                    bits.r(0)
                    val f = bits.f(16)
                    bits.t(3)
                    // When f(16) returns 0 the entry is skipped with t(13), and nothing is added.
                    if (f == 0) {
                        bits.t(13)
                    } else {
                        val f2 = bits.f(13)
                        val c = this.extra as f3_2
                        // An entry is inserted only if its key is absent, so for duplicate keys
                        // the first d3_2 is kept.
                        if (c.f.get(f2) == null) {
                            c.f.put(f2, d3_2(cJ(c, f2)))
                        }
                    }
                }
                (this.extra as f3_2).f.remove(0)
            }
        }
    }

    override fun e_3(): JSONObject {
        return (this.payload as Qk).m()
    }

    @Throws(Tj::class)
    override fun f(z: Boolean, context: Context, callback: ri?) {
        val jo = this.extra as Jo
        val zo = this.payload as Zo
        try {
            (jo.b as rt).c(z)
            val version = (zo.d as VersionInfo).buildVersion
            val intValue = ClientFlags.instance.flags.a(y7.z0) as Int
            val rtVar = jo.b as rt
            if (version < intValue) {
                try {
                    rtVar.a.l0()
                } catch (e: Throwable) {
                    // Any Throwable from either call is wrapped in kt, then rethrown below as Tj
                    // carrying the original cause.
                    throw kt(e)
                }
            } else {
                try {
                    rtVar.a.N2(WrappedObject(context))
                } catch (e: Throwable) {
                    throw kt(e)
                }
            }
            return
        } catch (error: kt) {
            Logger.logWarning("Cannot show interstitial.")
            throw Tj(error.cause)
        }
    }

    override fun g(xb: Xb) {
        // The message includes payload's class name, the error code, the message and the domain. A
        // RemoteException from any of the three calls below is logged with an empty message, and
        // the remaining calls are skipped.
        val na = this.payload as Na
        try {
            val className = (this.extra as Za).a.javaClass.canonicalName
            val errorCode = xb.b
            val c = xb.c as String?
            val d = xb.d as String?

            Logger.logDebug(className + "failed to load mediation ad: ErrorCode = " + errorCode + ". ErrorMessage = " + c + ". ErrorDomain = " + d)
            na.S2(xb.c())
            na.Z0(errorCode, c)
            na.y(errorCode)
        } catch (e: RemoteException) {
            Logger.logError("", e)
        }
    }

    override fun h(i3: I3_2) {
        val i32 = i3.toString()
        // After logging, the LoadListener in extra is given null instead of a result.
        Logger.logInfo("Failed to load URL: " + this.payload as String? + "\n" + i32)
        (this.extra as LoadListener).deliver(null)
    }

    /**
     * Names are checked from index 0 to p.d - 1. The first one found in payload's map triggers a
     * single onClick with the ViewGroup in extra. A null map, or no match, does nothing. Example:
     * names [A, B] with B present fails at index 0 and clicks at index 1.
     */
    override fun i() {
        val p: hx = Fk.p
        val qk = this.payload as Qk
        val t = qk.t()
        if (t != null) {
            var i = 0
            val d = p.d
            while (i < d) {
                if (t.get(p.get(i) as String) == null) {
                    i++
                } else {
                    qk.onClick(this.extra as ViewGroup)
                    return
                }
            }
        }
    }

    override fun submitTask(): PendingTask {
        val completer = TaskCompleter()
        (this.extra as ExecutorService).execute(dy(this, 11, completer))
        // The task is returned at once, before the submitted work has run.
        return completer.task
    }

    /**
     * Walks from fromIndex toward toIndex, excluding toIndex, in steps of +1 or -1. It returns the
     * first child matching preferredFlags, otherwise the last child matching acceptableFlags. A
     * flag value of 0 disables that test. Example: indices 0 to 3 where children 1 and 2 match
     * only the acceptable flags returns child 2. When fromIndex equals toIndex the loop never runs
     * and the result is null.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = this.payload as BoundsCallback
        val start = callback.startBound()
        val end = callback.endBound()
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.childAt(index)
            val childStart = callback.childStartOf(child)
            val childEnd = callback.childEndOf(child)
            // The shared flags object is rewritten for each child before boundsMatch reads it.
            val flags = this.extra as BoundsCheckFlags
            flags.parentStart = start
            flags.parentEnd = end
            flags.childStart = childStart
            flags.childEnd = childEnd
            if (preferredFlags != 0) {
                flags.boundFlags = preferredFlags
                if (flags.boundsMatch()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                flags.boundFlags = acceptableFlags
                if (flags.boundsMatch()) {
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    fun isViewWithinBounds(view: View): Boolean {
        val callback = this.payload as BoundsCallback
        val start = callback.startBound()
        val end = callback.endBound()
        val childStart = callback.childStartOf(view)
        val childEnd = callback.childEndOf(view)
        val flags = this.extra as BoundsCheckFlags
        flags.parentStart = start
        flags.parentEnd = end
        flags.childStart = childStart
        flags.childEnd = childEnd
        // A fixed mask replaces the caller-chosen flags used by findViewWithinBounds.
        flags.boundFlags = 24579
        return flags.boundsMatch()
    }

    override fun s(throwable: Throwable) {
        when (this.kind) {
            // Kind 15 builds the same result as m's kind-15 branch but passes null where m passes
            // the received string.
            15 -> {
                val yg = this.extra as yg
                val h: lt = yg.h
                val list = yg.e()
                val f: Ys = yg.f
                h.a(yg.g.b(yg.e, f, false, this.payload as String?, null, list))
            }

            16 -> {
                (this.payload as ty).s(throwable)
                // The failure is forwarded to payload first, then H4(extra, 21) is queued on Kd.e.
                Kd.e.execute(H4(this.extra as wh, 21))
            }

            // Kinds 19 and 20 ignore failures.
            19, 20 -> {}

            else -> try {
                val service = this.payload as rc
                val errorParcel: ErrorParcel = J_2.e(throwable)
                // When aw.n returns true for the throwable's message, the parcel's message is used
                // instead. The parcel's code is always sent.
                val message = if (aw.n(throwable.message)) errorParcel.message else throwable.message
                service.P(ErrorResponse(message, errorParcel.code))
            } catch (e: RemoteException) {
                ClientLog.error("Service can't call client", e)
            }
        }
    }

    fun releaseLock() {
        try {
            (this.extra as FileLock).release()
            (this.payload as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    override fun toString(): String {
        return when (this.kind) {
            // For kind 4 the result is built from both EdgeInsets; a null slot prints as "null".
            4 -> "Bounds{lower=" + (this.payload as EdgeInsets?) + " upper=" + (this.extra as EdgeInsets?) + "}"
            else -> super.toString()
        }
    }

    fun addPendingEvent(event: jF) {
        (this.extra as MutableList<Any?>).add(event)
    }

    @Throws(GeneralSecurityException::class)
    fun convertObjectToEnum(`object`: Any?): Enum<*> {
        // This is the reverse of convertEnumToProto: extra maps values back to enums. A missing
        // key or a null value throws GeneralSecurityException.
        val enumConversionMap = this.extra as Map<Any?, Any?>
        return enumConversionMap.get(`object`) as Enum<*>? ?: throw GeneralSecurityException(
            "Unable to convert object enum: " + `object`
        )
    }

    fun addQueuedEvent(event: jF) {
        (this.payload as MutableList<Any?>).add(event)
    }

    fun createPair(): kF {
        // Wraps both lists, payload first, in a kF.
        return kF(this.payload as List<*>, this.extra as List<*>)
    }

    override fun a_7(): JSONObject {
        return (this.payload as Qk).u()
    }

    override fun a_4() {
        when (this.kind) {
            // Kind 11 rejects payload's Ld with a ua error and then calls x() on the pa in extra.
            11 -> {
                ClientLog.info("callJs > getEngine: Promise rejected")
                val ua = ua("Unable to obtain a JavascriptEngine.")
                val ld = this.payload as Ld
                ld.c(ua)
                val jsEngine = this.extra as pa
                jsEngine.x()
            }

            else -> {
                // Other kinds take a parcel from the binder held by payload, write extra into it
                // with A5.e, and send it with h1 using code 1.
                val binder: y5 = (this.payload as bp).b as G7
                val parcel: Parcel = binder.T()
                A5.e(parcel, this.extra as F7?)
                binder.h1(parcel, 1)
            }
        }
    }

    override fun l(o: Any?, callback: com.google.android.gms.internal.ads.q_2?) {
        val target = o as nG
        val entries = (this.payload as rG).e
        // The argument's d receives extra together with an rk built from the callback and
        // payload's entries.
        target.d(this.extra as BF?, rk(callback, entries))
    }

    override fun m(o: Any?) {
        when (this.kind) {
            15 -> {
                val str = o as String?
                val yg = this.extra as yg
                val h: lt = yg.h
                val list = yg.e()
                h.a(
                    yg.g.b(
                        yg.e,
                        yg.f,
                        false,
                        this.payload as String?,
                        str,
                        list
                    )
                )
            }

            16 -> {
                val uhVar = o as uh
                val list = uhVar.a
                val callback = this.payload as ty
                val wh = this.extra as wh
                // The chain starts from wy.b. Each pass feeds the previous future through aw.N and
                // aw.c0 on executor wh.a, so 3 items give 3 passes. The uy listener holding ak is
                // attached only to the final future. A null or empty list instead queues
                // H4(callback, 22) directly on wh.a.
                if (list != null && !list.isEmpty()) {
                    var listenableFuture: FutureResult = wy.b
                    for (item in list as List<FutureResult>) {
                        val listener = callback as FutureListener
                        listenableFuture = aw.c0(
                            aw.N(listenableFuture, Throwable::class.java, M9(listener, 3), wh.a),
                            vh(wh, listener, item, 0),
                            wh.a
                        )
                    }
                    val ak = ak(wh, callback as FutureListener, 28, false)
                    listenableFuture.addListener(
                        uy(
                            listenableFuture,
                            0,
                            ak
                        ), wh.a
                    )
                } else {
                    wh.a.execute(H4(callback as FutureListener, 22))
                }
            }

            // Kind 19 passes the payload string and extra to Y0 on the received object.
            19 -> {
                (o as Ve).Y0(this.payload as String?, this.extra as v9?)
            }

            // Kind 20 sets n on the received object first, then passes the payload string to
            // extra's d.b.
            20 -> {
                (o as Mm).n = true
                (this.extra as an).d.b(this.payload as String?)
            }

            else -> try {
                val fileDescriptor = o as ParcelFileDescriptor
                // The flag selects the call: when true, j3 also receives extra; when false, M
                // receives only the descriptor. A RemoteException is logged and not rethrown.
                val booleanValue = ClientFlags.instance.flags.a(y7.S1) as Boolean
                val service = this.payload as rc
                try {
                    if (booleanValue) {
                        service.j3(fileDescriptor, this.extra as uc?)
                    } else {
                        service.M(fileDescriptor)
                    }
                } catch (e: RemoteException) {
                    ClientLog.error("Service can't call client", e)
                }
            } catch (e: RemoteException) {
                ClientLog.error("Service can't call client", e)
            }
        }
    }
}
