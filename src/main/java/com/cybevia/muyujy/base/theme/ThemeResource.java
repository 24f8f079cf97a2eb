/*
 * Abstract base for theme resource sources: subclasses supply drawables, bitmaps and colors by
 * resource id. Shared helpers inspect the app's own resource entries, using the file path behind
 * an id to tell nine-patch from XML and to get the bare file name. Skin callbacks other than
 * onSkinApply default to no-ops.
 */
package com.cybevia.muyujy.base.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.theme.entity.ThemeEntry;

import java.util.ArrayList;

public abstract class ThemeResource implements ThemeProvider {
    public static String defaultPrefix = "";
    public String path;
    public DrawableLoader drawableLoader;
    public String skinName;
    public Context context;
    public ArrayList<ThemeEntry> entries;
    /**
     * Scratch value reused and overwritten by isNinePatch, isXml and getResourceName; it must be
     * assigned before any of them is called.
     */
    public TypedValue typedValue;

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.equals("");
    }

    public BitmapFactory.Options getDecodeOptions () {
        BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Sources are treated as 240 dpi and scaled to the screen, for example density 3.0 gives a
        // 480 target and doubles the size, while density 1.5 gives 240 and no scaling.
        options.inDensity = 240;
        options.inTargetDensity = (int) (context.getResources().getDisplayMetrics().density * 160);
        options.inScaled = true;

        return options;
    }

    public abstract boolean exists(String resname);
    public abstract void preload(String resname);
    public abstract Drawable getDefaultDrawable (int resId);

    public abstract Drawable getDrawable(int resId);
    public abstract Bitmap getBitmap (int resId);
    public abstract Bitmap getScaledBitmap(int resId);
    public Bitmap getBitmapById(int resId) {
        return null;
    }
    public Bitmap getBitmapFromPath(String path, int resId) {
        return null;
    }
    public abstract int getColor(int resId);
    public abstract boolean hasColor(int resId);
    public abstract boolean isDrawable(int id);

    @Override
    public void onSkinSelected(String currentSkinName) {
    }

    @Override
    public void onSkinUpdated(String targetPackage) {
    }

    @Override
    public void onSkinRemoved(String targetPackage) {
    }


    public boolean isNinePatch(int id) {
        String path = "";
        // Resolving references fills the value's string with the resource's file path, which is
        // empty for ids with no file.
        AppState.getAppContext().getResources().getValue(id, typedValue, true);
        if (!isEmpty(typedValue.string)) {
            path = (String) typedValue.string;
        }
        if (!path.endsWith(".9.png")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isXml(int id) {
        String path = "";
        Resources resources = AppState.getAppContext().getResources();
        resources.getValue(id, typedValue, true);

        if (!isEmpty(typedValue.string)) {
            path = (String) typedValue.string;
        }

        if (path.endsWith(".xml")) {
            return true;
        } else {
            return false;
        }
    }

    public String getResourceName (int id) {
        String path = "";
        Resources resources = AppState.getAppContext().getResources();
        resources.getValue(id, typedValue, true);

        if (!isEmpty(typedValue.string)) {
            path = (String) typedValue.string;
        }
        String resName = "";
        if (!isEmpty(path)) {
            // Keeps only the last path segment, for example "res/drawable/icon.9.png" gives
            // "icon.9.png"; with no path the result is empty.
            resName = path.substring(path.lastIndexOf("/") + 1, path.length());
        }
        return resName;
    }
}
