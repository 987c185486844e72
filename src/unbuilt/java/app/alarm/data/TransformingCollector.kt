/*
 * The d method branches on kind, which is fixed by whichever of the four constructors built the
 * instance. Branches 0 to 2 may forward a value to target's d. Any other kind hands target, value,
 * argument and spec to h5.c_2.a. spec, argument and target hold different types per kind and are
 * cast back inside d.
 */
package app.alarm.data

import U4.p_2
import g5.f
import kotlin.jvm.internal.o_2
import kotlin.jvm.internal.r

/**
 * Flow collector shared by several operators; [kind] selects the behaviour:
 * 0 emits a preference value or a default, 1 skips values with a repeated key,
 * 2 drops values while a predicate holds, 3 emits in another coroutine context.
 */
class TransformingCollector : f {
    val kind: Int
    val spec: Any?
    val argument: Any?
    val target: Any?

    constructor(spec: g5.d_2, argument: r, target: f) {
        kind = 1
        this.spec = spec
        this.argument = argument
        this.target = target
    }

    override suspend fun d(value: Any?) {
        when (kind) {
            0 -> {
                // Takes whatever c returns for spec; a null result is replaced by argument before
                // forwarding.
                val stored = (value as g0.b_2).c(spec as g0.e_2)
                val result = stored ?: argument
                (target as f).d(result)
            }
            1 -> {
                val distinct = spec as g5.d_2
                val key = distinct.b.invoke(value)
                val previous = argument as r
                val previousKey = previous.a
                // Forwards when previous.a still holds h5.c_2.b or when c returns false for the
                // old and new key. For example, with c true on equal keys, keys 1, 1, 2 forward
                // the first and third values.
                if (previousKey === h5.c_2.b || !(distinct.c.invoke(previousKey, key) as Boolean)) {
                    previous.a = key
                    (target as f).d(value)
                }
            }
            2 -> {
                val matched = spec as o_2
                if (matched.a) {
                    (target as f).d(value)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val predicate = argument as suspend (Any?) -> Any?
                    if (!(predicate(value) as Boolean)) {
                        // Once the predicate returns false, matched.a stays true and every later
                        // value is forwarded without calling it. For example, predicate x < 3 over
                        // 1, 2, 5, 1 forwards 5 and 1.
                        matched.a = true
                        (target as f).d(value)
                    }
                }
            }
            else -> {
                h5.c_2.a(target as M4.i, value, argument, spec as h5.C_2)
            }
        }
    }

    constructor(target: f, spec: g0.e_2, argument: Any?) {
        kind = 0
        this.target = target
        this.spec = spec
        this.argument = argument
    }

    constructor(spec: o_2, target: f, argument: p_2) {
        kind = 2
        this.spec = spec
        this.target = target
        this.argument = argument
    }

    constructor(downstream: f, context: M4.i) {
        kind = 3
        this.target = context
        argument = i5.a_2.k(context)
        spec = h5.C_2(downstream, null)
    }
}
