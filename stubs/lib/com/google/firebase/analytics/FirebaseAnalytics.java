// Stand-in for Firebase Analytics (not on Maven Central): records the events it is given in memory (nothing is sent).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** Standard event names (the real library's values). */
    public static final class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String LEVEL_UP = "level_up";
        public static final String PURCHASE = "purchase";

        private Event() {
        }
    }

    /** Standard parameter names (the real library's values). */
    public static final class Param {
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }

    /** One logged event: its name and a copy of its parameters (null if none were given). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> logged = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records the event (name and a copy of the bundle). */
    public void logEvent(String name, Bundle params) {
        synchronized (logged) {
            logged.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
        }
    }

    /** TEST-ONLY: a copy of the events logged so far, oldest first. Nothing in the SDK's main code calls this. */
    public static List<LoggedEvent> testLoggedEvents() {
        synchronized (logged) {
            return Collections.unmodifiableList(new ArrayList<>(logged));
        }
    }

    /** TEST-ONLY: forgets the events logged so far. */
    public static void testClearLoggedEvents() {
        synchronized (logged) {
            logged.clear();
        }
    }
}
