/*
 * Collects device, screen, network and identifier facts into static fields and turns them into the
 * shared request parameters, both as a query string and as a key-value map. initDeviceInfo fills
 * build info, screen metrics, channel, stored OAID and identifiers, then builds the cached query
 * string, so callers should run it before reading those fields. A background OAID lookup with
 * timed retries can later replace the stored OAID, persist it and rebuild the cached parameters.
 * The remaining helpers work out navigation-bar presence and size, status-bar height and network
 * codes, caching their results in the same static fields.
 */
package com.cybevia.muyujy.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.monitor.sensor.TFReporter;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.threadpool.ThreadPool;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.ContextUtils;
import com.cybevia.muyujy.tools.DigitEncoder;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.RomUtils;
import com.cybevia.muyujy.tools.StringUtils;
import com.ut.device.UTDevice;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DeviceInfo {
    public static String brand;
    public static String channel;
    public static String deviceKey;
    public static float density;
    public static String model;
    public static String packageName;
    public static ScreenType screenType;
    public static int sdkInt;
    public static int statusBarHeight;
    public static String utdid;
    /**
     * Starts at the error code 99, so callers see 99 until the first refresh in getNetworkCode
     * succeeds.
     */
    public static int networkCodeCache = 99;
    /**
     * Epoch millis of the last network refresh; starting at 0 makes the first getNetworkCode call
     * always refresh.
     */
    public static volatile long lastNetworkCheckTime = 0;
    public static final int ERROR_NETWORK_CODE = 99;
    public static final int MAX_NETWORK_CODE = 100;
    /**
     * Set to -1 here and never changed by the code in this class.
     */
    public static int lastNetworkSubtype = -1;


    /**
     * Holds whatever the first getDeviceIds call in initOaid returned, stored through
     * setLastDeviceIdResult.
     */
    public static int lastDeviceIdResult = -1;
    public static String androidId;
    public static String imei;
    public static String imei2;
    public static String oaid;
    /**
     * Empty while the OAID lookup is fine; set to a message once retries run out.
     */
    public static String oaidError = "";
    public static int screenInch; // 屏幕尺寸
    /**
     * Diagonal in inches before rounding; screenInch is its rounded value.
     */
    public static float screenInchExact;
    public static int screenShortSide; // 短边尺寸
    public static int screenLongSide; // 长边尺寸
    /**
     * Cached level string; once set, getScreenResolutionLevel returns it without recomputing from
     * the current sides.
     */
    public static String screenResolutionLevel; // 屏幕分辨率等级

    public static String osVersion;
    public static final String NAV_BAR_HEIGHT_RES = "navigation_bar_height";
    public static final String NAV_BAR_MIN_SETTING = "navigationbar_is_min";

    public static final int REPORT_P3_DEFAULT = 0;
    public static final int REPORT_P4_DEFAULT = 0;

    /**
     * Looks up a system dimen by name and returns 0 when the platform has no such resource,
     * because getIdentifier then returns 0.
     */
    public static int getDimenPixelSizeByName(Resources res, String name) {
        int ret = 0;
        int resourceId = res.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            ret = res.getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    /**
     * Query string cached by buildCommonParams and returned by getCachedCommonParams until it is
     * rebuilt.
     */
    public static String commonParams;


    /**
     * Buckets the pixel count into a level string. For 720x1280 the product is 921,600, which is
     * at most 1,024,000, giving "16". For 1080x2340 the product is 2,527,200, giving "19".
     */
    public static String getScreenResolutionLevel() {
        if (screenResolutionLevel == null) {
            // Falls back to the resource display metrics when the sides were never filled,
            // ordering width and height into short and long sides.
            if (screenShortSide == 0 || screenLongSide == 0) {
                DisplayMetrics displayMetrics = MApplication.getInstance().getResources().getDisplayMetrics();
                screenShortSide = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
                screenLongSide = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
            }
            int product = screenShortSide * screenLongSide;
            if (product <= 480 * 640) {
                screenResolutionLevel = "10";
            } else if (product <= 720 * 720) {
                screenResolutionLevel = "12";
            } else if (product <= 800 * 1280) {
                screenResolutionLevel = "16";
            } else {
                screenResolutionLevel = "19";
            }
        }
        return screenResolutionLevel;
    }

    /**
     * Returns the navigation bar height in pixels, or 0 for a null activity, a gesture-mode
     * setting or a failed reflective call.
     */
    public static int getNavigationBarHeight(Activity context) {
        int result = 0;
        if (context == null) {
            return result;
        }
        if (AppState.isFullScreenDevice) {
            // 底部导航模式全面屏手机需要特殊处理-即使没展示但也是有的
            return getNavBarSize(context);
        }
        // Vendor-ROM path: reports the system dimen only while the setting says the bar is not
        // minimised, otherwise the method falls through to 0.
        if ((isEmuiDevice()|| RomUtils.isHuaweiRom())
                && Build.VERSION.SDK_INT >= 17) {
            Resources res = context.getResources();
            if (isNavigationBarShown(context)) {
                return getDimenPixelSizeByName(res, NAV_BAR_HEIGHT_RES);
            }
        } else {
            if (isNavigationBarForced(context)) {
                // 全面屏手势模式，没有底部导航栏
                result = 0;
            } else {
                // 用真实尺寸与可用尺寸之差计算导航栏大小
                WindowManager mManager = context.getWindowManager();
                Display mDisplay = mManager.getDefaultDisplay();
                if (null == mDisplay) {
                    return result;
                }
                // 可用区域的高度
                int mOrientationHeight = mDisplay.getHeight();
                // 可用区域的宽度
                int mOrientationWidth = mDisplay.getWidth();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                // Difference of real and usable size along the long axis. For example, a real
                // height of 2340 and a usable height of 2214 in portrait gives 126 pixels.
                try {
                    Class c = Class.forName("android.view.Display");
                    Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                    method.invoke(mDisplay, realDisplayMetrics);
                    int realHeight = realDisplayMetrics.heightPixels;
                    int realWidth = realDisplayMetrics.widthPixels;
                    if (mOrientationHeight > mOrientationWidth) {
                        result = realHeight - mOrientationHeight;
                    } else {
                        result = realWidth - mOrientationWidth;
                    }
                } catch (Exception ex) {
                    Logger.debug("log", ex.getMessage());
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Reads the bar thickness from system dimens: navigation_bar_height when the usable display is
     * taller than wide, navigation_bar_width otherwise.
     */
    public static int getNavBarSize(Activity context) {
        int result;
        WindowManager mManager = context.getWindowManager();
        Display mDisplay = mManager.getDefaultDisplay();
        int mOrientationHeight = mDisplay.getHeight();
        int mOrientationWidth = mDisplay.getWidth();
        if (mOrientationHeight > mOrientationWidth) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } else {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Refreshes the combined code at most once every two minutes. Math.abs also forces a refresh
     * when the clock moves backwards.
     */
    public static int getNetworkCode(Context context) {
        boolean needRefresh = Math.abs(System.currentTimeMillis() - lastNetworkCheckTime) > 2 * 60 * 1000;
        if (needRefresh) {
            try {
                int wifiType = getNetworkCodeOrDefault(context);
                int mobileType = getMobileNetworkType(context);
                // Packs both readings into one int. With a mobile value of 313 and Wi-Fi code 3,
                // the cache becomes 313*100+3 = 31303. Any throwable stores 99 instead, and the
                // timestamp is updated either way.
                networkCodeCache = (mobileType * 100) + wifiType;
            } catch (Throwable ex) {
                networkCodeCache = ERROR_NETWORK_CODE;
            }
            lastNetworkCheckTime = System.currentTimeMillis();
        }
        return networkCodeCache;
    }

    /**
     * Same as getNetworkType but returns -1 up front for a null context.
     */
    public static int getNetworkTypeSafe(Context context) {
        if (context == null) {
            return -1;
        }
        return getNetworkType(context);
    }

    public static int getNetworkType(Context context) {
        return getNetworkTypeFromInfo(context, null);
    }

    /**
     * 网络类型编码：-1 未知，0 CMWAP，1 GPRS，2 UNIWAP，3 WIFI，4 3GWAP，5 3GNET，
     * 8 UNINET，9 CTWAP，10 CTNET，11 LTE
     */
    @SuppressLint("隐私-网络-网络类型")
    public static int getNetworkTypeFromInfo(Context context, NetworkInfo info) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo;
        if (info != null) {
            networkInfo = info;
        } else {
            try {
                networkInfo = cm.getActiveNetworkInfo();
            } catch (Throwable ex) {
                Logger.debug("log", ex.getMessage());
                // 异常时按移动网络处理
                return 1;
            }
        }

        if (networkInfo == null) {
            return -1;
        }
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // wifi网络
                return 3;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络
                String extraInfo = networkInfo.getExtraInfo();
                // A mobile network with no extra info, or with an unrecognised value, counts as
                // code 1. The comparison is lower-cased, so mixed-case values still match.
                if (TextUtils.isEmpty(extraInfo)) {
                    return 1;
                }
                extraInfo = extraInfo.toLowerCase();
                if (extraInfo.equals("cmwap")) {
                    return 0;
                } else if (extraInfo.equals("cmnet")) {
                    return 1;
                } else if (extraInfo.equals("3gwap")) {
                    return 4;
                } else if (extraInfo.equals("3gnet")) {
                    return 5;
                } else if (extraInfo.equals("uniwap")) {
                    return 2;
                } else if (extraInfo.equals("uninet")) {
                    return 8;
                } else if (extraInfo.equals("ctwap")) {
                    return 9;
                } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                    return 10;
                } else if (extraInfo.equals("ctlte")) {
                    return 11;
                } else {
                    return 1;
                }
            } else {
                // A connected network that is neither Wi-Fi nor mobile is reported as 1.
                return 1;
            }
        } else {
            // 这种情况比较复杂，因为可能不止只有一个网络
            NetworkInfo[] all = cm.getAllNetworkInfo();
            if (all == null) {
                return -1;
            }
            for (NetworkInfo ni : all) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String extraInfo = ni.getExtraInfo();
                        if (TextUtils.isEmpty(extraInfo)) {
                            return 1;
                        }
                        extraInfo = extraInfo.toLowerCase();
                        if (extraInfo.equals("cmwap")) {
                            return 0;
                        } else if (extraInfo.equals("cmnet")) {
                            return 1;
                        } else if (extraInfo.equals("3gwap")) {
                            return 4;
                        } else if (extraInfo.equals("3gnet")) {
                            return 5;
                        } else if (extraInfo.equals("uniwap")) {
                            return 2;
                        } else if (extraInfo.equals("uninet")) {
                            return 8;
                        } else if (extraInfo.equals("ctwap")) {
                            return 9;
                        } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                            return 10;
                        } else if (extraInfo.equals("ctlte")) {
                            return 11;
                        } else {
                            return 1;
                        }
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Returns the network class times 100 plus the raw telephony type, or 0 when no context, no
     * manager or an unknown type is found.
     */
    public static int getMobileNetworkType(Context context) {
        int networkClass = 0;
        if (context == null) {
            return 0;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 0;
        }
        int networkType = 0;
        try {
            networkType = telephonyManager.getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                return 0;
            }
            // The class comes from a non-public TelephonyManager method reached by reflection. If
            // that call fails, networkClass stays 0 and only the raw type is returned. For
            // example, type 13 with class 3 gives 313.
            Method getNetworkClassMethod = telephonyManager.getClass().getDeclaredMethod("getNetworkClass", int.class);
            networkClass = (Integer) getNetworkClassMethod.invoke(telephonyManager, networkType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkClass * 100 + networkType;
    }

    public static String getOaidValue() {
        return oaid;
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * Treats the bar as shown for a null context or below API 17. Otherwise it is shown while the
     * global minimise setting is 0, which is also its default.
     */
    public static boolean isNavigationBarShown(Context context) {
        if (null == context || Build.VERSION.SDK_INT < 17) {
            return true;
        }
        return Settings.Global.getInt(context.getContentResolver(), NAV_BAR_MIN_SETTING, 0) == 0;
    }

    /**
     * Compares the usable size with the real size obtained by reflection. In portrait only the
     * height counts; in landscape either axis differing means a bar. If reflection fails, the
     * initial true is kept.
     */
    public static boolean hasNavigationBarByRealSize(Context context) {
        boolean result = true;
        WindowManager mManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mManager.getDefaultDisplay();
        if (null == mDisplay) {
            return false;
        }
        int mOrientationHeight = mDisplay.getHeight();
        int mOrientationWidth = mDisplay.getWidth();
        try {
            Class c = Display.class;
            Method method = c.getMethod("getRealSize", Point.class);
            Point realScreenSize = new Point();
            method.setAccessible(true);
            method.invoke(mDisplay, realScreenSize);
            if (mOrientationHeight > mOrientationWidth) {
                if (realScreenSize.y != mOrientationHeight) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                if (realScreenSize.x != mOrientationWidth
                        || realScreenSize.y != mOrientationHeight) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception ex) {
            Logger.debug("log", ex.getMessage());
        }
        return result;
    }

    /**
     * Synchronized so that concurrent callers do not interleave filling the shared fields. It runs
     * again whenever the screen sides are still zero, even after a first pass.
     */
    synchronized public static void initDeviceInfo(Context context) {
        try {
            if (!initialized || screenShortSide == 0 || screenLongSide == 0) {
                packageName = context.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    packageName = "";
                }
                // Order matters: model and version feed the parameters, the screen pass sets the
                // level and reads the stored OAID, and buildCommonParams uses both. initOaid then
                // sees the stored OAID and can skip the lookup.
                initBuildInfo();
                initScreenAndIds(context);
                buildCommonParams(context);

                initOaid(context);


            }
        } catch (Exception e) {
            Logger.debug("log", e.getMessage());
        }
        // Marked initialized even when a step above threw, so only zero screen sides cause a
        // repeat.
        initialized = true;
    }

    public static void initBuildInfo() {
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        sdkInt = Build.VERSION.SDK_INT;
    }

    /**
     * Set after the first lookup request has been issued, and checked by initOaid so the
     * background lookup starts at most once per process.
     */
    public static boolean miitReported = false;

    public static int miitRetryIndex = 0;

    public static final int MAX_MIIT_RETRY = 5;

    public static MiitHelper miitHelper;
    /**
     * Backoff in milliseconds indexed by the retry count: 0, 3 s, 10 s, 60 s and 180 s, one entry
     * per allowed retry up to MAX_MIIT_RETRY.
     */
    public static long[] miitRetryDelays = new long[]{0, 3 * 1000, 10 * 1000, 60 * 1000, 3 * 60 * 1000};

    /**
     * When an OAID is already known, it is reported and no lookup runs. Otherwise a pool thread
     * asks MiitHelper for ids on API 26 and above, and the result comes back through the listener.
     */
    public static void initOaid(final Context context) {
        if (miitReported) {
            return;
        }
        if (!StringUtils.isEmpty(DeviceInfo.getOaidValue())) {
            oaidError = "";
            reportOaidToServer(oaid);
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        miitRetryIndex = 0;
                        miitHelper = new MiitHelper(new MiitHelper.OaidListener() {
                            @Override
                            public void onOaidSuccess(@NonNull String oaid) {
                                // On success the OAID is stored in the field first, because
                                // buildCommonParams reads it for p28. It is then persisted under
                                // the same prefs key that initScreenAndIds reads, and reported.
                                if (!TextUtils.isEmpty(oaid)) {
                                    oaidError = "";
                                    DeviceInfo.oaid = oaid;
                                    buildCommonParams(AppState.getContext());
                                    AppPrefs.getInstance().putString("sp_key_miithelper_oaid", getOaidValue());
                                    reportOaidResult(getOaidValue());
                                }
                            }

                            @Override
                            public void onOaidError(int errorCode, String errorMsg) {
                                // Error code -1 or five used retries ends the lookup. Otherwise it
                                // sleeps the delay for the current index, but only off the main
                                // thread, increments the index and asks again. Index 0 retries at
                                // once and index 4 waits 180 s.
                                if (errorCode != -1 && getMiitRetryIndex() < MAX_MIIT_RETRY) {
                                    // 按退避时间重试获取
                                    long delay = getMiitRetryDelays()[getMiitRetryIndex()];
                                    if (delay > 0L && Looper.myLooper() != Looper.getMainLooper()) {
                                        try {
                                            Thread.sleep(delay);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    incrementMiitRetryIndex();
                                    getMiitHelper().getDeviceIds(context);
                                } else {
                                    oaidError = "sdk返回无效数据";
                                    reportOaidResult(getOaidValue());
                                }
                            }
                        });
                        setLastDeviceIdResult(getMiitHelper().getDeviceIds(context));
                        // Set once the first request returns, whether or not an OAID arrived, so
                        // later initOaid calls do nothing.
                        miitReported = true;
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    public static void reportOaidResult(String oaid) {
        reportOaidToServer(oaid);
    }


    /**
     * Works out short and long sides, dpi, diagonal, screen type and level from the application's
     * display metrics.
     */
    public static void initDisplayMetrics() {
        DisplayMetrics displayMetrics = MApplication.getInstance().getResources().getDisplayMetrics();
        screenShortSide = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        screenLongSide = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;

        float dpi;
        // Uses ydpi only when it lies within 80 to 120 percent of densityDpi, computed in integer
        // math. For densityDpi 440 the bounds are 352 and 528, so a ydpi of 403.4 is used.
        if (displayMetrics.ydpi > displayMetrics.densityDpi * 4 / 5 && displayMetrics.ydpi < displayMetrics.densityDpi * 6 / 5) {
            dpi = displayMetrics.ydpi;
        } else {
            dpi = displayMetrics.densityDpi;
        }
        // Holds the chosen dpi value, not a scale factor.
        density = dpi;
        // Diagonal pixels over dpi. For 1080x2340 at 403.4 dpi, sqrt(6,642,000) ≈ 2577.2, giving
        // about 6.39 inches, rounded to 6, which is a PHONE.
        screenInchExact = (float) (Math.sqrt(Math.pow(screenShortSide, 2) + Math.pow(screenLongSide, 2)) / dpi);
        screenInch = Math.round(screenInchExact);
        Logger.debug("LOG", "initDisplayMetrics ScreenInch:" + screenInch + "," + screenInchExact + " mScreenWidth:" + screenShortSide +" mScreenHeight:" + screenLongSide);
        screenType = ScreenType.forInch(screenInch);
        screenResolutionLevel = getScreenResolutionLevel();
    }

    /**
     * Fills the channel, screen metrics, Android id (only after the user agreement is accepted)
     * and the OAID last saved in prefs, defaulting to an empty string.
     */
    public static void initScreenAndIds(Context context) {
        if (context == null) {
            return;
        }
        channel = getChannel(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            screenShortSide = windowManager.getDefaultDisplay().getWidth();
            screenLongSide = windowManager.getDefaultDisplay().getHeight();
        }
        // Recomputes both sides from the application display metrics, so those values replace the
        // ones just read from the display.
        initDisplayMetrics();
        if (UserAgreementHelper.isNetWarnAccepted()) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignore) {

            }
        }
        oaid = AppPrefs.getInstance().getString("sp_key_miithelper_oaid", "");

    }

    /**
     * Synchronized entry to the cached string; it is built lazily on first use.
     */
    public static synchronized String getCommonParams(Context context) {
        return getCachedCommonParams(context);
    }

    public static String getCachedCommonParams(Context context) {
        // Built only while empty, so later changes to network, OAID or ids show up only after
        // buildCommonParams runs again.
        if (TextUtils.isEmpty(commonParams)) {
            buildCommonParams(context);
        }
        return commonParams;
    }

    public static boolean initialized = false;


    /**
     * Below API 19, and in landscape, reports no bar. It reports a bar when the display is null or
     * the reflective size call fails.
     */
    public static boolean isNavigationBarPresent(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager mManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mManager.getDefaultDisplay();
            if (null == mDisplay) {
                return true;
            }
            int mOrientationHeight = mDisplay.getHeight();

            int mOrientationWidth = mDisplay.getWidth();
            int realHeight;
            try {
                Class c = Display.class;
                Method method = c.getMethod("getRealSize", Point.class);
                Point realScreenSize = new Point();
                method.setAccessible(true);
                method.invoke(mDisplay, realScreenSize);
                realHeight = realScreenSize.y;
                if (mOrientationHeight <= mOrientationWidth) {
                    return false;
                }
            } catch (Exception ex) {
                Logger.debug("log", ex.getMessage());
                return true;
            }

            boolean hasNavigationBar = false;
            try {
                // A bar seen once is remembered in prefs under HAS_NAVIGATIONBAR, so later calls
                // return true without inspecting views.
                hasNavigationBar = AppPrefs.getInstance().getBoolean("HAS_NAVIGATIONBAR", false);
                if (hasNavigationBar) {
                    return true;
                }
                // Looks for the system navigation bar background view in the current activity's
                // decor view. Any exception here just leaves the flag false.
                hasNavigationBar = AppState.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground) != null;
                if (hasNavigationBar) {
                    AppPrefs.getInstance().putBoolean("HAS_NAVIGATIONBAR", true);
                }
            } catch (Exception e) {
                Logger.debug("log", e.getMessage());
            }
            // Without a cached or visible bar view, a real height equal to the usable height means
            // no bar.
            if (realHeight == mOrientationHeight && !hasNavigationBar) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    /**
     * Loads build.prop from the system root directory and reports whether the vendor API-level key
     * is present. Any read failure returns false.
     */
    public static boolean isEmuiDevice() {
        Properties properties = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        try {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        } catch (Exception e) {
            return false;
        }
        String apiLevel = properties.getProperty("ro.build.hw_emui_api_level", null);
        return apiLevel != null;
    }
    /**
     * Rejects empty values, "0" and two fixed placeholder forms, so only a real-looking OAID
     * passes.
     */
    public static boolean isOaidValid() {
        return !TextUtils.isEmpty(oaid) && !oaid.equals("0") && !oaid.equals("00000000-0000-0000-0000-000000000000") && !oaid.equals("00000000000000000000000000000000");
    }

    public static String getDeviceKey() {
        return deviceKey;
    }

    public static String getDeviceKeyValue() {
        return deviceKey;
    }




    /**
     * From API 29 on, only the cached value is returned and nothing is queried. Earlier versions
     * query only with phone-state permission and an accepted agreement, and an empty result is
     * retried on the next call.
     */
    public static String getImei() {
        if (Build.VERSION.SDK_INT >= 29) {
            return imei;
        }
        if (TextUtils.isEmpty(imei)) {
            try {
                if (PermissionUtils.isPermissionGranted("android.permission.READ_PHONE_STATE") && UserAgreementHelper.isNetWarnAccepted()) {
                    TelephonyManager tm = (TelephonyManager) MApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        try {
                            // Each source sits in its own try, so a throwing call just falls
                            // through to the next. Slot APIs are tried before the older
                            // getDeviceId forms.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                imei = tm.getImei(0);
                                imei2 = tm.getImei(1);
                            }
                        } catch (Throwable t) {

                        }
                        try {
                            if (TextUtils.isEmpty(imei2)) {
                                imei2 = tm.getDeviceId(1);
                            }
                        } catch (Throwable t) {

                        }
                        try {
                            if (TextUtils.isEmpty(imei)) {
                                imei = tm.getDeviceId(0);
                            }
                        } catch (Throwable t) {

                        }
                        try {
                            if (TextUtils.isEmpty(imei)) {
                                imei = tm.getDeviceId();
                            }
                        } catch (Throwable t) {

                        }
                        // Copies slot two into the main value when only the second id was found,
                        // then trims whitespace from both.
                        if (TextUtils.isEmpty(imei) && !TextUtils.isEmpty(imei2)) {
                            imei = imei2;
                        }
                        if (!TextUtils.isEmpty(imei)) {
                            imei = imei.trim();
                        }
                        if (!TextUtils.isEmpty(imei2)) {
                            imei2 = imei2.trim();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("DeviceInfor", e);
            }
        }
        return imei;
    }

    /**
     * Calls getImei first so that imei2 is filled by the same query.
     */
    public static String getImei2() {
        getImei();
        return imei2;
    }

    @Nullable
    public static String getAndroidId() {
        // Read lazily, only after the agreement is accepted. It stays null until then.
        if (TextUtils.isEmpty(androidId) && UserAgreementHelper.isNetWarnAccepted()) {
            try {
                androidId = Settings.Secure.getString(AppState.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignore) {

            }
        }

        return androidId;
    }

    /**
     * 系统设置中是否开启了全面屏手势（隐藏底部虚拟按键）
     */
    public static boolean isNavigationBarForced(Context context) {
        // Checks the brand-specific key in Global, then System, then Secure settings. The first
        // non-zero value means gesture mode is on.
        int value = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            // navigationbar_is_min=1->没有底部导航
            // navigationbar_is_min=0->有底部导航
            value = Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0);
            if (value == 0) {
                value = Settings.System.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0);
            }
            if (value == 0) {
                value = Settings.Secure.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0);
            }
        }
        return value != 0;
    }

    /**
     * Maps Build.BRAND, compared case-insensitively, to the settings key that brand uses for its
     * gesture mode. Empty or unlisted brands use NAV_BAR_MIN_SETTING.
     */
    public static String getNavigationBarSettingKey() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return NAV_BAR_MIN_SETTING;
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return NAV_BAR_MIN_SETTING;
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("Redmi")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("Meitu")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("GIONEE")) {
            return "gesture_replace_navigation_bar";
        } else if (brand.equalsIgnoreCase("OnePlus")) {
            return "oneplus_fullscreen_gesture_type";
        }
        return NAV_BAR_MIN_SETTING;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Cached only when positive, so a 0 result is computed again on the next call.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        statusBarHeight = ContextUtils.getStatusBarHeight(context, ContextUtils.getDefaultStatusBarHeight(context));
        return statusBarHeight;
    }

    /**
     * Rebuilds the cached query string from channel info, screen level, ids, network code and
     * build values. Only model and OS version are URL-encoded here, and utdid is already encoded
     * by getUtdid.
     */
    public static void buildCommonParams(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("pc=10");

        builder.append("&p2=" + ChannelInfo.channel);

        builder.append("&p3="+ChannelInfo.defaultChannelId);
        builder.append("&p4="+ChannelInfo.defaultProductId);

        // build p5
        String p5 = screenResolutionLevel;
        if (TextUtils.isEmpty(p5)) {
            p5 = getScreenResolutionLevel();
        }
        builder.append("&p5=" + p5);

        builder.append("&p7=" + DigitEncoder.encodeString(getUtdid(context)));
        builder.append("&p16=" + CommonUtils.urlEncodeUtf8(model));
        // build p21
        int p21 = getNetworkCode(context);
        builder.append("&p21=" + p21);
        builder.append("&p22=" + CommonUtils.urlEncodeUtf8(osVersion));
        builder.append("&p25=" + getStatusBarHeight(context));
        builder.append("&p26="  + sdkInt);
        // A null OAID is written as the text null by Java string concatenation.
        builder.append("&p28="  + oaid);
        builder.append("&p29="  + ChannelInfo.appKey);
        builder.append("&p30=" + DigitEncoder.encodeString(getImei()));
        builder.append("&p31=" + DigitEncoder.encodeString(getAndroidId()));
        builder.append("&p33=com.cybevia.muyujy");
        builder.append("&p34=" + Build.BRAND);

        // Channel extras go after the fixed keys. A key equal to a fixed one therefore appears
        // twice in the string.
        Map<String, String> extras = ChannelInfo.channelExtras;
        if (extras != null && extras.size()>0) {
            Set<String> keys = extras.keySet();
            if (keys!=null) {
                for (String key:keys) {
                    builder.append("&" + key + "=" + extras.get(key));
                }
            }

        }
        commonParams = builder.toString();
    }
    /**
     * Maps the unknown type -1, or a null context, to ERROR_NETWORK_CODE 99 so it fits the packed
     * network code.
     */
    public static int getNetworkCodeOrDefault(Context context) {
        if (context == null) {
            return ERROR_NETWORK_CODE;
        }
        int rtn = getNetworkType(context);

        rtn = rtn == -1 ? ERROR_NETWORK_CODE : rtn;
        return rtn;
    }

    /**
     * Cached after the first non-empty lookup. An empty result is looked up again on each call.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = ContextUtils.getChannel(context);
        return channel;
    }

    /**
     * Builds a fresh map on every call with no caching. Unlike the string it has no pc or p26,
     * extras overwrite fixed keys with the same name, and the user id is added last so it wins
     * over any "user" extra.
     */
    public static ArrayMap<String, String> getCommonParamMap(Context context) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("p2", ChannelInfo.channel);

        map.put("p3", ChannelInfo.defaultChannelId);
        map.put("p4", ChannelInfo.defaultProductId);

        String p5 = screenResolutionLevel;
        if (TextUtils.isEmpty(p5)) {
            p5 = getScreenResolutionLevel();
        }
        map.put("p5", p5);

        map.put("p7", DigitEncoder.encodeString(getUtdid(context)));
        map.put("p16", CommonUtils.urlEncodeUtf8(model));
        map.put("p21", String.valueOf(getNetworkCode(context)));
        map.put("p22", CommonUtils.urlEncodeUtf8(osVersion));
        map.put("p25", String.valueOf(getStatusBarHeight(context)));
        map.put("p28", oaid);
        map.put("p29", ChannelInfo.appKey);
        map.put("p30", DigitEncoder.encodeString(getImei()));
        map.put("p31", DigitEncoder.encodeString(getAndroidId()));
        map.put("p33", "com.cybevia.muyujy");
        map.put("p34", Build.BRAND);

        Map<String, String> extras = ChannelInfo.channelExtras;
        if (extras != null && extras.size()>0) {
            Set<String> keys = extras.keySet();
            if (keys!=null) {
                for (String key:keys) {
                    map.put(key,extras.get(key));
                }
            }

        }

        map.put("user", AccountManager.getInstance().getUserId());
        return map;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * Without phone-state permission and an accepted agreement, a fixed placeholder is returned
     * and nothing is cached. Otherwise the id is fetched once, URL-encoded and cached. A failure
     * stores an empty string, which makes the next call try again.
     */
    public static String getUtdid(Context context) {
        if (PermissionUtils.isPermissionGranted("android.permission.READ_PHONE_STATE") && UserAgreementHelper.isNetWarnAccepted()) {
            if (TextUtils.isEmpty(utdid)) {
                try {
                    utdid = UTDevice.getUtdid(context);
                    utdid = CommonUtils.urlEncodeUtf8(utdid);
                } catch (Exception e) {
                    utdid = "";
                    Logger.warn("Could not get device id");
                }
            }
            return utdid;
        } else {
            return "ffffffffffffffffffffffff";
        }
    }



    /**
     * Reads live metrics on each call, so the width follows the current orientation, unlike the
     * cached short and long sides.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Fills the metrics lazily when the long side is still 0.
     */
    public static int getScreenLongSide() {
        if (0 == screenLongSide) {
            initDisplayMetrics();
        }
        return screenLongSide;
    }

    /**
     * The first two checks use the rounded inch and the rest use the exact value. An exact 4.6
     * rounds to 5, fails the check below 5 and lands in FIVE. An exact 3.6 rounds to 4 and becomes
     * FOUR.
     */
    public static ScreenSizeLevel getScreenSizeLevel() {
        ScreenSizeLevel screenSizeLevel;
        if (screenInch < 4) {
            screenSizeLevel = ScreenSizeLevel.THREE;
        } else if (screenInch < 5) {
            screenSizeLevel = ScreenSizeLevel.FOUR;
        } else if (screenInchExact < 6) {
            screenSizeLevel = ScreenSizeLevel.FIVE;
        } else if (screenInchExact < 7) {
            screenSizeLevel = ScreenSizeLevel.SIX;
        } else if (screenInchExact < 8) {
            screenSizeLevel = ScreenSizeLevel.SEVEN;
        } else {
            screenSizeLevel = ScreenSizeLevel.TEN;
        }
        return screenSizeLevel;
    }


    public enum ScreenSizeLevel {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN;

        ScreenSizeLevel() {

        }

    }

    public static float getScreenInchExact() {
        return screenInchExact;
    }
    public static int getScreenShortSide() {
        if(0 == screenShortSide) {
            initDisplayMetrics();
        }
        return screenShortSide;
    }
    public enum ScreenType {
        PHONE, PAD, TV;

        ScreenType() {
        }

        /**
         * Up to 6 inches is PHONE and 7 to 14 is PAD. Everything else, including 0 or negative
         * values from missing metrics, is TV.
         */
        public static ScreenType forInch(int screenInch) {
            if (screenInch > 0 && screenInch <= 6) {
                return PHONE;
            } else if (screenInch > 6 && screenInch < 15) {
                return PAD;
            } else {
                return TV;
            }
        }
    }

    /**
     * Reports the fixed code 3 through TFReporter.INSTANCE.
     */
    public static void reportOaidToServer(String oaid) {
        TFReporter.INSTANCE.report(3);
    }

    public static int getMiitRetryIndex() {
        return miitRetryIndex;
    }


    /**
     * Post-increment, so it returns the index from before the increment.
     */
    public static int incrementMiitRetryIndex() {
        return miitRetryIndex++;
    }

    public static MiitHelper getMiitHelper() {
        return miitHelper;
    }


    public static long[] getMiitRetryDelays() {
        return miitRetryDelays;
    }


    /**
     * Stores the value and returns it, like the other setters below.
     */
    public static int setLastDeviceIdResult(int deviceIdResult) {
        lastDeviceIdResult = deviceIdResult;
        return lastDeviceIdResult;
    }

    public static MiitHelper setMiitHelper(MiitHelper miitHelper) {
        DeviceInfo.miitHelper = miitHelper;
        return miitHelper;
    }

    public static String setOaid(String oaid) {
        DeviceInfo.oaid = oaid;
        return oaid;
    }

    public static int setMiitRetryIndex(int miitRetryIndex) {
        DeviceInfo.miitRetryIndex = miitRetryIndex;
        return miitRetryIndex;
    }


}
