package com.dorlavan.shared_lib.sync;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/**
 * Sign-in options of the sync screens: the Google account with access to the app's Drive folder.
 */
public class SignInConfig {
	public static GoogleSignInOptions getSignInOptions() {
		return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope(Scopes.DRIVE_APPFOLDER))
				.build();
	}
}
