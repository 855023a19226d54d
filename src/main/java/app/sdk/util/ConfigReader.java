/*
 * Looks up string settings by key from a properties file in the app's assets, with values pushed
 * through updateServerConfig taking priority over the file. Every readConfig call reopens and
 * parses the asset file. The server map is static and shared by all callers. The typed getters all
 * route through readConfig, so they inherit its default and trimming rules.
 */
package app.sdk.util;

import android.content.Context;

import com.cybenia.common.util.futils.FLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigReader {

    private static String configFileName = "aldsdkconf.ini";
    /** Values the server's init answer sets; they win over the file. */
    private static final Map<String, String> serverConfig = new HashMap<>();

    public static String readConfig(Context context, String key, String defValue) {
        // With no context the default is returned without consulting serverConfig either.
        if(context==null) {
            FLogger.e("readConfigFromFile context is null");
            return defValue;
        }


        String value = "";
        try {
            Properties p = loadProperties(context, configFileName);
            value = p.getProperty(key, "");
        } catch(IOException e) {
            e.printStackTrace();
        }
        // The server value replaces the file value even when the file could not be read; an empty
        // server value still falls back to defValue below.
        if (serverConfig.containsKey(key)) {
            value = serverConfig.get(key);
        }

        if(value==null || value.length()==0) {
            FLogger.d("no key: " + key);
            return defValue;
        } else {
            // Surrounding whitespace is trimmed, e.g. " 1001 " yields "1001".
            return value.trim();
        }
    }

    private static Properties loadProperties(Context context, String fileName) throws IOException{
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            p.load(in);
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if(in!=null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return p;
    }



    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // parseBoolean accepts only "true" in any letter case; values such as "yes" or "1" give
        // false.
        return Boolean.parseBoolean(readConfig(context, key, String.valueOf(defValue)));
    }

    public static void updateServerConfig(String key, Object value) {
        // String.valueOf turns a null value into the text "null", which readConfig then returns
        // because it is non-empty.
        serverConfig.put(key, String.valueOf(value));
    }

    public static String getAppId(Context context) {
        return readConfig(context, "GAME_APPID", "");
    }
    public static String getChannelId(Context context) {
        return readConfig(context, "GAME_CHANNELID", "");
    }
    public static String getGameId(Context context) {
        return readConfig(context, "GAME_GAMEID", "");
    }
}
