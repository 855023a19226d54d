/*
 * Hosts the account binding screens in a full-screen transparent frame built in code, and starts
 * with AccountBindMainFragment on first creation. showFragment swaps fragments into that frame
 * under a class-name tag. onActivityResult hands results to the main fragment, found by that same
 * tag. Orientation comes from the SDK's screenOrientation through BaseActivity.
 */
package com.cybenia.user.view.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;

/**
 * @Description: 账号绑定页
 */
public class AccountBindActivity extends BaseActivity {

    /**
     * 插入fragment的布局
     */
    private FrameLayout container;

    private static final String KEY_CONTAINER_ID = "container_id";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // The frame's id is saved and reused after recreation, so the FragmentManager, which
        // reattaches restored fragments by container id, finds the container again.
        container.setId(savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId())
                : View.generateViewId());
        //设置匹配屏幕宽高
        LinearLayout.LayoutParams toZuLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setLayoutParams(toZuLayoutParams);

        setContentView(container);

        // On recreation the FragmentManager has already restored the earlier fragments, so adding
        // the main one again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(AccountBindMainFragment.newInstance());
        }
    }

    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void showFragment(Fragment targetFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment sits in the frame; the tag is the class's simple name,
        // which onActivityResult relies on to find the main fragment.
        ft.replace(container.getId(), targetFragment, targetFragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getFragmentManager().findFragmentByTag(AccountBindMainFragment.class.getSimpleName());
        fragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, container.getId());
    }

}
