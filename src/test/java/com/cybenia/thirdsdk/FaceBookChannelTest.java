/*
 * Runs the Facebook channel's share functions through Extend from a started example game. Each
 * callback's outcome is appended in order, and the test waits until the expected number has
 * arrived. ShareDialog.testSucceedNext makes the next share complete with the given post id.
 */
package com.cybenia.thirdsdk;

import static org.junit.Assert.assertEquals;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.Extend;
import com.cybenia.testing.Sdk;
import com.facebook.share.widget.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The Facebook channel's shares (Extend 101 and 104) with the init answer's share fields, from the example game. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookChannelTest {

    private ExampleGameActivity game;
    /**
     * A fresh list for each test, since JUnit creates a new instance for each test method.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void startGame() {
        Sdk.startServer();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The shares read fields from the init answer, so nothing is shared before init has
        // finished.
        Sdk.waitFor("init", () -> game.callbacks.contains("onInitFinished true"));
    }

    @After
    public void stop() {
        LocalServer.stop();
    }

    private void share(int funcType) {
        Extend.getInstance().callFunctionWithParamsCallBack(game, funcType, new ExtendCallBack() {
            public void onSuccess() { results.add("success"); }
            public void onFailed() { results.add("failed"); }
        });
    }

    @Test
    public void linkShareFailsWithoutTheFacebookAppAndSucceedsWhenTheShareCompletes() {
        // Nothing is queued on ShareDialog yet, so this first share is expected to answer failed.
        share(101);
        Sdk.waitFor("the share's answer", () -> results.size() == 1);
        ShareDialog.testSucceedNext("post-1");
        share(101);
        Sdk.waitFor("the second answer", () -> results.size() == 2);
        assertEquals(List.of("failed", "success"), results);
    }

    @Test
    public void imageShareSharesTheDownloadedPicture() {
        // Queued before the first share, so the image share completes on its first try.
        ShareDialog.testSucceedNext("post-2");
        share(104);
        Sdk.waitFor("the share's answer", () -> results.size() == 1);
        assertEquals(List.of("success"), results);
    }
}
