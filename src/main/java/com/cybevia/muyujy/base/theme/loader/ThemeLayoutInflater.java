/*
 * Acts as a LayoutInflater factory that builds views from XML tags and records which of their
 * attributes must follow the app theme. onCreateView lets the delegate factory try first and then
 * constructs the view by reflection. Only tags that carry a themeMode attribute in the theme
 * namespace go on to parseThemeAttrs, which turns resource references into ThemeAttr items held in
 * one ThemeEntry per view. themedViews and themeChangeListeners are the shared state that
 * applyThemeToViews walks on a theme change and that clearThemes empties afterwards. Views and
 * listeners are stored as weak references.
 */
package com.cybevia.muyujy.base.theme.loader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.theme.ThemeFragmentActivity;
import com.cybevia.muyujy.base.theme.entity.ThemeAttr;
import com.cybevia.muyujy.base.theme.entity.ThemeAttrFactory;
import com.cybevia.muyujy.base.theme.entity.ThemeEntry;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.tools.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("TryWithIdenticalCatches")
public class ThemeLayoutInflater implements LayoutInflater.Factory2 {

    /**
     * Matches the two-argument View constructor that XML inflation uses, so createViewByName can
     * only build view classes that declare (Context, AttributeSet).
     */
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class<?>[]{Context.class, AttributeSet.class};
    /**
     * Reflected constructors keyed by the bare tag name passed in and shared by every instance, so
     * each class is looked up only once.
     */
    public static final HashMap<String, Constructor<? extends View>> CONSTRUCTOR_CACHE = new HashMap<>();
    /**
     * Packages tried in this order for tag names without a dot, such as TextView or WebView.
     */
    public static final String[] VIEW_PACKAGE_PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    /**
     * One argument array reused for every reflective construction; both slots are overwritten
     * before each newInstance call.
     */
    public final Object[] constructorArgs = new Object[2];
    /**
     * Attributes read from a style when enableDyncDimen is true. parseThemeAttrs maps TypedArray
     * indices back to names by position, so this order must match its switch cases 0 to 7.
     */
    public static final int[] THEME_ATTRS_DYNC = {
            android.R.attr.textColor, android.R.attr.background, android.R.attr.src,
            android.R.attr.layout_width, android.R.attr.layout_height,android.R.attr.paddingTop,
            android.R.attr.paddingBottom,android.R.attr.colorControlActivated
    };
    /**
     * Attribute set used when the flag is off. Here index 3 is colorControlActivated, which is why
     * case 3 in parseThemeAttrs checks enableDyncDimen.
     */
    public static final int[] THEME_ATTRS_BASIC = {
            android.R.attr.textColor, android.R.attr.background, android.R.attr.src,
            android.R.attr.colorControlActivated
    };
    /**
     * One ThemeEntry per view, keyed by the view's hashCode, so registering the same view again
     * replaces or extends its entry.
     */
    public HashMap<Integer, ThemeEntry> themedViews = new HashMap<>();
    /**
     * Weakly held listeners that applyThemeToViews notifies; cleared references are skipped but
     * stay in the set until clearThemes.
     */
    public HashSet<WeakReference<ThemeChangeListener>> themeChangeListeners = new HashSet<>();

    public LayoutInflater inflater;
    public LayoutInflater.Factory delegateFactory = null;
    /**
     * Main-thread handler used for the delayed second refresh of dimensions.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The inflater is used for fallback creation and ViewStub setup. The factory may be null; when
     * set, it gets the first chance at every tag.
     */
    public ThemeLayoutInflater(LayoutInflater inflater,LayoutInflater.Factory factory) {
        this.inflater = inflater;
        this.delegateFactory = factory;
    }

    /**
     * Second attempt, used only for themed tags when createViewByName produced nothing. It goes
     * through LayoutInflater.createView and returns null on any exception, including a class that
     * is not found.
     */
    private View createViewFallback(Context context, String name, AttributeSet attrs) {
        try {
            View view = null;
            // A name without a dot is a framework widget: the android.view prefix is tried only
            // for the plain View tag, then android.widget and android.webkit.
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view = inflater.createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    view = inflater.createView(name, "android.widget.", attrs);
                }
                if (view == null) {
                    view = inflater.createView(name, "android.webkit.", attrs);
                }
            } else {
                view = inflater.createView(name, null, attrs);
            }
            // Whenever this path is taken, the inflater is handed to a ThemeFragmentActivity host.
            if (context instanceof ThemeFragmentActivity) {
                ((ThemeFragmentActivity) context).setlayoutInflater(inflater);
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the class through the application class loader, prefixing the name when a prefix is
     * given, e.g. "android.widget." + "Button". Any failure, such as a missing class or
     * constructor, yields null.
     */
    private View createViewByName(String name, String prefix,
                                  Context context, AttributeSet attrs) {
        Constructor<? extends View> constructor = CONSTRUCTOR_CACHE.get(name);
        try {
            if (constructor == null) {
                Class<? extends View> clazz = MApplication.getInstance()
                        .getClassLoader()
                        .loadClass((prefix != null) ? (prefix + name) : name)
                        .asSubclass(View.class);

                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                constructor.setAccessible(true);
                // Cached under the bare name, so later lookups skip both class loading and
                // prefixing.
                CONSTRUCTOR_CACHE.put(name, constructor);
            }

            Object[] args = constructorArgs;
            constructorArgs[0] = context;
            args[1] = attrs;

            final View view = constructor.newInstance(args);
            // A ViewStub inflates its target later; giving it this inflater makes that later
            // inflation go through the same inflater. The setter exists only from API 16.
            if (view instanceof ViewStub) {
                final ViewStub stub = (ViewStub) view;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    stub.setLayoutInflater(inflater);
                }
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析themeAttrs
     */
    private void parseThemeAttrs(final Context context, AttributeSet attrs, final View view, int mode) {
        // Collects ThemeAttr items from three kinds of attributes. The first is a style reference,
        // whose resolved values are read through obtainStyledAttributes. The second is a supported
        // attribute whose value is a resource reference. The third is the custom dyncVisible and
        // dyncBackground attributes, which name integer and string resources. Each item is tagged
        // with the view's mode bits before it is stored.
        List<ThemeAttr> themeAttrs = new ArrayList<>();
        // Opt-in flag from the theme namespace, false when absent. It widens the attribute set to
        // sizes and paddings and is also passed to ThemeAttrFactory.isSupported.
        boolean enableDyncDimen = attrs.getAttributeBooleanValue("http://schemas.android.com/android/theme", "enableDyncDimen", false);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            ThemeAttr item;
            if (attrName.equals("style")) {
                // getIndex returns the position in the requested array, not the attribute id, and
                // only for attributes that actually have a value.
                TypedArray a = context.obtainStyledAttributes(attrs, enableDyncDimen ? THEME_ATTRS_DYNC : THEME_ATTRS_BASIC);
                for (int j = 0; j < a.length(); j++) {
                    int attr = a.getIndex(j);
                    switch (attr) {
                        case 0:
                            attrName = "textColor";
                            break;
                        case 1:
                            attrName = "background";
                            break;
                        case 2:
                            attrName = "src";
                            break;
                        case 3:
                            // Index 3 means layout_width in the DYNC array but
                            // colorControlActivated in the BASIC array. For example, a style that
                            // sets only colorControlActivated yields index 7 with the flag on and
                            // index 3 with it off.
                            attrName = enableDyncDimen ? "layout_width" : "colorControlActivated";
                            break;
                        case 4:
                            attrName = "layout_height";
                            break;
                        case 5:
                            attrName = "paddingTop";
                            break;
                        case 6:
                            attrName = "paddingBottom";
                            break;
                        case 7:
                            attrName = "colorControlActivated";
                            break;
                    }
                    try {
                        // Zero means the value is not a resource reference, such as a literal
                        // color or size, so there is nothing to re-resolve later.
                        int attrId = a.getResourceId(attr, 0);
                        if (attrId == 0) {
                            continue;
                        }
                        if (ThemeAttrFactory.isSupported(attrName, enableDyncDimen)) {
                            item = ThemeAttrFactory.create(context, attrName, attrId);
                            if (item != null) {
                                item.mode = mode;
                                themeAttrs.add(item);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        Logger.logError(e);
                    }
                }
                // The TypedArray must be recycled after use; this happens after the loop so every
                // index is read first.
                a.recycle();
            } else if (ThemeAttrFactory.isSupported(attrName, enableDyncDimen)
                    && attrValue.startsWith("@")) {
                try {
                    int id = Integer.parseInt(attrValue.substring(1));
                    item = ThemeAttrFactory.create(context, attrName, id);
                    if (item != null) {
                        item.mode = mode;
                        themeAttrs.add(item);
                    }
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                } catch (Resources.NotFoundException e) {
                    Logger.logError(e);
                }
            } else if ("dyncVisible".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // The resource name is taken by dropping the first nine characters, the length
                    // of "@integer/", so "@integer/home_vis" becomes home_vis. It is then looked
                    // up as an integer in the app package; an unknown name gives id 0.
                    int id = context.getResources().getIdentifier(attrValue
                            .substring("@integer/".length()), "integer", context.getPackageName());
                    item = ThemeAttrFactory.create(context, attrName, id);
                    if (item != null) {
                        item.mode = mode;
                        themeAttrs.add(item);
                    }

                    // The visibility is also applied at once from the current theme value, in any
                    // mode. Values other than GONE, VISIBLE or INVISIBLE are ignored.
                    int visValue = ThemeManager.getInstance().getIntValue(id);
                    if (visValue == View.GONE || visValue == View.VISIBLE
                            || visValue == View.INVISIBLE) {
                        view.setVisibility(visValue);
                    }
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                } catch (Resources.NotFoundException e) {
                    Logger.logError(e);
                }
            } else if ("dyncBackground".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // Same name lookup as dyncVisible, but it drops the length of "@string/" and
                    // resolves a string resource. Nothing is applied here beyond registering the
                    // item.
                    int id = context.getResources().getIdentifier(attrValue
                            .substring("@string/".length()), "string", context.getPackageName());
                    item = ThemeAttrFactory.create(context, attrName, id);
                    if (item != null) {
                        item.mode = mode;
                        themeAttrs.add(item);
                    }
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                } catch (Resources.NotFoundException e) {
                    Logger.logError(e);
                }
            }
        }

        // Views with no themable references are not tracked at all.
        if (themeAttrs.size() > 0) {
            final ThemeEntry entry = new ThemeEntry();
            entry.view = new WeakReference<View>(view);
            entry.attrs = themeAttrs;
            entry.mode = mode;
            themedViews.put(view.hashCode(), entry);

            ThemeManager themeManager = ThemeManager.getInstance();
            // The mode bits must overlap. For example, a view tagged night|color (3) is applied at
            // once under MODE_NIGHT (2) but left alone under MODE_SKIN (4).
            if(!themeManager.isNormalMode() && (themeManager.getCurrentMode()&mode)!=0){
                //主题非正常模式且该view设置了相应主题时立即处理
                entry.applyNow(false);
                // The repeat runs only when the tag opted in and the entry reports a dimension
                // attribute; applyDelayed gets false, just as applyNow did.
                if (enableDyncDimen && entry.isDyncDimen()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            entry.applyDelayed(false);
                        }
                    }, 5);//五毫秒后再刷新一次
                }
            }
        }
    }

    /**
     * Registers one theme attribute for a view created in code rather than from XML. The entry
     * always gets all three mode bits, the new item is appended to any existing ones, and the
     * entry is applied at once with refresh true. A null view or an attribute the factory rejects
     * does nothing.
     */
    public void applyThemeAttr(Context context, View view, String attrName, int attrId) {
        ThemeAttr themeAttr = ThemeAttrFactory.create(context, attrName, attrId);
        if (themeAttr == null || view == null) {
            return;
        }
        ThemeEntry entry = themedViews.get(view.hashCode());
        if (entry == null) {
            entry = new ThemeEntry();
            themedViews.put(view.hashCode(), entry);
        }
        entry.mode = ThemeManager.MODE_COLOR | ThemeManager.MODE_NIGHT | ThemeManager.MODE_SKIN;
        entry.view = new WeakReference<>(view);
        entry.attrs.add(themeAttr);
        entry.apply(true);
    }

    /**
     * Stored weakly, so the caller must keep its own strong reference for the callbacks to
     * continue.
     */
    public void addThemeListener(ThemeChangeListener listener) {
        if (listener != null) {
            themeChangeListeners.add(new WeakReference<>(listener));
            //主动调用一次添加的监听器
            listener.onThemeChanged(true);
        }
    }

    /**
     * Re-applies every tracked entry with the given refresh flag, then calls each live listener
     * with true whatever the flag.
     */
    public void applyThemeToViews(boolean refreshCache) {
        if (themedViews != null && themedViews.size() > 0) {
            for (ThemeEntry entry : themedViews.values()) {
                entry.apply(refreshCache);
            }
        }
        if (themeChangeListeners != null) {
            for (WeakReference<ThemeChangeListener> listener : themeChangeListeners) {
                ThemeChangeListener changeListener = listener != null ? listener.get() : null;
                if (changeListener != null) {
                    changeListener.onThemeChanged(true);
                }
            }
        }
    }

    /**
     * Lets each entry clear itself and drops all listeners; the themedViews map keeps its entries.
     */
    public void clearThemes() {
        if (themedViews != null && themedViews.size() > 0) {
            for (ThemeEntry entry : themedViews.values()) {
                entry.clear();
            }
        }
        if (themeChangeListeners != null) {
            themeChangeListeners.clear();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        if (delegateFactory != null) {
            view = delegateFactory.onCreateView(name, context, attrs);
        }
        // Read before creation because it decides whether the fallback and attribute parsing run
        // at all.
        final String mode = attrs.getAttributeValue("http://schemas.android.com/android/theme", "themeMode");
        if (view == null) {
            if (-1 == name.indexOf('.')) {
                for (String prefix : VIEW_PACKAGE_PREFIXES) {
                    try {
                        view = createViewByName(name, prefix, context, attrs);
                    } catch (Exception e) {
                    }
                }
            } else {
                view = createViewByName(name, null, context, attrs);
            }
        }
        // Untagged views return here, even when null, and are never tracked.
        if (TextUtils.isEmpty(mode))
            return view;
        //未提供跟目录时尝试使用 LayoutInflater 的createView
        if (view == null) {
            view = createViewFallback(context, name, attrs);
        }
        if (view == null) {
            return null;
        }

        // Splits on the literal pipe, so "night|skin" gives MODE_NIGHT | MODE_SKIN = 6. "all" sets
        // 7 and stops reading. Unknown words add nothing, so a tag with only unknown words gets
        // mode 0 and is never applied immediately.
        String modes[] = mode.split("\\|");
        int mod = ThemeManager.MODE_NORMAL;
        for (int i = 0; i < modes.length; i++) {
            if ("night".equals(modes[i])) {
                mod |= ThemeManager.MODE_NIGHT;
            } else if ("color".equals(modes[i])) {
                mod |= ThemeManager.MODE_COLOR;
            } else if ("skin".equals(modes[i])) {
                mod |= ThemeManager.MODE_SKIN;
            } else if ("all".equals(modes[i])) {
                mod = ThemeManager.MODE_COLOR | ThemeManager.MODE_NIGHT | ThemeManager.MODE_SKIN;
                break;
            }
        }
        parseThemeAttrs(context, attrs, view, mod);
        // Custom views that implement ThemeChangeListener are registered as well, so
        // applyThemeToViews calls them on each theme change.
        if (view instanceof ThemeChangeListener) {
            themeChangeListeners.add(new WeakReference<>((ThemeChangeListener) view));
            ThemeChangeListener listener = (ThemeChangeListener)view;
            if(!ThemeManager.getInstance().isNormalMode() && ((ThemeManager.getInstance().getCurrentMode()&mod)!=0) ){
                //若该view设置了相应主题则直接触发主题变化事件,
                //而非正常模式应用主题默认值,方便手动处理
                listener.onThemeChanged(true);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

}
