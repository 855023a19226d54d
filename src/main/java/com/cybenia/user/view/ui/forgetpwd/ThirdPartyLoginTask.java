/*
 * Runnable that AutoLoginThirdPartyCallback posts one second after a successful third-party login;
 * it reports success to the panel's listener.
 */
package com.cybenia.user.view.ui.forgetpwd;

class ThirdPartyLoginTask implements Runnable {
    final AutoLoginThirdPartyCallback callback;

    ThirdPartyLoginTask(final AutoLoginThirdPartyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.panel.loginCallback.onSuccess();
    }
}
