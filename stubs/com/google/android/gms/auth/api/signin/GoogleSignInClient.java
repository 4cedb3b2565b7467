// Stand-in for Play services' GoogleSignInClient: the sign-in screen intent and sign-out, all local.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** An intent no activity answers; the stand-in signs in through getLastSignedInAccount instead. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        // Completes at once, where the library's sign-out Task finishes asynchronously.
        GoogleSignIn.signOut();
        return Tasks.forResult(null);
    }
}
