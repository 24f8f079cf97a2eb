// Stand-in for the YunOS system bar flags (not served; obfuscated name kept as the app calls it):
// b is the system UI visibility bit that asks for dark status bar content.
package yunos.ui.util.a;

import android.view.View;

public class b {

    public static int b = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
}
