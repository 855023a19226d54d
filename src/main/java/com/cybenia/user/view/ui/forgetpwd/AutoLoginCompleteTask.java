/*
 * Runnable that AutoLoginTokenCallback posts one second after a successful login; it reports
 * success to the panel's listener.
 */
package com.cybenia.user.view.ui.forgetpwd;

class AutoLoginCompleteTask implements Runnable {
    final AutoLoginTokenCallback tokenCallback;

    AutoLoginCompleteTask(final AutoLoginTokenCallback callback) {
        this.tokenCallback = callback;
    }

    @Override
    public void run() {
        tokenCallback.panel.loginCallback.onSuccess();
    }
}
