/*
 * Acts as a zero-argument producer whose mode picks what it yields: modes 0 and 1 cast the
 * source's result to a ViewModelStoreOwner, and any other mode turns a File from the source into
 * an absolute okio Path.
 */
package app.alarm.ui

import androidx.lifecycle.ViewModelStoreOwner
import okio.Path.Companion.toOkioPath
import java.io.File

class DataStoreProvider(val source:()->Any?, val mode:Int): () -> Any? {
    override fun invoke(): Any? {
        return when(mode) {
            0 -> source() as ViewModelStoreOwner
            1 -> source() as ViewModelStoreOwner
            else -> {
                val file: File = source() as File
                // Any extension other than preferences_pb fails here with IllegalStateException,
                // before a path is built.
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }

                file.absoluteFile.toOkioPath()
                }
            }
        }
    }
