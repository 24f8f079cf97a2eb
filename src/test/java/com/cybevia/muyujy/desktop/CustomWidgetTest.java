/*
 * Drives the home-screen widget through Robolectric's widget shadow and checks that it stays in
 * step with the app. A tap on the widget root raises the day's count in MuyuDataProvider and plays
 * exactly one sound. A touch on the in-app fish and a skin picked in the settings dialog then show
 * on the same widget. Every step uses the one widget id and the count read at the start, so each
 * later assertion adds to that base.
 */
package com.cybevia.muyujy.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.provider.MuyuDataProvider;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The desktop widget counts a merit with sound and follows the count and the skin. */
@RunWith(RobolectricTestRunner.class)
public class CustomWidgetTest {

    @Test
    public void tapCountsWithSoundAndWidgetFollowsCountAndSkin() throws Exception {
        MainActivity main = AppHost.reachMain();
        List<Object> sounds = new ArrayList<>();
        // Every data source the app hands to a MediaPlayer passes through this provider, so the
        // list counts sounds played; each gets a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        // createWidgets returns the ids it made; with one requested, index 0 is the only id.
        int id = widgets.createWidgets(CustomWidget.class, R.layout.custom_widget, 1)[0];

        // The count is read first so the assertions compare with whatever earlier state left,
        // rather than assuming a fresh day at zero.
        int today = MuyuDataProvider.INSTANCE.getTodayClickCount();
        // The view is fetched again after each step, because the widget shadow rebuilds it from
        // the latest RemoteViews the app sent.
        widgets.getViewFor(id).findViewById(R.id.ll_widget_root).performClick();
        AppHost.settle(300);
        assertEquals(today + 1, MuyuDataProvider.INSTANCE.getTodayClickCount());
        assertEquals(1, sounds.size());
        assertTrue(AppHost.texts(widgets.getViewFor(id)).contains("今日已敲" + (today + 1) + "次"));

        // A tap on the fish in the app (drawn 100 px below the view's centre) refreshes the widget's count too.
        MuyuFragment muyu = (MuyuFragment) main.getTabFragment().getFragment(0);
        View fish = muyu.binding.muyuView;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, and the next assertion expects the count to rise to
        // today + 2 on it alone.
        fish.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fish.getWidth() / 2f, fish.getHeight() / 2f + 100, 0));
        AppHost.settle(300);
        assertTrue(AppHost.texts(widgets.getViewFor(id)).contains("今日已敲" + (today + 2) + "次"));

        // A skin chosen in the app shows on the widget.
        muyu.binding.tvSetting.performClick();
        AppHost.settle(300);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("wooden_fish_setting");
        View decor = dialog.getDialog().getWindow().getDecorView();
        // Measuring and laying out the dialog's decor by hand gives the skin list a real size so
        // it binds its rows; findViewHolderForAdapterPosition returns null for a row that is not
        // bound.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        RecyclerView skins = decor.findViewById(R.id.rv_frog_skins);
        // Adapter position 2 is the third skin, which the assertion below checks by its display
        // name.
        skins.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_root).performClick();
        dialog.dismiss();
        AppHost.settle(300);
        assertEquals("木鱼3", SkinEffectHelper.getInstance().getCurrSkinWrapper(false).getName());
        ImageView icon = widgets.getViewFor(id).findViewById(R.id.iv_muyu);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The widget icon's source resource must equal the current skin's main image, so the
        // widget follows the skin chosen in the app.
        assertEquals(SkinEffectHelper.getInstance().getCurrSkinWrapper(false).getMainResId(),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
