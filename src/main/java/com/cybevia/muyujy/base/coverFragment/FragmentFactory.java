/*
 * Puts the url into the bundle under "url" without replacing an existing entry, then returns
 * getDefaultFragment's result, which is null.
 */
package com.cybevia.muyujy.base.coverFragment;

import android.os.Bundle;

/**
 * fragment创建工厂
 */
public class FragmentFactory {

    public static BaseFragment createFragment(String url, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!bundle.containsKey("url")) {
            bundle.putString("url", url);
        }
        return getDefaultFragment();
    }

    public static BaseFragment getDefaultFragment() {
        return null;
    }

}
