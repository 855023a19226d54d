package com.cybenia.modules.adrevenue.adapter;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad placement as the game sees it: load it, ask whether it is ready, then show it.
 */
public interface AdRevenueView {
    void load(Activity activity);

    void show(String scene);

    void show(String scene, ViewGroup viewGroup);

    boolean isReady();
}
