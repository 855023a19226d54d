// Stand-in for androidx.browser custom tabs (on Google Maven only): launchUrl opens the page with a plain ACTION_VIEW intent.
package androidx.browser.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    public static final int SHARE_STATE_DEFAULT = 0;
    public static final int SHARE_STATE_ON = 1;
    public static final int SHARE_STATE_OFF = 2;

    /** The intent that launchUrl starts (ACTION_VIEW; the uri is set at launch). */
    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    /** Starts ACTION_VIEW for {@code url} (a new task when the context is not an Activity). */
    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final class Builder {
        private int shareState = SHARE_STATE_DEFAULT;

        public Builder() {
        }

        /** Kept as an extra only; a plain browser has no share action to hide. */
        public Builder setShareState(int shareState) {
            if (shareState < SHARE_STATE_DEFAULT || shareState > SHARE_STATE_OFF) {
                throw new IllegalArgumentException("Invalid value for the shareState argument");
            }
            this.shareState = shareState;
            return this;
        }

        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", shareState);
            return new CustomTabsIntent(intent);
        }
    }
}
