/*
 * Static helpers used across an Android app: click debouncing, MIUI detection, reflection lookups
 * that walk a class hierarchy, SharedPreferences read/write wrappers, dp-to-pixel conversion, HTTP
 * date parsing, query-string building, scheme upgrading for URLs, asset copying, screen metrics
 * and quiet stream closing. Most methods are independent and take everything they need as
 * arguments. The static fields lastClickTime and romType are the shared state: isRapidClickWithin
 * reads and overwrites the timestamp on every call, and isMiui fills the ROM cache on its first
 * call. Several conversions read the application context through AppState, and copyAssetFile
 * relies on closeQuietly for cleanup.
 */
package com.cybevia.muyujy.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.net.dns.DnsConfig;
import com.cybevia.muyujy.net.dns.DnsManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工具类
 * 
 */
public class CommonUtils {

    public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Millisecond timestamp of the latest isRapidClickWithin call. The initial -1 makes the first
     * gap roughly the current epoch time, far above any interval, so the first call reports false.
     */
    public static long lastClickTime = -1;

    /**
     * NONE means detection has not run yet. isMiui replaces it with MIUI or OTHER and never resets
     * it.
     */
    public enum RomType {
        NONE, MIUI, OTHER
    };

    public static RomType romType = RomType.NONE;

    public static boolean isRapidClick() {
        // Uses a 500 ms window.
        return isRapidClickWithin(500L);
    }

    /**
     * True only when the gap since the previous call is strictly between 0 and maxInterval. A zero
     * gap (same millisecond) or a clock moving backwards gives false. The timestamp is updated
     * even when the click counts as rapid. Example with maxInterval 500: calls at 1000, 1300 and
     * 1700 give false, true (gap 300) and true (gap 400), so a steady burst of taps stays rapid.
     */
    public static boolean isRapidClickWithin(long maxInterval) {
        boolean rapid = System.currentTimeMillis() - lastClickTime > 0
                && System.currentTimeMillis() - lastClickTime < maxInterval;
        lastClickTime = System.currentTimeMillis();
        return rapid;
    }

    /**
     * Compares the class itself and then each superclass by equality, so passing the same class
     * returns true and a null classObj returns false. getSuperclass follows only the class chain,
     * so an interface given as superClazz is never matched.
     */
    public static boolean isSubclassOf(Class classObj, Class superClazz) {
        while (null != classObj) {
            if (classObj.equals(superClazz)) {
                return true;
            }
            classObj = classObj.getSuperclass();
        }
        return false;
    }

    /**
     * 是否miui
     *
     * @return
     */
    public static boolean isMiui() {
        // Only the first call runs getprop; later calls read the cached romType. A null or empty
        // property value is cached as OTHER for the rest of the process.
        boolean ret = false;
        if (romType == RomType.NONE) {
            ret = !TextUtils.isEmpty(CommonUtils.getSystemProperty("ro.miui.ui.version.name"));
            if (ret) {
                romType = RomType.MIUI;
            } else {
                romType = RomType.OTHER;
            }
        } else {
            ret = romType == RomType.MIUI;
        }
        return ret;
    }

    /**
     * 通过getprop读取系统属性，失败返回null
     *
     * @param propName
     * @return
     */
    public static String getSystemProperty(String propName) {
        // Starts a "getprop <name>" process and returns the first line of its standard output, or
        // null when the process prints nothing. An IOException from starting or reading returns
        // null. The finally block closes the reader when readLine throws before the explicit
        // close.
        BufferedReader input = null;
        String line;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024 * 4);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 是否开启通知
     *
     * @param context
     * @return
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 是否透明或悬浮的activity
     *
     * @param activity
     * @return
     */
    public static boolean isTranslucentOrFloating(Context activity) {
        // Gets the Window styleable array from the platform's internal R class, resolves those
        // attributes against the context's theme, and passes the TypedArray to ActivityInfo's
        // static isTranslucentOrFloating through reflection. Any reflection or invocation failure
        // is printed and the method returns false. A null context also returns false.
        if (activity == null) {
            return false;
        }
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 避免横向时进步动画
     *
     * @param activity
     * @param enterAnim
     * @param exitAnim
     */
    public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity == null) {
            return;
        }
        // In landscape, passing 0 for both resources plays no transition. Otherwise the given
        // enter and exit animations are applied.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Copies 1024 chars at a time into a StringWriter until read returns -1. The reader is always
     * closed, including when read throws, so the caller gives up the stream.
     */
    public static String readAll(Reader rd) throws IOException {
        try {
            StringWriter sw = new StringWriter();
            char[] buffer = new char[1024];
            for (int count; (count = rd.read(buffer)) != -1; ) {
                sw.write(buffer, 0, count);
            }
            return sw.toString();
        } finally {
            rd.close();
        }
    }

    /**
     * Writes one self-closing element line. %f prints six decimal places, so 1.5 becomes
     * value="1.500000". The bytes use the platform default charset.
     */
    public static final void writeFloatXml(OutputStream os, String name,
                                           float f) throws IOException {
        String writeStr = String.format("<float name=\"%s\" value=\"%f\" />\n",
                name, f);
        os.write(writeStr.getBytes());
    }

    public static final void writeIntXml(OutputStream os, String name, int value)
            throws IOException {
        String writeStr = String.format("<int name=\"%s\" value=\"%d\" />\n",
                name, value);
        os.write(writeStr.getBytes());
    }

    /**
     * A null value writes nothing at all. The value is HTML-escaped with TextUtils.htmlEncode; the
     * key is inserted as given.
     */
    public static final void writeStringXml(OutputStream os, String key, String value)
            throws IOException {

        if (null == value) {
            return;
        }

        String writeStr = String.format(
                "<string name=\"%s\">%s</string>\n", key, TextUtils.htmlEncode(value));
        os.write(writeStr.getBytes());
    }

    public static final void writeBooleanXml(OutputStream os, String key,
                                             boolean value) throws IOException {
        // The boolean is written as the literal text true or false.
        String boolVal = value ? "true" : "false";
        String writeStr = String.format(
                "<boolean name=\"%s\" value=\"%s\" />\n", key, boolVal);
        os.write(writeStr.getBytes());
    }

    @Nullable
    public static Object getFieldValue(@NonNull Object object, @NonNull String fieldName) {
        if (object == null) {
            return null;
        }
        Object value = null;
        Class<?> clazz = object.getClass();
        // 提高目标成员的可访问性
        Field field = null;
        // 从当前类查找
        while (field == null && clazz != null) {
            // getDeclaredField throws NoSuchFieldException instead of returning null. The catch
            // leaves field null, and the loop then moves to the superclass.
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    break;
                }
            } catch (Exception e) {
            }

            // 未找到则从超类查找
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (null != field) {
            try {
                value = field.get(object);
            } catch (IllegalArgumentException e) {
                Logger.log("log", e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.log("log", e.getMessage());
            }
        }
        return value;
    }

    @Nullable
    public static Field findField(@NonNull Class clazz, @NonNull String fieldName) {

        if (clazz == null) {
            return null;
        }

        // 提高目标成员的可访问性
        Field field = null;
        // 从当前类查找
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    break;
                }
            } catch (Exception e) {
            }

            // 未找到则从超类查找
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }

        return field;
    }

    /**
     * 设置成员变量值
     *
     * @param object
     * @param fieldName
     * @param newValue
     */
    public static void setFieldValue(@Nullable Object object, @Nullable String fieldName, @Nullable Object newValue) {
        // A null object or empty name returns at once. The field is found by the same first-match
        // upward search. A missing field prints to stderr without a trailing newline. Errors from
        // set, such as a type mismatch, are caught and logged.
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }

        Class clazz = object.getClass();
        // 提高目标成员的可访问性
        Field field = null;
        // 从当前类查找
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    break;
                }
            } catch (Throwable e) {
            }

            // 未找到则从超类查找
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field == null) {
            System.err.print(fieldName + " is not found in "
                    + object.getClass().getName());
        } else {
            try {
                field.set(object, newValue);
            } catch (Throwable e) {
                Logger.log("log", e.getMessage());
            }
        }
    }

    /**
     * @Description: 设置对象中的字段，遍历所有的继承关系，只要有相同的字段名，都设置
     * @Return: void
     */
    public static void setFieldValueInHierarchy(Object object, String fieldName, Object newValue) {
        // Unlike setFieldValue, this does not stop at the first match. Each class in the chain
        // that declares the name has its field set, so shadowed parent fields also receive
        // newValue. A failure at one level is swallowed and the walk continues upward.
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Class sourceCla = object.getClass();
        while (sourceCla != null) {
            try {
                Field field = sourceCla.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, newValue);
                }
            } catch (Throwable e) {
            }
            sourceCla = sourceCla.getSuperclass();
        }
    }

    /**
     * 用新的FragmentManagerViewModel替换FragmentManager的mNonConfig
     *
     * @param fragmentManager
     */
    public static void resetFragmentManagerNonConfig(FragmentManager fragmentManager) {
        // Creates a FragmentManagerViewModel through its private boolean constructor with false.
        // It writes the result into mNonConfig, looked up on the superclass of the manager's
        // runtime class. The whole step depends on AndroidX internal names; any reflection failure
        // is logged and the method returns. A null manager is ignored.
        if (fragmentManager != null) {
            try {
                Constructor<?> constructor = Class.forName("androidx.fragment.app.FragmentManagerViewModel")
                        .getDeclaredConstructor(boolean.class);
                constructor.setAccessible(true);
                Object viewModel = constructor.newInstance(Boolean.FALSE);
                Field field = fragmentManager.getClass().getSuperclass().getDeclaredField("mNonConfig");
                field.setAccessible(true);
                field.set(fragmentManager, viewModel);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Uses form encoding, so a space becomes "+": "a b&c" gives "a+b%26c". A null input is
     * returned as null.
     */
    public static final String urlEncodeUtf8(String str) {
        if (null == str)
            return str;
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Uses the deprecated Date.toGMTString format, which always renders in GMT.
     */
    public static final String formatGmtTime(long time) {
        Date dd = new Date(time);
        return dd.toGMTString();
    }

    public static final String formatDate(Date date, String format) {
        // Builds a fresh SimpleDateFormat in the default locale and time zone on each call, so no
        // formatter is shared between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * getString throws ClassCastException when the key was stored as an int. The fallback then
     * reads it as an int and converts it, for example stored 7 gives "7". On that path defVal must
     * parse as an integer, because it is fed to Integer.parseInt.
     */
    public static final String getStringPref(SharedPreferences pref,
                                             String key, String defVal) {
        try {
            return pref.getString(key, defVal);
        } catch (ClassCastException e) {
            return String.valueOf(pref.getInt(key, Integer.parseInt(defVal)));
        }
    }

    /**
     * 获取int属性
     *
     * @param pref
     * @param key
     * @param defVal
     * @return
     */
    public static final int getIntPref(SharedPreferences pref, String key,
                                       int defVal) {
        // This is the reverse fallback: a value stored as the string "12" is read back as 12. A
        // stored string that is not numeric throws NumberFormatException from parseInt.
        try {
            return pref.getInt(key, defVal);
        } catch (ClassCastException e) {
            return Integer.parseInt(pref.getString(key, String.valueOf(defVal)));
        }
    }

    /**
     * 保存string
     *
     * @param pref
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public static final void putStringPref(SharedPreferences pref,
                                           String key, String value) {
        // commit writes to disk synchronously on the calling thread; the lint suppression covers
        // using commit instead of apply. A null preferences object is ignored. The int, float and
        // boolean variants below follow the same pattern.
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    /**
     * 保存int
     *
     * @param pref
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public static final void putIntPref(SharedPreferences pref, String key,
                                        int value) {
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    /**
     * 保存float
     *
     * @param pref
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public static final void putFloatPref(SharedPreferences pref,
                                          String key, float value) {
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putFloat(key, value);
            edit.commit();
        }
    }

    /**
     * 保存boolean
     *
     * @param pref
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public static final void putBooleanPref(SharedPreferences pref,
            String key, boolean value) {
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    /**
     * Delegates to resDpToPx, as do dpToPx and dip2px.
     */
    public static final int intDpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return resDpToPx(r, dp);
    }

    /**
     * Adds 1 before truncating. A fractional result is therefore rounded up, and an exact result
     * gains one pixel. At density 1.5, 10 dp is 15.0 and becomes 16. At density 1.25, 3 dp is 3.75
     * and becomes 4.
     */
    public static final int resDpToPx(Resources r, int dp) {
        return (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics()))
                + 1f);
    }

    public static final int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return resDpToPx(r, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Uses the application context from AppState, so no caller context is needed.
     */
    public static final int dpToPxApp(int dp) {
        return densityToPx(AppState.getAppContext(), dp);
    }

    /**
     * Multiplies by the display density and rounds half up: 10 dp at density 2.75 is 27.5, which
     * becomes 28. If resources or display metrics are null, the density is taken as 0 and the
     * result is 0.
     */
    public static final int densityToPx(Context context, int dp) {
        float px = dp
                * (context.getResources() != null
                && context.getResources().getDisplayMetrics() != null ? context
                .getResources().getDisplayMetrics().density : 0.0F);
        return (int) (px + 0.5F);
    }

    /**
     * Returns the unrounded pixel value.
     */
    public static final float dpToPxFloat(Context context, float dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
    }

    public static final float dpToPxFloatApp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppState.getAppContext().getResources().getDisplayMetrics());
    }

    @Deprecated
    public static final int dipToPxRoundedUp(Context context, float px) {
        Resources r = context.getResources();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics()) + 1f);
    }

    /**
     * getDeclaredMethod needs the exact parameter types, so a subtype argument does not match.
     * Each class up the chain is tried, and the first declaring class returns a method already
     * made accessible. Null means no class in the chain declares a matching method.
     */
    public static Method findMethod(Class objClass, String methodName, Class... params) {
        Method findedM = null;
        Class sourceCla = objClass;
        while (findedM == null && sourceCla != null) {
            try {
                findedM = sourceCla.getDeclaredMethod(methodName, params);
                if (findedM != null) {
                    findedM.setAccessible(true);
                    return findedM;
                }
            } catch (Exception e) {

            }
            if (findedM == null) {
                sourceCla = sourceCla.getSuperclass();
            }
        }
        return findedM;
    }

    public static int dpToPxSystem(float dp) {
        // Uses the system Resources density, not the app's configuration, and rounds half up.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * The three patterns are the asctime form, the RFC 850 form with a two-digit year, and the RFC
     * 1123 form used in HTTP headers. Each parse failure is swallowed so the next pattern can be
     * tried. The result is epoch milliseconds.
     */
    public static final long parseHttpDate(String httpDate) throws Exception {
        Date dd = null;
        try {
            // Patterns are tried in order, and the first one that parses wins. Day and month names
            // are read in English.
            dd = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US).parse(httpDate);
        } catch (Exception e) {
        }

        if (null == dd) {
            try {
                dd = new SimpleDateFormat("EEEE, dd-MMM-yy HH:mm:ss zzz", Locale.US).parse(httpDate);
            } catch (Exception e) {
            }
        }

        if (null == dd) {
            try {
                dd = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(httpDate);
            } catch (Exception e) {
            }
        }

        return dd.getTime();
    }

    /**
     * 拼接URL编码后的参数
     */
    public static final String buildEncodedParams(Map<String, String> params) {
        // Entries with a null or empty key or value are skipped. Values are encoded with the
        // single-argument URLEncoder.encode; keys are appended raw. Each pair ends with "&", and
        // the last one is trimmed. Example: {a:"1 2", b:""} gives "a=1+2". Pair order follows the
        // map's iteration order, and an empty result returns "".
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }

            String key = TextUtils.isEmpty(entry.getKey()) ? null : entry.getKey();
            String value = TextUtils.isEmpty(entry.getValue()) ? null : entry.getValue();

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
        }
        String paramsString = sb.toString();
        if (paramsString.length() < 1) {
            return "";
        }

        paramsString = paramsString.substring(0, paramsString.length() - 1);
        return paramsString;
    }

    /**
     * 对参数进行排序并拼接
     *
     * @param params
     * @return
     */
    public static final String buildSortedQuery(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();

        List<String> list = new ArrayList<String>();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            list.add(key);
        }
        Collections.sort(list);

        boolean hasFirstItem = false;
        for (int i = 0, iLen = list.size(); i < iLen; i++) {
            String key = list.get(i);
            String value = params.get(key);

            if (TextUtils.isEmpty(value)) {

                continue;
            }

            if (!hasFirstItem) {
                hasFirstItem = true;
            } else {
                sb.append("&");
            }

            sb.append(key);
            sb.append("=");
            sb.append(value);
        }

        return sb.toString();
    }

    /**
     * 校正url
     *
     * @return
     */
    public static String forceHttps(String url) {
        // Returns null for an empty URL and leaves javascript URLs untouched. A rewrite happens
        // only when the DNS config has https enabled with a non-empty domain list. The URL's host
        // must also be found by domains.contains. A URL that cannot be parsed is returned
        // unchanged.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("javascript")) {
            return url;
        }
        DnsConfig dnsConfig = DnsManager.getInstance().getConfig();
        if (dnsConfig != null) {
            DnsConfig.HttpsConf httpsConf = dnsConfig.httpsConf;
            if (httpsConf != null && httpsConf.enabled
                    && httpsConf.domains != null && !httpsConf.domains.isEmpty()) {
                URL urlObj;
                try {
                    urlObj = new URL(url);
                } catch (MalformedURLException e1) {
                    return url;
                }
                if (httpsConf.domains.contains(urlObj.getHost())) {
                    String oldflag = null;
                    String flag = null;
                    if (url.startsWith("http")) {// 规则里的域名可以支持https的做替换
                        oldflag = "http";
                        flag = "https";
                    }
                    if (url.startsWith("HTTP")) {
                        oldflag = "HTTP";
                        flag = "HTTPS";
                    }
                    if (oldflag != null) {
                        if (!url.startsWith(flag)) {
                            url = url.replaceFirst(oldflag, "https");
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * 通过反射将activity从透明转为不透明
     *
     * @param activity
     */
    public static void convertFromTranslucent(Activity activity) {
        // On API 19 and above, calls the hidden Activity.convertFromTranslucent through
        // reflection. Every failure is swallowed, so a missing method has no effect.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 拷贝assets文件到本地
     *
     * @param context
     * @param oldPath   assets文件目录
     * @param newPath   本地目录
     * @param childName 文件名
     */
    public static void copyAssetFile(Context context, String oldPath, String newPath, String childName) {
        // The destination is newPath + childName with no separator added, so newPath must end with
        // one. mkdir creates only the last directory level. An existing destination file returns
        // early, so a file copied once is never refreshed.
        String filePathAndName = newPath + childName;
        File dirFile = new File(newPath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        InputStream tarIn = null;
        FileOutputStream fos = null;
        try {
            File file = new File(filePathAndName);
            if (file.exists()) {
                return;
            }
            tarIn = context.getResources().getAssets().open(oldPath);
            fos = new FileOutputStream(filePathAndName);
            byte[] buf = new byte[1024 * 7];
            for (int len; (len = tarIn.read(buf)) > 0; ) {
                fos.write(buf, 0, len);
            }
            fos.close();
            tarIn.close();
        } catch (Exception e) {
            Logger.log("log", e.getMessage());
            // A failed copy removes the partly written file. This only happens when the output
            // stream was opened, so an asset that cannot be opened leaves no file behind.
            if (fos != null) {
                closeQuietly(fos);
                new File(filePathAndName).delete();
            }
        } finally {
            // Closing in finally also covers the early return and the failure path. On the success
            // path the streams are already closed and are closed again here.
            closeQuietly(fos);
            closeQuietly(tarIn);
        }
    }

    /**
     * 清除文件夹中的所有内容
     *
     * @param dir
     * @throws IOException
     */
    public static void deleteRecursively(File dir) throws IOException {
        // Deletes the contents depth-first but keeps dir itself. listFiles returns null when dir
        // is not a directory or cannot be listed, which is reported as an IOException. The first
        // file that fails to delete stops the walk and leaves the remaining entries in place.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    // 获取状态栏高度
    public static int getStatusBarHeight() {
        // Looks up the platform dimen named status_bar_height by name, so the lint check for
        // internal resources is suppressed. Returns 0 when the identifier is not found.
        @SuppressLint
                ("InternalInsetResource") int resourceId = AppState.getAppResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = AppState.getAppResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取导航栏高度
     *
     * @param context
     * @return
     */
    public static int getNavBarHeight(Context context) {
        // Computes the real display height, read through getRealMetrics by reflection, minus the
        // app's visible height. Example: real 2400 px and app 2270 px gives 130. A lookup or
        // invocation failure is logged and returns 0.
        Method m = null;
        try {
            m = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
        } catch (Throwable e) {
            Logger.log("log", e.getMessage());
        }
        if (m != null) {
            int appHeight;
            int realHeight;
            try {
                appHeight = context.getResources().getDisplayMetrics().heightPixels;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = windowManager.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                m.invoke(d, realDisplayMetrics);
                realHeight = realDisplayMetrics.heightPixels;
            } catch (Throwable e) {
                Logger.log("log", e.getMessage());
                return 0;
            }
            return realHeight - appHeight;
        }
        return 0;
    }

    /**
     * 正弦曲线：sin((x - 0.5) * 0.15π)
     */
    public static float sineEase(float x) {
        // Over x from 0 to 1 the result rises from about -0.233 through 0 at x = 0.5 to about
        // 0.233.
        return (float) Math.sin((float) ((x - 0.5f) * 0.4712389167638204));
    }

    /**
     * 是否为指定品牌且低于android 5.0
     * @param brand
     * @return
     */
    public static boolean isBrandBelowLollipop(String brand) {
        // Build.BRAND is compared ignoring case, and LOLLIPOP is API 21. Both conditions must
        // hold.
        return Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 通过反射来解锁
     * @param context
     * @return
     */
    public static boolean unlockScreenOrientation(Context context) {
        // Reads Activity's private mActivityInfo and sets its screenOrientation to unspecified.
        // The context must be an Activity, or field.get throws and the method returns false. True
        // means only that the cached ActivityInfo was changed; setRequestedOrientation is not
        // called.
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activity_info = (ActivityInfo) field.get(context);
            if (activity_info != null) {
                activity_info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                result = true;
                field.setAccessible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重置辅助功能状态
     * @param context
     */
    public static void resetAccessibilityState(Context context) {
        // Acts only on API 17. When accessibility is enabled, it passes 0 to the hidden
        // setState(int) through reflection. All failures are swallowed.
        if (Build.VERSION.SDK_INT == 17) {
            if (context == null) {
                return;
            }
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager.isEnabled()) {
                    Method method =
                            accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                    method.setAccessible(true);
                    method.invoke(accessibilityManager, 0);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 是否包含
     * @param target
     * @param view
     * @return
     */
    public static boolean containsView(ViewGroup target, View view) {
        // Searches depth-first by reference identity through all nested ViewGroups. The target
        // itself is never matched.
        int count = target.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = target.getChildAt(i);
            if (child == view) {
                return true;
            }
            if (child instanceof ViewGroup) {
                if (containsView((ViewGroup) child, view)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前时间字符串
     */
    public static String currentTimestamp() {
        // Builds a new formatter on each call, using the default locale and time zone.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        return sdf.format(new Date());
    }


    /**
     * 关闭Closeable类型对象
     */
    public static void closeQuietly(final Closeable c) {
        // Catches Throwable, including Errors, and logs the message. A null argument does nothing.
        if (c != null) {
            try {
                c.close();
            } catch (final Throwable t) {
                Logger.log("log", t.getMessage());
            }
        }
    }

    /**
     * Same behavior as closeQuietly, limited to an InputStream.
     */
    public static void closeStreamQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (final Throwable t) {
                Logger.log("log", t.getMessage());
            }
        }
    }

    /**
     * 关闭Closeable，RuntimeException会重新抛出，其他异常忽略
     * @param closeable
     */
    public static void closeQuietlyRethrow(Closeable closeable) {
        // Only checked exceptions are swallowed. RuntimeException is rethrown, and Errors are not
        // caught at all.
        try {
            if(null != closeable)
            {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolve float attributes from theme.
     */
    public static float resolveThemeFraction(@Nullable Context context, int resId) {
        // resId is a theme attribute id, resolved with references followed. The default 1 is
        // returned when the context is null, the attribute is missing or the value is not a
        // fraction. getFraction(1, 1) uses base 1 for both plain and parent-relative fractions, so
        // "50%" gives 0.5.
        float fraction = 1;
        if (context == null) {
            return fraction;
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            theme.resolveAttribute(resId, typedValue, true);
        }
        if (typedValue.type == TypedValue.TYPE_FRACTION) {
            fraction = typedValue.getFraction(1, 1);
        }
        return fraction;
    }

    /**
     * 距离
     */
    public static int pixelDistance(Point p1, Point p2) {
        // Euclidean distance truncated toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1)
        // gives 1.
        int xDiff = p1.x - p2.x;
        int yDiff = p1.y - p2.y;
        return (int) Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
    }

    /**
     * 斜率
     */
    public static float slopeOf(Point p1, Point p2) {
        // Computes dx/dy rather than dy/dx: (0,0) and (2,4) give -2 / -4 = 0.5. The cast makes
        // this floating-point division, so equal y values produce Infinity or NaN instead of an
        // exception.
        return (float)(p1.x - p2.x) / (p1.y - p2.y);
    }

    /**
     * 设置提示中间对齐
     */
    public static void setAlertCenterMargins(View contentView) {
        // Replaces any existing layout params with full-width, wrap-height FrameLayout params. The
        // left and right margins share one dimen, while the top and bottom margins use their own
        // dimens.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = AppState.getAppResources().getDimensionPixelSize(R.dimen.alert_center_padding_top);
        int marginLeft = AppState.getAppResources().getDimensionPixelSize(R.dimen.alert_center_padding_left);
        layoutParams.setMargins(
                marginLeft,
                marginTop,
                marginLeft,
                AppState.getAppResources().getDimensionPixelSize(R.dimen.alert_center_padding_bottom));
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * 去除WebView中隐式接口，提高安全性
     */
    public static void removeWebViewInterfaces(WebView webView) {
        // Removes three named JavaScript interfaces from the WebView and turns off password saving
        // in its settings.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
    }


}
