/*
 * Finds the toolbar in an Activity or view tree, then wires its menu and navigation taps to a
 * ToolbarCallback. Binding must happen before setupToolbar, which uses both the toolbar and the
 * callback.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.activity.ActivityContainer;

/**
 * Toolbar管理器.
 */
public class ToolbarManager {

    public ZYToolbar toolbar;
    public ToolbarCallback callback;
    public boolean initialized;


    /**
     * 绑定到Activity
     */
    public ZYToolbar bindToActivity(ToolbarCallback toolbarCallback, Activity activity) {
        // ActivityContainer hosts get no toolbar: null is returned and nothing is stored.
        if (activity instanceof ActivityContainer) {
            return null;
        }
        // Only the first bind that finds a toolbar stores the callback. Later calls return the
        // cached toolbar and ignore their arguments.
        if (toolbar == null) {
            this.callback = toolbarCallback;
            toolbar = activity.findViewById(R.id.toolbar_layout_id);
        }
        return toolbar;
    }

    public ZYToolbar bindToView(ToolbarCallback toolbarCallback, View root) {
        if (toolbar == null) {
            this.callback = toolbarCallback;
            toolbar = root.findViewById(R.id.toolbar_layout_id);
        }
        return toolbar;
    }

    private void bindListeners() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                callback.onToolMenuItemClick(item);
                // Returns false regardless of the callback's result.
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNavigationClick(v);
            }
        });
    }

    /**
     * 配置Toolbar
     */
    public void setupToolbar(boolean statusBarEnabled) {
        // Runs once; later calls do nothing, even with a different statusBarEnabled.
        if (!initialized) {
            bindListeners();
            toolbar.setStatusBarEnabled(statusBarEnabled);
            callback.assembleToolbar();
            initialized = true;
        }
    }

}
