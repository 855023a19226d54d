// Stand-in for androidx.percentlayout (on Google Maven only): sizes children by layout_widthPercent / layout_heightPercent of the parent.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A small version of the real helper: only width and height percentages (no margins or aspect ratio).
 * The percentages are read from the layout attributes {@code layout_widthPercent} / {@code layout_heightPercent}
 * (e.g. {@code app:layout_heightPercent="50%"}), or set in code on {@link PercentLayoutInfo}.
 */
public class PercentLayoutHelper {

    /** Layout params that carry a {@link PercentLayoutInfo}. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** The percentages of one child; a negative value means "not set". */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;

        /** The child's own width/height, put back after each measure pass. */
        int preservedWidth;
        int preservedHeight;

        public PercentLayoutInfo() {
        }
    }

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Reads the percent attributes; null if the child has none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            float value;
            if ("layout_widthPercent".equals(name)) {
                value = parseFraction(attrs.getAttributeValue(i));
                if (value >= 0) {
                    info = info == null ? new PercentLayoutInfo() : info;
                    info.widthPercent = value;
                }
            } else if ("layout_heightPercent".equals(name)) {
                value = parseFraction(attrs.getAttributeValue(i));
                if (value >= 0) {
                    info = info == null ? new PercentLayoutInfo() : info;
                    info.heightPercent = value;
                }
            }
        }
        return info;
    }

    /** "50%" -> 0.5; "0.5" -> 0.5; anything unreadable -> -1. */
    static float parseFraction(String text) {
        if (text == null) {
            return -1f;
        }
        String s = text.trim();
        boolean percent = false;
        if (s.endsWith("%p")) {
            s = s.substring(0, s.length() - 2);
            percent = true;
        } else if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1);
            percent = true;
        }
        try {
            float v = Float.parseFloat(s);
            return percent ? v / 100f : v;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /** Sets each child's width/height from its percentages of the host's size (before the host measures). */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            info.preservedWidth = params.width;
            info.preservedHeight = params.height;
            if (info.widthPercent >= 0) {
                params.width = Math.round(width * info.widthPercent);
            }
            if (info.heightPercent >= 0) {
                params.height = Math.round(height * info.heightPercent);
            }
        }
    }

    /** Puts back the children's own width/height (after the host measured). */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            if (info.widthPercent >= 0) {
                params.width = info.preservedWidth;
            }
            if (info.heightPercent >= 0) {
                params.height = info.preservedHeight;
            }
        }
    }
}
