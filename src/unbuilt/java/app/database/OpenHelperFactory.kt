/*
 * Holds an optional Context and uses it for four jobs: wiring a component from a chain of
 * providers, package-manager lookups, deciding whether the Binder caller is an instant app, and
 * opening a database helper for a configuration. Every method needs context to be set first.
 * buildComponent throws IllegalStateException without it, and the other methods throw
 * NullPointerException through !!.
 */
package app.database

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Process

class OpenHelperFactory(context: Context? = null) : K0.a_2 {
    var context: Context? = null

    init {
        this.context = context
    }

    /**
     * Fields are filled in order because later steps read earlier ones back. b is reused as
     * storedContextFactory and schedulerContext, d feeds storeProvider, and a and c are read again
     * for the final wiring into f.
     */
    fun buildComponent(): o1.k_2 {
        val context = this.context
            ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val component = o1.k_2()
        component.a = q1.a_2.a(o1.n_2.a)
        val contextFactory = t1.e_2(context, 2)
        component.b = contextFactory
        val contextEntry = p1.e_2(contextFactory, 0)
        component.c = q1.a_2.a(p1.g_2(contextFactory, contextEntry))
        val storedContextFactory = component.b
        component.d = p1.e_2(storedContextFactory, 1)
        val sharedProvider = q1.a_2.a(t1.e_2(storedContextFactory, 1))
        val secondEntry = component.d
        val storeProvider = q1.a_2.a(o1.t_2(secondEntry, sharedProvider))
        component.e = storeProvider
        val emptyFactory = t1.e_2()
        val schedulerContext = component.b
        val scheduler = t1.f(schedulerContext, storeProvider, emptyFactory)
        val executorProvider = component.a
        val backendProvider = component.c
        val scheduling = o1.t_2(executorProvider, backendProvider, scheduler, storeProvider, storeProvider)
        val uploader = u1.j_2(
            schedulerContext, backendProvider, storeProvider, scheduler,
            executorProvider, storeProvider, storeProvider
        )
        val initializer = t1.f(executorProvider, storeProvider, scheduler, storeProvider)
        component.f = q1.a_2.a(o1.t_2(scheduling, uploader, initializer))
        return component
    }

    /**
     * flags are passed straight to PackageManager. NameNotFoundException is thrown if no package
     * has that name.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(flags: Int, packageName: String): PackageInfo =
        context!!.packageManager.getPackageInfo(packageName, flags)

    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo2(flags: Int, packageName: String): ApplicationInfo=
            context!!.packageManager.getApplicationInfo(packageName, flags)

    fun isCallerInstantApp(): Boolean {
        val uid: Int = Binder.getCallingUid()
        val context: Context = this.context!!
        // A call from this process's own uid is decided by g2.a_2.v instead of a package-manager
        // lookup.
        if (uid == Process.myUid()) return g2.a_2.v(context)
        // isInstantApp is consulted only when f2.b_2.f() is true. A null name from getNameForUid
        // falls through to false.
        if (f2.b_2.f()) context.packageManager.getNameForUid(Binder.getCallingUid())
            ?.let { return context.packageManager.isInstantApp(it) }
        return false
    }

    // Always opens the database in the no-backup directory.
    override fun e(configuration: G0.l_2): K0.b_2 {
        val context = this.context!!
        val callback = configuration.d as G0.t_2
        val name = configuration.c as String?
        require(name != null && name.isNotEmpty()) { "Must set a non-null database name to a configuration that uses the no backup directory." }

        // A fresh configuration is built from the stored context and the checked name, and its
        // fields are unpacked into L0.h_2.
        val helperConfig = G0.l_2(context, name, callback, true)
        return L0.h_2(helperConfig.b as Context, helperConfig.c as String?, helperConfig.d as G0.t_2, helperConfig.a)
    }
}
