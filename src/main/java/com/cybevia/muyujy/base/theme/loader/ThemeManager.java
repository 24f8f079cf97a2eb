/*
 * Holds the app-wide theme state: the current mode as bit flags, the loaded skin Resources and its
 * path, and a list of weakly held change listeners. switchTheme either restores the app's
 * resources on the calling thread or hands off to loadSkinAsync, which builds a Resources object
 * from a skin package file on ThreadPool. applyResources then posts the result to the main thread,
 * installs it in ThemeResourceHelper, saves mode and path to AppPrefs and notifies listeners.
 * getInstance creates the single instance lazily, and its constructor restores the saved theme;
 * the remaining getters forward resource lookups to ThemeResourceHelper.
 */
package com.cybevia.muyujy.base.theme.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.listener.ThemeLoadListener;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.threadpool.ThreadPool;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThemeManager {
    /**
     * Modes are distinct bits, so a view's themeMode can combine them and be tested against
     * currentMode with a bitwise AND.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_COLOR = 1;
    public static final int MODE_NIGHT = 2;
    public static final int MODE_SKIN = 4;

    /**
     * AppPrefs keys for the saved mode, the skin path and the main color.
     */
    public static final String KEY_THEME_MODE = "themeMode";
    public static final String KEY_THEME_PATH = "themePath";
    public static final String KEY_THEME_COLOR = "themeColor";

    /**
     * The constructor checks saved skin paths against only the first two of these names.
     */
    public static final String THEME_CLASSIC_WHITE = "经典白";
    public static final String THEME_CLASSIC_WOOD = "经典木纹";
    public static final String THEME_LOG_SIMPLE = "原木简约";
    public static final String THEME_SPRING_2019 = "2019新春";
    public static final String THEME_COLORFUL_PINK = "缤纷粉";
    public static final String THEME_MUGWORT_GREEN = "艾绿";
    public static final String THEME_CYAN_BLUE = "青蓝";
    public static final String THEME_PEBBLE_GRAY = "鹅卵灰";
    public static final String THEME_SPRING_2018 = "2018新春";
    private Context context;
    private ThemeResourceHelper themeResourceHelper;
    private Resources skinResources;
    private String skinPath;
    /**
     * Starts at MODE_NORMAL and is changed only in applyResources and switchTheme.
     */
    private int currentMode;
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    public static Object LOCK = new Object();
    @SuppressLint("StaticFieldLeak")
    public static volatile ThemeManager instance;
    /**
     * Created on the first addListener and null until then. As a CopyOnWriteArrayList it lets
     * notification iterate while listeners are added or removed.
     */
    public List<WeakReference<ThemeChangeListener>> themeListeners;

    /**
     * Restores the saved theme from AppPrefs. With a saved mode of normal nothing is loaded and
     * currentMode stays MODE_NORMAL.
     */
    public ThemeManager() {
        this.context = MApplication.getInstance();
        themeResourceHelper = new ThemeResourceHelper(MApplication.getInstance());
        int mode = AppPrefs.getInstance().getInt(KEY_THEME_MODE, MODE_NORMAL);
        if (mode != MODE_NORMAL) {
            //获取当前已设置的主题路径
            String skinPath = AppPrefs.getInstance().getString(KEY_THEME_PATH, null);
            //皮肤路径既不在皮肤目录下也不是asset路径时清除保存的路径
            if (!TextUtils.isEmpty(skinPath) && !skinPath.startsWith(StoragePaths.getSkinsDir())
                    && !skinPath.startsWith("asset://")) {
                // Only the path is cleared; the saved mode is kept, and currentMode stays normal
                // for this run.
                AppPrefs.getInstance().putString(KEY_THEME_PATH, null);
                return;
            }
            // Skin mode is kept only for paths that name one of the two classic skins; any other
            // skin resets both mode and path. An empty path passes this check and goes to
            // switchTheme unchanged.
            if (mode == MODE_SKIN && !TextUtils.isEmpty(skinPath)
                    && !skinPath.contains(THEME_CLASSIC_WHITE)
                    && !skinPath.contains(THEME_CLASSIC_WOOD)) {
                //非预定义皮肤时恢复为正常模式
                AppPrefs.getInstance().putInt(KEY_THEME_MODE, MODE_NORMAL);
                AppPrefs.getInstance().putString(KEY_THEME_PATH, null);
                return;
            }
            //保存的样式模式有值则加载
            switchTheme(mode, skinPath, new ThemeLoadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                    // Called from the main thread; it falls back to normal mode without a
                    // listener.
                    getInstance().switchTheme(ThemeManager.MODE_NORMAL, null, null);
                }
            });
        }
    }

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 回调监听
     *
     * @param refresh 是否需要刷新缓存
     */
    public void notifyThemeChanged(boolean refresh) {
        if (themeListeners == null) {
            return;
        }
        // Cleared references are skipped but not removed here; removeListener prunes them.
        for (WeakReference<ThemeChangeListener> listener : themeListeners) {
            ThemeChangeListener themeListener = listener != null ? listener.get() : null;
            if (themeListener != null) {
                themeListener.onThemeChanged(refresh);
            }
        }
    }

    /**
     * 加载主题数据
     */
    private void loadSkinAsync(final String path, final int mode, final ThemeLoadListener listener) {
        // onStart runs on the caller's thread and loading runs on ThreadPool. An exception there
        // is logged and reported to the listener as a failed load.
        if (listener != null) {
            listener.onStart();
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String skinPkgPath = path;
                    String skinDir = StoragePaths.getSkinsDir();
                    if (skinPkgPath.startsWith("asset://")) {
                        String assetName = path.substring("asset://".length());
                        CommonUtils.copyAssetFile(context, assetName, skinDir, assetName);
                        skinPkgPath = skinDir + assetName;
                    }
                    // A missing file is reported as a failed load.
                    if (!new File(skinPkgPath).exists()) {// 是否存在文件
                        applyResources(null, listener, mode, path);
                        return;
                    }
                    // 反射创建AssetManager和  Resources对象
                    AssetManager assetManager = AssetManager.class.newInstance();
                    Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                    Logger.log("season", "skinPkgPath:" + skinPkgPath);
                    addAssetPath.invoke(assetManager, skinPkgPath);

                    Resources res = context.getResources();
                    Resources skinResource = new Resources(assetManager,
                            res.getDisplayMetrics(),
                            res.getConfiguration());
                    //判断主色调资源是否获取成功
                    int colorId = ThemeResourceHelper.getColorIdValue(skinResource, R.color.theme_color);
                    // The skin is accepted only when getColorIdValue returns a positive value for
                    // R.color.theme_color; anything else counts as a failed load.
                    if (colorId <= 0) {
                        applyResources(null, listener, mode, path);
                        return;
                    }
                    applyResources(skinResource, listener, mode, path);

                } catch (Exception e) {
                    Logger.logError(e);
                    applyResources(null, listener, mode, path);
                }
            }
        });
    }

    /**
     * 应用皮肤资源
     */
    public void applyResources(final Resources skinResource, final ThemeLoadListener listener, final int mode, final String path) {
        // All state changes happen on the main thread. currentMode takes the requested mode even
        // on failure, but path is taken and mode and path are saved only on success.
        MApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // On failure skinResources becomes null, and that null is handed to
                // ThemeResourceHelper before the listener's onFailed runs.
                skinResources = skinResource;
                themeResourceHelper.clearCache(false);
                themeResourceHelper.setResources(skinResources);
                themeResourceHelper.refresh();
                currentMode = mode;
                if (skinResources != null) {
                    skinPath = path;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    //颜色模式下再次设置主色调
                    if (currentMode == MODE_COLOR) {
                        int savedColor = AppPrefs.getInstance().getInt(KEY_THEME_COLOR, 0);
                        setThemeColor(savedColor);
                    } else {
                        notifyThemeChanged(true);
                    }
                    //皮肤和颜色模式切换后的状态保存在这里
                    AppPrefs.getInstance().putInt(KEY_THEME_MODE, currentMode);
                    AppPrefs.getInstance().putString(KEY_THEME_PATH, skinPath);
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });

    }

    /**
     * 切换主题色调
     *
     * @param color
     */
    public void setThemeColor(int color) {
        //设置主色调
        themeResourceHelper.setThemeColor(color);
        // Listeners are told with refresh false before the color is persisted.
        notifyThemeChanged(false);
        AppPrefs.getInstance().putInt(KEY_THEME_COLOR, color);
    }

    /**
     * Forwards the values as given; no listener is notified.
     */
    public void setColorValues(int... colors) {
        themeResourceHelper.setColorValues(colors);
    }

    public Resources getSkinResources() {
        return skinResources;
    }

    public String getSkinPath() {
        return skinPath;
    }

    /**
     * 切换主题
     *
     * @param mode     主题模式
     * @param path     主题路径
     * @param listener 加载结果回调
     */
    public void switchTheme(int mode, String path, ThemeLoadListener listener) {
        // Color and night loads start only when the mode differs from currentMode; a repeated
        // request returns without calling the listener. Skin loads always restart, so a new skin
        // path can replace the current one. Normal mode reports success at once, before anything
        // changes.
        if (mode != MODE_NORMAL) {
            if (mode == MODE_COLOR || mode == MODE_NIGHT) {
                if (mode != currentMode) {
                    loadSkinAsync(path, mode, listener);
                }
                return;
            }
            if (mode == MODE_SKIN) {
                loadSkinAsync(path, mode, listener);
                return;
            }
        } else if (listener != null) {
            listener.onSuccess();
        }
        // Reached for normal mode and for values that are not a single known bit, such as 3. The
        // app's own Resources are installed synchronously and stored as skinResources. Only the
        // mode is saved; the saved path is left as it was.
        if (mode != currentMode) {
            themeResourceHelper.clearCache(true);
            Resources resources = skinResources = context.getResources();
            themeResourceHelper.setResources(resources);
            themeResourceHelper.refresh();
            currentMode = mode;
            notifyThemeChanged(true);
            AppPrefs.getInstance().putInt(KEY_THEME_MODE, currentMode);
        }
    }

    /**
     * 注册监听器
     *
     * @param listener
     */
    public void addListener(ThemeChangeListener listener) {
        // The list is created lazily, and a listener already present by identity is not added
        // twice.
        if (themeListeners == null) {
            themeListeners = new CopyOnWriteArrayList<>();
        }
        try {
            if (!containsListener(listener)) {
                themeListeners.add(new WeakReference<>(listener));
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        if (themeListeners == null) {
            return;
        }
        // Removal also drops every cleared reference in the same pass.
        if (containsListener(listener)) {
            removeDeadListener(listener);
        }
    }

    private boolean containsListener(ThemeChangeListener listener) {
        for (WeakReference<ThemeChangeListener> wf : themeListeners) {
            if (wf != null && wf.get() == listener) {
                return true;
            }
        }
        return false;
    }

    private void removeDeadListener(ThemeChangeListener listener) {
        // Walks backwards so that removing index i does not shift entries not yet visited.
        for (int i = themeListeners.size() - 1; i >= 0; i--) {
            WeakReference<ThemeChangeListener> wf = themeListeners.get(i);
            if (wf == null || wf.get() == null || wf.get() == listener) {
                themeListeners.remove(i);
            }
        }
    }

    /**
     * The lookups below all forward to ThemeResourceHelper, which holds the Resources last set by
     * applyResources or switchTheme.
     */
    public boolean isColorDefined(int resId) {
        return themeResourceHelper.hasColor(resId);
    }

    public int getColor(int resId) {
        return themeResourceHelper.getColor(resId);
    }

    public ColorStateList getColorStateList(int resId) {
        return themeResourceHelper.getColorStateList(resId);
    }

    public int getColorValue(int resId) {
        return themeResourceHelper.getColorValue(resId);
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(resId, false);
    }

    public Drawable getDrawable(int resId, boolean useCache) {
        return themeResourceHelper.getDrawable(resId, useCache);
    }

    public int getIdentifier(String resName, String resType) {
        return themeResourceHelper.getIdentifier(resName, resType);
    }

    public int getIntValue(int resId) {
        return themeResourceHelper.getIntValue(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return themeResourceHelper.getDimensionPixelSize(resId);
    }

    public String getStringValue(int resId) {
        return themeResourceHelper.getStringValue(resId);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    @Deprecated
    public boolean isLightMode() {
        // True for normal and night modes only.
        return (currentMode == MODE_NORMAL || currentMode == MODE_NIGHT);
    }

    //是否正常模式
    public boolean isNormalMode() {
        return currentMode == MODE_NORMAL;
    }
}
