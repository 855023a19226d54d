package app.sdk.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

    private static final List<String> TYPES = Arrays.asList(
            "id", "string", "drawable", "layout", "anim", "style", "color", "raw", "dimen", "array", "mipmap");

    /**
     * Looks a resource up by type and name; 0 when absent. Callers that pass (name, type) get the
     * same answer.
     */
    public static int getResId(Context context, String type, String name) {
        if (!TYPES.contains(type) && TYPES.contains(name)) {
            String t = name;
            name = type;
            type = t;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The value of the string resource with that name, "" when absent. */
    public static String getString(Context context, String name) {
        int id = getResId(context, "string", name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
