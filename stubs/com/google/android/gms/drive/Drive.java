package com.google.android.gms.drive;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Play services Drive (play-services-drive is not served): its API entry point and
 * its app-folder scope. The API is the served Google sign-in API that the Drive client signed in
 * through; the scope is the real app-folder scope.
 */
public final class Drive {
	public static final Api<GoogleSignInOptions> API = Auth.GOOGLE_SIGN_IN_API;

	public static final Scope SCOPE_APPFOLDER = new Scope(Scopes.DRIVE_APPFOLDER);

	private Drive() {
	}
}
