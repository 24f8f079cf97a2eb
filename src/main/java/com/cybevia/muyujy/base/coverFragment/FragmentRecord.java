/*
 * Describes one fragment in the cover stack: its instance, class name, arguments and saved state.
 * A static name-to-class registry, guarded by the FragmentRecord class lock, lets the class be
 * looked up again by name. Building a record from a fragment registers that fragment's class.
 * destroyFragment runs the teardown callbacks in view, destroy, detach order and then drops the
 * instance.
 */
package com.cybevia.muyujy.base.coverFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class FragmentRecord {

    public String fragmentClassName = null;
    public BaseFragment fragment = null;
    public Bundle arguments = null;
    public Bundle savedState = null;

    public static HashMap<String, Class> fragmentRegistry = new HashMap<String, Class>();

    public FragmentRecord() {
    }

    /**
     * The arguments are captured once here, so arguments the fragment receives later are not
     * reflected.
     */
    public FragmentRecord(BaseFragment baseFragment) {
        fragment = baseFragment;
        fragmentClassName = fragment.getClass().getName();
        synchronized (FragmentRecord.class) {
            fragmentRegistry.put(fragmentClassName, fragment.getClass());
        }
        arguments = fragment.getArguments();
    }

    public static void clearRegistry() {
        synchronized (FragmentRecord.class) {
            fragmentRegistry.clear();
        }
    }

    public static Class getRegisteredClass(String className) {
        if (className == null) return null;
        synchronized (FragmentRecord.class) {
            return fragmentRegistry.get(className);
        }
    }

    public static void registerClass(String className, Class fragmentClass) {
        if (null == className || null == fragmentClass)
            return;
        synchronized (FragmentRecord.class) {
            fragmentRegistry.put(className, fragmentClass);
        }
    }

    public Bundle getArguments() {
        return arguments;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Returns null when the name was never registered or the registry has been cleared.
     */
    public Class getFragmentClass() {
        synchronized (FragmentRecord.class) {
            return fragmentRegistry.get(fragmentClassName);
        }
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public Bundle getSavedState() {
        return this.savedState;
    }

    /**
     * Calls the teardown callbacks directly, in the reverse order of creation.
     */
    public void destroyFragment() {
        if (fragment != null) {
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }
        fragment = null;
    }

    /**
     * Keeps the previous saved state when the fragment writes nothing, so an empty save does not
     * erase earlier state.
     */
    public void saveState(Fragment f) {
        Bundle state;
        state = new Bundle();
        f.onSaveInstanceState(state);
        if (state.isEmpty() == false) {
            savedState = state;
        }
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

}
