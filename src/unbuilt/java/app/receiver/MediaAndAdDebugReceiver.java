/*
 * Handles broadcasts in one of two ways chosen by the mode passed at construction. Mode 0 clears
 * the cached ad debug logging flags under their lock and then asks for logging to be refreshed.
 * Any other mode reads the HDMI audio plug state and records it in K_2.c.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import addebug.AdDebugSettings;
import addebug.Logger;
import com.google.android.gms.internal.ads.K_2;
import core.AppComponentHolder;

public final class MediaAndAdDebugReceiver extends BroadcastReceiver {
    public final int mode;
    
	public MediaAndAdDebugReceiver(int i) {
		super();
		this.mode = i;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0: {
                // Enablement and its checked marker are cleared as one step under the lock, and
                // the refresh call below runs only after the lock is released.
                synchronized (AdDebugSettings.lock) {
                    AdDebugSettings.loggingEnabled = false;
                    AdDebugSettings.enablementChecked = false;
                    Logger.info("Ad debug logging enablement is out of date.");
                }
                AppComponentHolder.updateAdDebugLogging(context);
                return;
            }
            default: {
                String action = intent.getAction();
                // Other actions are ignored in this mode.
                if ("android.media.action.HDMI_AUDIO_PLUG".equals(action)) {
                    // Plug state 0 (unplugged) is stored as 1, state 1 (plugged) as 2
                    int intExtra = intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1);
                    if (intExtra == 0) {
                        K_2.c = 1;
                    } else {
                        // A missing extra gives -1, so it returns here, as does any value other
                        // than 0 or 1, leaving K_2.c untouched.
                        if (intExtra != 1) {
							return;
						}
						K_2.c = 2;
                    }
                }
            }
        }
    }
}
