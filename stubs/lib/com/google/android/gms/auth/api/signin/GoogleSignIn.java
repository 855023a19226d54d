// Stand-in for Google Sign-In (not on Maven Central): answers that no account is signed in, unless a test's own call sets one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Status code the real library uses when sign-in fails. */
    static final int SIGN_IN_FAILED = 12500;

    private static volatile GoogleSignInAccount signedInAccount;
    private static volatile GoogleSignInAccount nextSignInResult;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account signed in on this device: none, unless a test set one. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    /**
     * Reads the answer of the sign-in screen. There is no Google account here, so the task fails with an
     * {@link ApiException}, unless a test set the answer with {@link #testSetSignInResult}; that answer is
     * used once and the account then counts as signed in.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = nextSignInResult;
        nextSignInResult = null;
        if (account == null) {
            return Tasks.forException(new ApiException(
                    new Status(SIGN_IN_FAILED, "no Google account can sign in on this device")));
        }
        signedInAccount = account;
        return Tasks.forResult(account);
    }

    static void signOut() {
        signedInAccount = null;
    }

    /**
     * TEST-ONLY hook: sets the account that counts as already signed in (what getLastSignedInAccount
     * answers). A null id clears it. Nothing in the SDK's main code calls this.
     */
    public static void testSetSignedInAccount(String id, String idToken) {
        signedInAccount = id == null ? null : new GoogleSignInAccount(id, idToken);
    }

    /**
     * TEST-ONLY hook: sets what the next sign-in screen answers (read once by getSignedInAccountFromIntent).
     * A null id clears it. Nothing in the SDK's main code calls this.
     */
    public static void testSetSignInResult(String id, String idToken) {
        nextSignInResult = id == null ? null : new GoogleSignInAccount(id, idToken);
    }

    /** TEST-ONLY hook: back to "no account signed in, sign-in fails". */
    public static void testReset() {
        signedInAccount = null;
        nextSignInResult = null;
    }
}
