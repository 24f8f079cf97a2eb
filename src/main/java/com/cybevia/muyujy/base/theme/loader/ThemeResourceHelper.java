package com.cybevia.muyujy.base.theme.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.tools.Logger;

/**
 * Answers resource lookups for ThemeManager. Callers always pass the app's own resource ids; when
 * a skin is loaded, the id is matched by type and name in the skin's Resources, and the app's own
 * value is used when the skin lacks it.
 */
public class ThemeResourceHelper {

    private final Context context;
    private final Resources appResources;
    private Resources resources;
    /** Colour of theme_color chosen in colour mode; 0 when none. */
    private int themeColor;
    /** Colour overrides set by setColorValues, keyed by resource id. */
    private final SparseIntArray colorOverrides = new SparseIntArray();
    private final SparseIntArray colorCache = new SparseIntArray();
    private final SparseArray<Drawable.ConstantState> drawableCache = new SparseArray<>();

    public ThemeResourceHelper(Context context) {
        this.context = context;
        this.appResources = context.getResources();
        this.resources = appResources;
    }

    /**
     * The id in skinResources of the app resource resId (same type and name), or 0.
     */
    public static int getColorIdValue(Resources skinResources, int resId) {
        if (skinResources == null) {
            return 0;
        }
        try {
            Context app = MApplication.getInstance();
            Resources res = app.getResources();
            return skinResources.getIdentifier(res.getResourceEntryName(resId),
                    res.getResourceTypeName(resId), app.getPackageName());
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * @param all also drops the theme colour and the colour overrides
     */
    public synchronized void clearCache(boolean all) {
        colorCache.clear();
        drawableCache.clear();
        if (all) {
            themeColor = 0;
            colorOverrides.clear();
        }
    }

    public synchronized void setResources(Resources res) {
        resources = res == null ? appResources : res;
    }

    /** Drops cached colours, so the next reads come from the current resources. */
    public synchronized void refresh() {
        colorCache.clear();
    }

    public synchronized void setThemeColor(int color) {
        themeColor = color;
        colorCache.clear();
    }

    /**
     * Overrides colour resources: pairs of (resource id, colour), e.g. (R.color.a, 0xFF112233).
     */
    public synchronized void setColorValues(int... values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i + 1 < values.length; i += 2) {
            colorOverrides.put(values[i], values[i + 1]);
        }
        colorCache.clear();
    }

    private boolean skinHas(int resId) {
        return resources != appResources && getColorIdValue(resources, resId) != 0;
    }

    private int resolveId(int resId) {
        if (resources == appResources) {
            return resId;
        }
        int id = getColorIdValue(resources, resId);
        return id != 0 ? id : resId;
    }

    private Resources resFor(int resId) {
        return skinHas(resId) ? resources : appResources;
    }

    private Integer overrideFor(int resId) {
        if (themeColor != 0 && isThemeColor(resId)) {
            return themeColor;
        }
        int index = colorOverrides.indexOfKey(resId);
        return index >= 0 ? colorOverrides.valueAt(index) : null;
    }

    private boolean isThemeColor(int resId) {
        try {
            return "theme_color".equals(appResources.getResourceEntryName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * For a colour: whether the current resources define it. For a bool (flags such as
     * theme_need_add_statuscover): its value.
     */
    public synchronized boolean hasColor(int resId) {
        try {
            String type = appResources.getResourceTypeName(resId);
            if ("bool".equals(type)) {
                return resFor(resId).getBoolean(resolveId(resId));
            }
            if (overrideFor(resId) != null) {
                return true;
            }
            if (resources == appResources) {
                return true;
            }
            return skinHas(resId);
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public synchronized int getColor(int resId) {
        Integer override = overrideFor(resId);
        if (override != null) {
            return override;
        }
        int index = colorCache.indexOfKey(resId);
        if (index >= 0) {
            return colorCache.valueAt(index);
        }
        int color = getColorValue(resId);
        colorCache.put(resId, color);
        return color;
    }

    public synchronized ColorStateList getColorStateList(int resId) {
        Integer override = overrideFor(resId);
        if (override != null) {
            return ColorStateList.valueOf(override);
        }
        try {
            return resFor(resId).getColorStateList(resolveId(resId), null);
        } catch (Resources.NotFoundException e) {
            Logger.logError(e);
            return null;
        }
    }

    /** The colour as the current resources define it, without theme colour or overrides. */
    public synchronized int getColorValue(int resId) {
        try {
            return resFor(resId).getColor(resolveId(resId), null);
        } catch (Resources.NotFoundException e) {
            Logger.logError(e);
            return 0;
        }
    }

    public synchronized Drawable getDrawable(int resId, boolean useCache) {
        if (useCache) {
            Drawable.ConstantState state = drawableCache.get(resId);
            if (state != null) {
                return state.newDrawable(appResources);
            }
        }
        try {
            Drawable drawable = resFor(resId).getDrawable(resolveId(resId), null);
            if (drawable != null && drawable.getConstantState() != null) {
                drawableCache.put(resId, drawable.getConstantState());
            }
            return drawable;
        } catch (Resources.NotFoundException e) {
            Logger.logError(e);
            return null;
        }
    }

    /** The app's id of the resource with this name and type, or 0. */
    public int getIdentifier(String resName, String resType) {
        return appResources.getIdentifier(resName, resType, context.getPackageName());
    }

    public synchronized int getIntValue(int resId) {
        try {
            return resFor(resId).getInteger(resolveId(resId));
        } catch (Resources.NotFoundException e) {
            Logger.logError(e);
            return 0;
        }
    }

    public synchronized String getStringValue(int resId) {
        try {
            return resFor(resId).getString(resolveId(resId));
        } catch (Resources.NotFoundException e) {
            Logger.logError(e);
            return null;
        }
    }

    public synchronized int getDimensionPixelSize(int resId) {
        try {
            return resFor(resId).getDimensionPixelSize(resolveId(resId));
        } catch (Resources.NotFoundException e) {
            Logger.logError(e);
            return 0;
        }
    }
}
