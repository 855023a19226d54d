/*
 * Runnable that AutoLoginPasswordCallback posts one second after a successful password auto-login;
 * it reports success to the panel's listener.
 */
package com.cybenia.user.view.ui.forgetpwd;

class AutoLoginRetryTask implements Runnable {
    final AutoLoginPasswordCallback passwordCallback;

    AutoLoginRetryTask(final AutoLoginPasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    @Override
    public void run() {
        passwordCallback.panel.loginCallback.onSuccess();
    }
}
