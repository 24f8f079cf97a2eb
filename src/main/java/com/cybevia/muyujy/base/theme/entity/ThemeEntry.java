package com.cybevia.muyujy.base.theme.entity;

import android.view.View;

import com.cybevia.muyujy.base.theme.loader.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A themed view and its themed attributes.
 */
public class ThemeEntry {

    public WeakReference<View> view;
    public List<ThemeAttr> attrs = new ArrayList<>();
    /** Theme modes (ThemeManager.MODE_* bits) the view follows. */
    public int mode;

    /**
     * Applies the attributes when the current mode is one the view follows, or in normal mode, where
     * the app's own values come back.
     */
    public void apply(boolean refresh) {
        ThemeManager tm = ThemeManager.getInstance();
        if (tm.isNormalMode() || (tm.getCurrentMode() & mode) != 0) {
            applyNow(refresh);
        }
    }

    public void applyNow(boolean refresh) {
        View v = view == null ? null : view.get();
        if (v == null) {
            return;
        }
        for (ThemeAttr attr : attrs) {
            attr.apply(v, refresh);
        }
    }

    /** Applies the size and padding attributes again. */
    public void applyDelayed(boolean refresh) {
        View v = view == null ? null : view.get();
        if (v == null) {
            return;
        }
        for (ThemeAttr attr : attrs) {
            if (attr.isDimen()) {
                attr.apply(v, refresh);
            }
        }
    }

    public boolean isDyncDimen() {
        for (ThemeAttr attr : attrs) {
            if (attr.isDimen()) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        attrs.clear();
        if (view != null) {
            view.clear();
        }
    }
}
