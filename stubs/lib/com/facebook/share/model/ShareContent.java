// Stand-in for the Facebook SDK (not served by the package registry): what a share dialog shares.
package com.facebook.share.model;

public abstract class ShareContent {
    /** Whether there is nothing to share. */
    public abstract boolean isEmpty();
}
