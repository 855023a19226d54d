/*
 * Checks that ConfigReader answers from the ini file packaged in assets, falls back to the
 * caller's default when a key is absent or the context is null, and lets a value pushed by the
 * server replace what the file says.
 */
package app.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cybenia.base.tools.parmas.ConfigKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ConfigReader reads the packaged assets/aldsdkconf.ini; the server's values win over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigReaderTest {

    @Test
    public void readsThePackagedIniAndFallsBackToTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:18090/", ConfigReader.readConfig(context, ConfigKey.SDK_URL, ""));
        assertEquals("331", ConfigReader.getChannelId(context));
        // A key the file lacks and a null context both give back the default passed in, here
        // "none".
        assertEquals("none", ConfigReader.readConfig(context, "NO_SUCH_KEY", "none"));
        assertEquals("none", ConfigReader.readConfig(null, ConfigKey.SDK_URL, "none"));
    }

    @Test
    public void serverConfigOverridesTheFile() {
        Context context = RuntimeEnvironment.getApplication();
        // The first false read shows the file has no such key; after updateServerConfig the same
        // call returns true, so the server value is read ahead of the file.
        assertFalse(ConfigReader.getBoolean(context, "ENABLE_NOTHING", false));
        ConfigReader.updateServerConfig("ENABLE_NOTHING", true);
        assertTrue(ConfigReader.getBoolean(context, "ENABLE_NOTHING", false));
    }
}
