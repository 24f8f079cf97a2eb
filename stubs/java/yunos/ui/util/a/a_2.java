// Stand-in for the YunOS UI utility (not served; obfuscated name kept as the app calls it):
// b(Window) gives a status bar handle on a YunOS system, or null elsewhere; h(handle, window, dark)
// switches the status bar content between dark and light.
package yunos.ui.util.a;

import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public class a_2 {

    public static Object b(Window window) {
        if (window == null || !isYunOs()) {
            return null;
        }
        return window.getDecorView();
    }

    public static void h(Object handle, Window window, boolean dark) {
        View decor = handle instanceof View ? (View) handle : window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= b.b;
        } else {
            flags &= ~b.b;
        }
        decor.setSystemUiVisibility(flags);
    }

    static boolean isYunOs() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            Object version = get.invoke(null, "ro.yunos.version");
            return version instanceof String && !((String) version).isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }
}
