// Stand-in for Play services' GoogleSignInApi: the sign-in screen of the stand-in always signs the local player in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Ignores the intent, which the library parses for its result.
        GoogleSignInAccount account = GoogleSignIn.signIn();
        return new GoogleSignInResult(account, new Status(0));
    }
}
