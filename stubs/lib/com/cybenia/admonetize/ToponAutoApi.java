// Stand-in for the ad SDK (not served): it loads no ad; every placement reports a failed load or show.
package com.cybenia.admonetize;

/**
 * The ad SDK adapter MainModule registers when ad revenue is enabled. There is no ad network
 * here, so every load ends without a fill.
 */
public class ToponAutoApi extends com.cybenia.modules.adrevenue.EmptyModule {

    public ToponAutoApi() {
        super("-1", "no fill");
    }
}
