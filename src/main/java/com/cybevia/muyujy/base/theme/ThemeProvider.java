/*
 * Callback and query contract for skin packages, with shared title and preference-key constants.
 */
package com.cybevia.muyujy.base.theme;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;

public interface ThemeProvider {

    /**
     * Both titles read the same string resource when the interface is first initialized, so the
     * app context must be available by then.
     */
    public static final String defaultTitle = AppState.getStringById(R.string.theme_default_title);
    public static final String fallbackTitle = AppState.getStringById(R.string.theme_default_title);
    public static final String applySkinFlagKey = "apply_skin_flag";

    void onSkinSelected(String targetPackage);
    void onSkinApply(String targetPackage);
    void onSkinUpdated(String targetPackage);
    void onSkinRemoved(String targetPackage);

    boolean hasResource(int resId);
    boolean hasFile(String filename);
}
