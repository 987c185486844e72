/*
 * IOException for running out of space. Three constructors use a fixed message about a flat byte
 * array, optionally with a suffix, and the fourth builds its message from files and a reason.
 */
package errors

import java.io.File
import java.io.IOException

open class OutOfSpaceException : IOException {
    constructor() : super()

    constructor(cause: IndexOutOfBoundsException?) : super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause)

    constructor(message: String, cause: IndexOutOfBoundsException?) : super("CodedOutputStream was writing to a flat byte array and ran out of space.: $message", cause)

    constructor(
        src: File,
        dest: File?,
        reason: String?,
    ) : super(
        buildString {
            // For src "a", dest "b" and reason "full", the message is "a -> b: full". Null parts
            // are left out.
            append(src.toString())
            if (dest != null) {
                append(" -> $dest")
            }
            if (reason != null) {
                append(": $reason")
            }
        },
    )
}
