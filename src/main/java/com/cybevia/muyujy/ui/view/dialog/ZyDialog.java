/*
 * Builds a dialog window from a ZyDialogBuilder. The constructor copies the builder's listeners
 * and flags. It then either installs the caller's content view as is, or inflates the base
 * container, styles it and inserts the custom view. Last, it writes gravity, size, animation and
 * flags into the window attributes. Views in the custom view tagged with markClickable or
 * markItemClickable are wired to the dialog's listeners while the view is attached. Show, cancel
 * and dismiss post messages through AppState and notify the lifecycle listener, and
 * dispatchKeyEvent gives the key callback first refusal on every key event.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.ui.view.NightShadowLinearLayout;

import static com.cybevia.muyujy.ui.view.dialog.ZyDialogBuilder.UNSET;

public class ZyDialog extends Dialog {

    /**
     * Host context from the builder; show checks it and skips showing when it is an Activity that
     * is finishing.
     */
    public final Context context;
    /**
     * Not final: when the builder supplies no content view, this is replaced by the outermost view
     * of the inflated base container.
     */
    public View contentView;
    /**
     * Either the builder's preset custom view or a view inflated from its layout resource; null
     * when neither was given.
     */
    public final View customView;
    public final Object data;
    public final OnDialogViewListener clickListener;
    public final OnListItemClickListener itemClickListener;
    public final OnDialogKeyListener keyListener;
    public final OnWindowFocusChangedListener focusListener;
    public final OnDialogStateListener lifecycleListener;

    /**
     * Read in show: when true, immersive system UI flags are applied after the window appears.
     */
    public boolean immersive;
    /**
     * Kept here because onTouchEvent makes its own outside-touch decision; the overridden
     * setCanceledOnTouchOutside keeps it in step with Dialog.
     */
    public boolean canceledOnTouchOutside;

    public ZyDialog(ZyDialogBuilder builder) {
        super(builder.getContext(), builder.getThemeResId());
        this.context = builder.getContext();
        this.data = builder.getData();
        this.contentView = builder.getContentView();
        this.customView = builder.createView();

        setOnKeyListener(builder.getKeyListener());
        // Both calls go through the overrides below, which wrap the listeners; the dismiss wrapper
        // reads lifecycleListener only when dismiss fires, so assigning that field a few lines
        // later is still seen.
        setOnCancelListener(builder.getOnCancelListener());
        setOnDismissListener(builder.getOnDismissListener());
        this.clickListener = builder.getClickListener();
        this.itemClickListener = builder.getItemClickListener();
        this.lifecycleListener = builder.getLifecycleListener();
        this.keyListener = builder.getKeyCallback();
        this.focusListener = builder.getFocusListener();
        this.immersive = builder.isTranslucent();
        this.canceledOnTouchOutside = builder.isCancelableOutside();
        setCanceledOnTouchOutside(builder.isCancelableOutside());
        setCancelable(builder.isCancelable());
        boolean preAttached;
        if (contentView != null) {
            setContentView(contentView);
            preAttached = true;
        } else {
            // With no caller content view, the base layout is inflated and its outermost container
            // becomes contentView, which receives background, shadow, margins, padding and the
            // custom view.
            setContentView(R.layout.zydialog_base_container);
            contentView = findViewById(R.id.zydialog_outmost_container);
            preAttached = false;
        }
        if (!preAttached) {
            try {
                // A failure here is only logged, and setup continues without the background.
                contentView.setBackgroundResource(builder.getBackgroundRes());
            } catch (Throwable e) {
                Logger.log("log", e.getMessage());
            }
            // The cast requires the base layout's outermost container to be a
            // NightShadowLinearLayout; setShadow on the builder gives both offsets one value,
            // default 0.
            NightShadowLinearLayout shadow = (NightShadowLinearLayout) contentView;
            shadow.setShadow(builder.getShadowX(), builder.getShadowY());
            if (builder.hasMargins()) {
                ViewGroup.LayoutParams baseLp = contentView.getLayoutParams();
                // Without existing params, MATCH_PARENT on both axes is used; otherwise the
                // existing params must be FrameLayout params for the cast to succeed.
                FrameLayout.LayoutParams baseParams =
                        baseLp == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : (FrameLayout.LayoutParams) baseLp;
                int[] margins = builder.getMargins();
                // Array order is left, top, right, bottom, as filled by the builder.
                baseParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
                contentView.setLayoutParams(baseParams);
            }
            if (builder.hasPadding()) {
                int[] p = builder.getPadding();
                contentView.setPadding(p[0], p[1], p[2], p[3]);
            }
            // Reached only for the base container; a caller-supplied content view is used as is
            // and the custom view is not inserted.
            attachCustomView(builder.getLayoutParams());
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = builder.getGravity();
        // UNSET width is derived from gravity: exactly Gravity.CENTER gives WRAP_CONTENT, and the
        // default BOTTOM (or CENTER combined with other bits) gives MATCH_PARENT.
        if (builder.getWidth() == UNSET) {
            if (builder.getGravity() == Gravity.CENTER) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            lp.width = builder.getWidth();
        }
        // UNSET height is MATCH_PARENT only when setMatchParentHeight(true) was called, otherwise
        // WRAP_CONTENT.
        if (builder.getHeight() == UNSET) {
            if (builder.isMatchParentHeight()) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            lp.height = builder.getHeight();
        }
        // Each optional attribute below is written only when it differs from UNSET; otherwise the
        // theme's value stays.
        if (builder.getFormat() != UNSET) {
            lp.format = builder.getFormat();
        }
        if (builder.getSoftInputMode() != UNSET) {
            lp.softInputMode = builder.getSoftInputMode();
        }
        if (builder.isAnimationEnabled()) {
            // resolveAnimation returns the explicit animation style, or one picked from gravity.
            lp.windowAnimations = builder.resolveAnimation();
        }
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it.
        if (builder.isTranslucentStatus() && Build.VERSION.SDK_INT >= 19) {
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // dimAmount is a float, so UNSET is compared as -9527.0f.
        if (builder.getDimAmount() != UNSET) {
            lp.dimAmount = builder.getDimAmount();
        }
        if (builder.getX() != UNSET) {
            lp.x = builder.getX();
        }
        if (builder.getY() != UNSET) {
            lp.y = builder.getY();
        }
        if (builder.hasExtraFlags()) {
            // Lets the window extend past screen bounds and keeps it from taking input focus.
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // The attributes object is a copy until it is passed back here; without this call none of
        // the changes above apply.
        getWindow().setAttributes(lp);
    }

    /**
     * Binds tagged listeners before adding the custom view to the base layout's view container;
     * the builder's layout params, when present, replace the view's own.
     */
    private void attachCustomView(FrameLayout.LayoutParams lp) {
        if (customView == null) {
            return;
        }
        ViewGroup container = (ViewGroup) contentView.findViewById(R.id.zydialog_view_container);
        if (lp != null) {
            customView.setLayoutParams(lp);
        }
        bindListenersRecursive(customView);
        container.addView(customView);
    }

    /**
     * Depth-first: children are visited last to first, then the view itself. List views are not
     * descended into because their rows come from an adapter, but the list itself is still checked
     * for an item-click tag.
     */
    private void bindListenersRecursive(View root) {
        if (root == null) {
            return;
        }
        if (root instanceof ViewGroup && !(root instanceof android.widget.AbsListView)) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                bindListenersRecursive(group.getChildAt(i));
            }
        }
        bindTaggedListener(root);
    }

    /**
     * Hides the navigation bar at once and re-applies hide-navigation and fullscreen, plus
     * immersive-sticky on API 19+, on each system UI visibility change, so bars revealed by the
     * user are hidden again.
     */
    private void applyImmersive(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int delay = Build.VERSION.SDK_INT >= 19 ?
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        window.getDecorView().setSystemUiVisibility(delay);
                    }
                });
    }

    public static ZyDialogBuilder builder(Context ctx) {
        return new ZyDialogBuilder(ctx);
    }

    /**
     * Values stored under R.id.zydialog_tag_listener by the mark methods and read back by
     * bindTaggedListener.
     */
    public static final int TAG_CLICK = 1;
    public static final int TAG_ITEM_CLICK = 2;

    /**
     * Must be called before build: tags are read only while the custom view is attached in the
     * constructor.
     */
    static public void markClickable(View v) {
        if (v == null) {
            return;
        }
        v.setTag(R.id.zydialog_tag_listener, TAG_CLICK);
    }

    static public void markItemClickable(View v) {
        if (v == null) {
            return;
        }
        v.setTag(R.id.zydialog_tag_listener, TAG_ITEM_CLICK);
    }

    /**
     * Views whose id equals UNSET, or that carry no tag, are skipped. A tag that does not unbox to
     * int leaves tag at -1, so nothing is bound. An item-click tag has effect only on an
     * AbsListView.
     */
    private void bindTaggedListener(View v) {
        if (v.getId() == UNSET) {
            return;
        }
        if (v.getTag(R.id.zydialog_tag_listener) == null) {
            return;
        }

        int tag = -1;
        try {
            tag = (int) v.getTag(R.id.zydialog_tag_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tag == TAG_CLICK && clickListener != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onDialogView(ZyDialog.this, view);
                }
            });
        } else if (tag == TAG_ITEM_CLICK && itemClickListener != null) {
            if (v instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) v).setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int index, long ld) {
                                itemClickListener.onItemClick(ZyDialog.this, adapterView, view, index, ld);
                            }
                        });
            }
        }
    }

    /**
     * Coordinates are relative to the decor view. For example, with a 1080×600 decor, a touch at
     * y=-20 or y=650 counts as outside.
     */
    private boolean isOutsideTouch(MotionEvent ev, View root) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return x < 0 || y < 0 || x > root.getWidth() || y > root.getHeight();
    }

    @Override
    public void dismiss() {
        // Any Throwable from super.dismiss is logged instead of propagating to the caller.
        try {
            super.dismiss();
        } catch (Throwable e) {
            Logger.log("log", e.getMessage());
        }
    }

    /**
     * Returning true consumes the event, so Dialog's default key handling, including the back key
     * cancelling, does not run.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The callback sees each key event once here; onKeyDown does not invoke it again.
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public View getCustomView() {
        return customView;
    }

    public Context getHostContext() {
        return context;
    }

    public Object getData() {
        return data;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Affects only later show calls; a window already shown keeps its flags.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyListener has already seen this event in dispatchKeyEvent.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives touches no view consumed. It cancels only when the dialog is showing, the touch is
     * outside the decor view and outside cancelling is on, and it returns true only in that case.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Window w = getWindow();
        if (w == null) {
            return false;
        }
        View root = w.getDecorView();
        if (root != null && isShowing() && isOutsideTouch(event, root) && canceledOnTouchOutside) {
            cancel();
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded after Dialog's own handling; the listener receives only the focus flag, not
        // the dialog.
        if (focusListener != null) {
            focusListener.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Each cancel runs the caller's listener, if any, then posts message 920008 through AppState;
     * passing null still installs the wrapper that posts it.
     */
    @Override
    public void setOnCancelListener(@Nullable final OnCancelListener listener) {
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
                AppState.sendEmptyMessage(920008);
            }
        });
    }

    /**
     * Order on dismiss: caller listener, then lifecycle listener, then the AppState message.
     */
    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                if (lifecycleListener != null) {
                    lifecycleListener.onDismiss(ZyDialog.this);
                }
                AppState.sendEmptyMessage(920008);
            }
        });
    }

    @Override
    public void show() {
        // A finishing Activity is skipped silently, and no lifecycle callback is made.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The window is shown non-focusable and made focusable only after the immersive flags are
        // set on its decor view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        try {
            super.show();
            AppState.sendEmptyMessage(1800000);
            if (immersive) {
                applyImmersive(getWindow());
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable e) {
            Logger.log("log", e.getMessage());
        }
        // Above API M, and only when DeviceInfo.isEmuiDevice returns true, the light-status-bar
        // flag is added to the decor's current visibility flags rather than replacing them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && DeviceInfo.isEmuiDevice()) {
            int flags = getWindow()
                            .getDecorView()
                            .getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        if (lifecycleListener != null) {
            lifecycleListener.onShow(this);
        }
    }
}
