/*
 * Holds one process-wide FloatingActionButton at a time, bound to the activity given on the first
 * attach, and forwards hide, show and detach to it. Attach does nothing while a button exists, so
 * switching activities needs detachFloatWindow first. The button docks on the right.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cybenia.sdk.GameSdkImpl;

public class FloatingButtonImpl {

    private FloatingActionButton floatingActionButton;

    /**
     * Class-holder singleton, created on the first getInstance call through class initialisation.
     */
    private static class FloatingButtonInstance {
        private static final FloatingButtonImpl INSTANCE = new FloatingButtonImpl();
    }

    public static FloatingButtonImpl getInstance() {
        return FloatingButtonInstance.INSTANCE;
    }


    public void attachFloatWindow(Activity activity, View.OnClickListener onClickListener) {
        if (floatingActionButton == null) {
            floatingActionButton = new FloatingActionButton() {
                @Override
                public Activity mActivity() {
                    return activity;
                }

                @Override
                public Context applicationContext() {
                    return GameSdkImpl.getInstance().mApplicationContext;
                }
            };
            floatingActionButton.attachFloatWindow(false);
        }
    }

    /**
     * Destroys and drops the button so the next attach builds a new one.
     */
    public void detachFloatWindow(){
        if (floatingActionButton != null){
            floatingActionButton.destroy();
        }
        floatingActionButton = null;
    }

    public void hideFloatWindow(){
        if (floatingActionButton != null){
            floatingActionButton.hideFloatWindow();
        }
    }

    public void showFloatWindow(){
        if (floatingActionButton != null){
            floatingActionButton.showFloatWindow();
        }
    }
}
