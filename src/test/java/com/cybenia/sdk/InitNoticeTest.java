/*
 * Runs the example game's startup against the local server with an init answer that carries a
 * notice and an update request, then checks that both dialogs appear and that the update button
 * opens the update page. The server is started before each test and stopped after it. The init
 * data is edited before the activity is built, so the game's init request sees the changed answer.
 */
package com.cybenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cybenia.example.ExampleGameActivity;
import com.cybenia.testing.Sdk;
import com.cybenia.user.view.ui.dialog.TipsDialog;
import com.cybenia.user.view.ui.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import app.sdk.util.ResourceUtil;

import localserver.LocalServer;

/** The init answer's notice and update prompt show once the game's init has the server's data (the notice only on the first parse in a process). */
@RunWith(RobolectricTestRunner.class)
public class InitNoticeTest {

    private ActivityController<ExampleGameActivity> game;

    @Before
    public void startServer() {
        Sdk.startServer();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void initNoticeAndUpdatePromptShowWhenTheServerAsks() throws Exception {
        JSONObject init = LocalServer.initData("1001");
        init.put("notice", new JSONObject().put("title", "Maintenance").put("content", "Tonight at 2"));
        // Setting update_level and update_way to 1 puts an update request with this message and
        // page into the config part of the init answer.
        init.getJSONObject("cfg").put("update_level", 1).put("update_way", 1)
                .put("update_msg", "Version 2 is out").put("update_url", "https://example.invalid/app");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // The update prompt is waited on as the latest dialog; the notice was shown before it, so
        // it is looked up among all shown dialogs instead.
        Sdk.waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        TipsDialog notice = (TipsDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof TipsDialog).findFirst().get();
        assertEquals("Maintenance", ((TextView) notice.findViewById(
                ResourceUtil.getResId(notice.getContext(), "id", "gowan_dialog_title"))).getText().toString());
        update.findViewById(ResourceUtil.getResId(update.getContext(), "id", "gowan_notice_action_ok")).performClick();
        Intent view = Sdk.startedBy(game.get());
        // Started intents are taken one by one until a VIEW intent turns up, skipping any other
        // activity the game started; if none is found the loop stops at null and the assertion
        // fails.
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) {
            view = Sdk.startedBy(game.get());
        }
        assertEquals("https://example.invalid/app", view.getDataString());
    }
}
