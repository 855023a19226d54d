package com.cybenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.testing.Sdk;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class Issue8ExploreTest {
    ExampleGameActivity game;

    @Before public void s() { Sdk.startServer(); }
    @After public void t() { LocalServer.stop(); }

    @Test
    public void explore() throws Exception {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Sdk.waitFor("init", () -> ApiSpace.getInstance().isInit);
        Sdk.waitFor("login", () -> { Intent i = Sdk.startedBy(game); return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName()); });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, org.robolectric.Shadows.shadowOf(game).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(ResourceUtil.getResId(login, "id", "ald_privacy_policy_checkbox"))).setChecked(true);
        login.findViewById(ResourceUtil.getResId(login, "id", "ald_login_account_fast_guest")).performClick();
        Sdk.waitFor("login cb", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished")));
        System.out.println("CALLBACKS " + game.callbacks);
        RoleData r = new RoleData();
        r.setRoleId("r1"); r.setRoleName("Hero"); r.setServerId("s1"); r.setServerName("S1"); r.setRoleLevel("1"); r.setVipLevel("0"); r.setBalance("0");
        AldGameManger.getInstance().roleCreate(game, r);
        r.setRoleLevel("2");
        AldGameManger.getInstance().roleLevelUp(game, r);
        AldGameManger.getInstance().trackEvent(game, "tutorial_done", "1", false);
        AldGameManger.getInstance().trackEvent(game, "tutorial_done", "1", false);
        AldGameManger.getInstance().createRewardAdView(game, new OnAdRevenueListener() {
            public void onAdLoadFailed(String c, String m) { System.out.println("ADFAIL " + c + " " + m); }
            public void onAdLoadedSuccess() {}
            public void onAdShow() {}
            public void onAdShowClosed(boolean b) {}
            public void onAdShowFailed(String c, String m) {}
        }).load(game);
        long end = System.currentTimeMillis() + 6000;
        Sdk.waitFor("roles", () -> LocalServer.roleEvents().size() >= 3 || System.currentTimeMillis() > end);
        System.out.println("ROLEEVENTS " + LocalServer.roleEvents());
        System.out.println("FIREBASE " + com.google.firebase.analytics.FirebaseAnalytics.testLoggedEvents());
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) System.out.println("LOG " + l.tag + " " + l.msg);
    }
}
