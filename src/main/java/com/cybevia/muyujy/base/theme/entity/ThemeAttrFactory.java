/*
 * Decides which attribute names the theme layer handles and builds a ThemeAttr after checking that
 * resId names a resource known to the context's Resources.
 */
package com.cybevia.muyujy.base.theme.entity;

import android.content.Context;
import android.content.res.Resources;

/**
 * Creates ThemeAttr objects for the attributes the theme layer can re-apply.
 */
public class ThemeAttrFactory {

    /**
     * Null and unknown names give false; the dimension and padding names pass only when dyncDimen
     * is true.
     */
    public static boolean isSupported(String attrName, boolean dyncDimen) {
        if (attrName == null) {
            return false;
        }
        switch (attrName) {
            case ThemeAttr.TEXT_COLOR:
            case ThemeAttr.BACKGROUND:
            case ThemeAttr.SRC:
            case ThemeAttr.COLOR_CONTROL_ACTIVATED:
            case ThemeAttr.DYNC_VISIBLE:
            case ThemeAttr.DYNC_BACKGROUND:
                return true;
            case ThemeAttr.LAYOUT_WIDTH:
            case ThemeAttr.LAYOUT_HEIGHT:
            case ThemeAttr.PADDING_TOP:
            case ThemeAttr.PADDING_BOTTOM:
                return dyncDimen;
            default:
                return false;
        }
    }

    /**
     * Returns null when resId is not a resource of the app.
     */
    public static ThemeAttr create(Context context, String attrName, int resId) {
        // Zero is never a valid resource id, so it is rejected before any lookup.
        if (context == null || resId == 0) {
            return null;
        }
        String type;
        try {
            // getResourceTypeName throws NotFoundException for an unknown id, and that becomes a
            // null result here.
            type = context.getResources().getResourceTypeName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        return new ThemeAttr(attrName, resId, type);
    }
}
