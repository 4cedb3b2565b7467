// Stand-in for Play services' GoogleSignIn: a local player is signed in for the run (silently, until signed out).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;
    private static boolean signedOut;

    static synchronized GoogleSignInAccount signIn() {
        signedOut = false;
        if (account == null) account = new GoogleSignInAccount("Player");
        return account;
    }

    static synchronized void signOut() {
        signedOut = true;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Signs the local player in on demand, where the library only reports an earlier sign-in.
        return signedOut ? null : signIn();
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }
}
