/*
 * Checks StatusBarHelper.applyDarkMode on a plain AppCompatActivity under Robolectric: with the
 * cached mode reset, it reports MODE_M_FLAG and sets, then clears, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
 * on the decor view.
 */
package com.cybevia.muyujy.tools.statubar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vendor probes (Flyme, MIUI, YunOS, vivo, ColorOS) fall through to the system flag. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarHelperTest {

    /**
     * An empty activity that gives the helper a real window and decor view.
     */
    public static class HostActivity extends AppCompatActivity {
    }

    @Test
    public void probesFallThroughToSystemLightStatusBar() {
        // mode is static and caches the result of the probing, so it is reset to make this call
        // probe again rather than reuse another test's result.
        StatusBarHelper.mode = StatusBarHelper.MODE_UNSET;
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        assertEquals(StatusBarHelper.MODE_M_FLAG, StatusBarHelper.applyDarkMode(activity, true));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // Called with false, it must clear the light flag it set before.
        StatusBarHelper.applyDarkMode(activity, false);
        flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
