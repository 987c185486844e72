/*
 * Puts several activity-result contracts behind one class, with the constructor's mode choosing
 * the behaviour of all three callbacks. Mode 0 opens the system alarm ringtone picker and yields
 * the picked Uri. Mode 1 requests several permissions and yields a map from permission to granted.
 * Mode 2 requests one permission and yields a Boolean. Mode 3 launches a given Intent, any other
 * mode launches an IntentSenderRequest, and both of these yield an ActivityResult. For modes 1 and
 * 2, getSynchronousResult runs before createIntent and can answer without launching anything.
 */
package app.alarm.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions.Companion.ACTION_REQUEST_PERMISSIONS
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions.Companion.EXTRA_PERMISSIONS
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions.Companion.EXTRA_PERMISSION_GRANT_RESULTS
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult.Companion.EXTRA_ACTIVITY_OPTIONS_BUNDLE
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult.Companion.ACTION_INTENT_SENDER_REQUEST
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult.Companion.EXTRA_INTENT_SENDER_REQUEST
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

class ResultContract(val mode: Int) : ActivityResultContract<Any?, Any?>() {
    /**
     * The expected input type depends on mode, and an input of the wrong type fails with
     * ClassCastException.
     */
    override fun createIntent(context: Context, input: Any?): Intent {
        return when(mode){
            0 -> {
                // The string is parsed as the current tone so the picker can mark it, and the
                // picker also offers a default entry and lists only alarm tones.
                val existingUri = input as String
                Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingUri))
                    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                    putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                }
            }
            1 -> {
                // The cast smart-casts input, so the array goes straight into the permissions
                // extra.
                input as Array<String>
                Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input)
            }
            2 -> {
                // A single permission is wrapped in a one-element array so both permission modes
                // use the same request action.
                val inputArray = arrayOf(input as String)
                Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, inputArray)
            }
            // The caller's Intent is launched as it is.
            3 -> input as Intent
            else -> {
                // For intent sender requests, an activity-options bundle found in the fill-in
                // intent is moved onto the launching intent.
                var input = (input as IntentSenderRequest)
                var intent = Intent(ACTION_INTENT_SENDER_REQUEST)
                val wrappedOptions = input.fillInIntent
                if (wrappedOptions != null) {
                    val applicationOptions = wrappedOptions.getBundleExtra(EXTRA_ACTIVITY_OPTIONS_BUNDLE)
                    if (applicationOptions != null) {
                        // The bundle is copied to the outer intent and then removed from the
                        // fill-in intent.
                        intent.putExtra(EXTRA_ACTIVITY_OPTIONS_BUNDLE, applicationOptions)
                        wrappedOptions.removeExtra(EXTRA_ACTIVITY_OPTIONS_BUNDLE)
                        // When the fill-in intent also carries this fragment flag, the request is
                        // rebuilt with the same sender and flags but with no fill-in intent.
                        if (wrappedOptions.getBooleanExtra(
                                "androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE",
                                false
                            )
                        ) {
                            input = IntentSenderRequest.Builder(input.intentSender)
                                .setFillInIntent(null)
                                .setFlags(input.flagsValues, input.flagsMask)
                                .build()
                        }
                    }
                }
                intent.putExtra(EXTRA_INTENT_SENDER_REQUEST, input)
                // The intent is logged only when verbose logging is enabled for the
                // FragmentManager tag.
                if (Log.isLoggable(FragmentManager.TAG, Log.VERBOSE)) {
                    Log.v(FragmentManager.TAG, "CreateIntent created the following intent: $intent")
                }
                intent
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getSynchronousResult(
        context: Context,
        input: Any?
    ): SynchronousResult<Any?>? {
        // A non-null return answers right away without a launch, and null makes the framework
        // launch the intent from createIntent.
        when (mode) {
            1 -> {
                input as Array<String>
                // An empty permission list gives an empty map at once, and nothing is requested.
                if (input.isEmpty()) {
                    val map: Map<String, Any?> = mapOf()
                    return SynchronousResult<Any?>(map)
                }
                val checkState = mutableMapOf<String, Any?>()
                var allGranted = true
                for (permission in input) {
                    val canAccessPermission = ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) == PackageManager.PERMISSION_GRANTED
                    // Every permission is checked, but a result is returned only if all of them
                    // are granted; with two permissions and one denied, null is returned and a
                    // real request follows.
                    allGranted = allGranted && canAccessPermission
                    checkState[permission] = canAccessPermission
                }
                return if (allGranted) {
                    SynchronousResult<Any?>(checkState)
                } else null
            }
            2 -> {
                input as String
                val grantState = ContextCompat.checkSelfPermission(context, input)
                // Mode 2 answers true only when the permission is already granted; otherwise null
                // leads to a request.
                if(grantState == PackageManager.PERMISSION_GRANTED) return SynchronousResult<Any?>(true)
                return null
            }
            else -> return super.getSynchronousResult(context, input)
        }
    }

    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        // Per mode, the result is a Uri or null, a map, a Boolean, or an ActivityResult.
        return when(mode){
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The typed getParcelableExtra overload exists only from Android 13
                    // (TIRAMISU), so older versions use the deprecated untyped one, which is why
                    // the deprecation warning is suppressed.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        intent?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                    } else {
                        intent?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                    }
                } else {
                    null
                }
            }
            1 -> {
                // A cancelled result, or one without data, gives an empty map rather than null.
                if (resultCode != Activity.RESULT_OK || intent == null) return emptyMap<String, Boolean>()
                val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
                val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)

                if (grantResults == null || permissions == null) return emptyMap<String, Boolean>()
                val grantState = grantResults.map { result -> result == PackageManager.PERMISSION_GRANTED }
                // Null names are dropped before pairing. zip stops at the shorter list, so three
                // names with two results map only the first two, and toMap keeps the later value
                // for a repeated name.
                permissions.filterNotNull().zip(grantState).toMap()
            }
            2 -> {
                if (intent == null || resultCode != Activity.RESULT_OK) return false
                val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
                // The result is true if any grant result is granted, and a missing results array
                // gives false.
                grantResults?.any { it == PackageManager.PERMISSION_GRANTED } == true
            }
            // Mode 3 and all higher modes wrap the raw result code and data unchanged.
            3 -> ActivityResult(resultCode,intent)
            else -> ActivityResult(resultCode, intent)
        }
    }

}
