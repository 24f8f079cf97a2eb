/*
 * Activity base class that installs a ThemeLayoutInflater factory into its own LayoutInflater
 * during onCreate, so views inflated afterwards can be re-themed. It registers with the
 * ThemeManager singleton, and on a theme change it re-themes tracked views and updates the status
 * bar's dark mode. Listeners and views added through ThemeViewListener are passed to the factory,
 * which exists only after onCreate.
 */
package com.cybevia.muyujy.base.theme;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.listener.ThemeViewListener;
import com.cybevia.muyujy.base.theme.loader.ThemeLayoutInflater;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.statubar.StatusBarHelper;

import java.lang.reflect.Field;

@SuppressLint("Registered")
public class ThemeFragmentActivity extends AppCompatActivity implements ThemeChangeListener, ThemeViewListener {

    public LayoutInflater mInflater;
    public ThemeLayoutInflater mFactory;

    @Override
    public void addThemeView(ThemeChangeListener themeView) {
        mFactory.addThemeListener(themeView);
    }

    @Override
    public void addThemeView(View view, String resName, int type) {
        mFactory.applyThemeAttr(this, view, resName, type);
    }


    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        // Falls back to the framework inflater until one has been stored, which is also how
        // onCreate obtains it the first time.
        return mInflater == null ? super.getLayoutInflater() : mInflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.w("ThemeFragmentActivity 1");
        // The listener is registered before the factory exists, so theme callbacks are expected
        // only after onCreate finishes.
        ThemeManager.getInstance().addListener(this);
        mInflater = getLayoutInflater();

        // The factory receives the inflater's current Factory2, captured before it is replaced
        // below.
        mFactory = new ThemeLayoutInflater(mInflater, mInflater.getFactory2());
        try {
            // Factory replacement mirrors ThemeFragment: clear the "set" flag up to API 28,
            // otherwise write both factory fields; failures are only logged.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Field field2 = LayoutInflater.class.getDeclaredField("mFactorySet");
                field2.setAccessible(true);
                field2.setBoolean(mInflater, false);
                LayoutInflaterCompat.setFactory2(mInflater, mFactory);
            } else {
                Field field2 = LayoutInflater.class.getDeclaredField("mFactory2");
                field2.setAccessible(true);
                field2.set(mInflater, mFactory);

                Field field = LayoutInflater.class.getDeclaredField("mFactory");
                field.setAccessible(true);
                field.set(mInflater, mFactory);
            }
        } catch (Exception e) {
            Logger.d("TAG_ThemeFragmentActivity", "onAttach: " + e.getMessage());
        }
        Logger.w("ThemeFragmentActivity 2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().removeListener(this);
        mFactory.clearThemes();
    }

    @Override
    public void onThemeChanged(boolean isDefault) {
        mFactory.applyThemeToViews(isDefault);
        // Status bar dark mode follows whether the current theme defines the status-cover flag.
        StatusBarHelper.applyDarkMode(this, ThemeUtils.needsStatusCover());
    }

    /**
     * A stored inflater replaces what getLayoutInflater returns; before onCreate it also becomes
     * the one that receives the factory.
     */
    public void setlayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

}
