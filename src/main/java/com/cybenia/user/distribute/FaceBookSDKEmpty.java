package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * None of these methods calls the callback it is given, so any caller that waits on an
 * IResultInfoCallBack gets no result from this class.
 */
public class FaceBookSDKEmpty implements IFaceBook {

    @Override
    public void share(Activity activity, Object data, String sharetype, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void invite(Activity activity, Object data, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void fansHome(Activity activity, Object data, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void logout(Activity activity, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void login(Activity activity, IResultInfoCallBack objCallBack) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack objCallBack) {

    }

    /**
     * The empty name is what callers see when this implementation is the one registered.
     */
    @Override
    public String getSDKName() {
        return "";
    }
}
