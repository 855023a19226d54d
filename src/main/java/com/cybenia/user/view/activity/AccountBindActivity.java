/*
 * Hosts the account-binding flow in a full-screen, transparent FrameLayout built in code, whose id
 * serves as the fragment container. On a fresh start it places AccountBindMainFragment there. On
 * recreation it reuses the saved id so that restored fragments find their container again.
 * Activity results are passed on to the main fragment, which is found by its tag.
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

public class AccountBindActivity extends BaseActivity {
    private FrameLayout rootView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new FrameLayout(this);
        // The id is read back from the "rootViewId" key written in onSaveInstanceState. Without
        // the same id, fragments restored by the framework would not find their container.
        int containerId = savedInstanceState != null ? savedInstanceState.getInt("rootViewId", View.NO_ID) : View.NO_ID;
        rootView.setId(containerId != View.NO_ID ? containerId : View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setLayoutParams(layoutParams);
        setContentView(rootView);
        // Only runs on first creation, because after recreation the fragment manager already holds
        // the restored fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            rePlaceFragment(AccountBindMainFragment.newInstance());
        }
    }

    @Override
    public int getScreenOrientation() {
        // Orientation is taken from the screenOrientation field of the shared SDK singleton.
        return GameSdkImpl.getInstance().screenOrientation ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void rePlaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is the fragment's simple class name, which onActivityResult uses to look up
        // AccountBindMainFragment; replace removes whatever fragment the container held before.
        fragmentTransaction.replace(rootView.getId(), fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the fragment tagged with AccountBindMainFragment's simple name,
        // as set in rePlaceFragment, when that fragment is present.
        Fragment mainFragment = getFragmentManager().findFragmentByTag(AccountBindMainFragment.class.getSimpleName());
        if (mainFragment != null) {
            mainFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("rootViewId", rootView.getId());
    }
}
