/*
 * Fragment base class that inflates its views through a cloned LayoutInflater carrying a
 * ThemeLayoutInflater factory, so inflated views can be re-themed later. The inflater and factory
 * are created on attach, and the fragment registers with the ThemeManager singleton; theme changes
 * are handed to the factory. Views and listeners added through ThemeViewListener go straight to
 * that factory, so they are only usable after onAttach.
 */
package com.cybevia.muyujy.base.theme;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.listener.ThemeViewListener;
import com.cybevia.muyujy.base.theme.loader.ThemeLayoutInflater;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.Logger;

import java.lang.reflect.Field;

public class ThemeFragment extends Fragment implements ThemeViewListener, ThemeChangeListener {

    public LayoutInflater mInflater;
    public ThemeLayoutInflater mFactory;


    @Override
    public void addThemeView(ThemeChangeListener themeView) {
        mFactory.addThemeListener(themeView);
    }

    @Override
    public void addThemeView(View view, String resName, int type) {
        mFactory.applyThemeAttr(getActivity(), view, resName, type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both are created only when still null, so an inflater passed to setLayoutInflater before
        // attach is kept, and the factory is built from it.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(activity).cloneInContext(activity);
        }

        if (mFactory == null) {
            mFactory = new ThemeLayoutInflater(mInflater, mInflater.getFactory2());
        }

        try {
            // A LayoutInflater accepts a factory only once, so up to API 28 the "set" flag is
            // cleared before installing the factory; on newer versions both factory fields are
            // written directly. If reflection fails, the error is logged and inflation proceeds
            // without the theme factory.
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
            Logger.d("TAG_ThemeFragment", "onAttach: " + e.getMessage());
        }
        // Registration is removed in both onDestroy and onDetach, and removal happens before the
        // factory's themed views are cleared.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ThemeManager.getInstance().removeListener(this);
        mFactory.clearThemes();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Returning the cloned inflater makes the fragment's view inflation go through the theme
        // factory.
        return mInflater;
    }


    @Override
    public void onThemeChanged(boolean isDefault) {
        mFactory.applyThemeToViews(isDefault);
    }

    /**
     * Only takes effect for factory setup when called before onAttach.
     */
    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

}
