/*
 * A home-screen widget that counts taps. onUpdate wires each widget's root to a CLICK broadcast
 * back to this class, and onReceive answers that broadcast by adding to the click count and
 * playing a sound. REFRESH and system update broadcasts redraw every instance with today's count
 * and, unless only the number is asked for, the current skin icon. An options-changed broadcast
 * only sends an analytics event.
 */
package com.cybevia.muyujy.desktop;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RemoteViews;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.provider.MuyuDataProvider;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.tools.WoodenFishHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWidget extends AppWidgetProvider {

    public static final String TAG = "TAG_CustomWidget";

    /**
     * 接收到系统发来的广播时会回调 该方法
     */
    @SuppressLint("Log 日志打印")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches system widget broadcasts, so an APPWIDGET_UPDATE reaches
        // onUpdate and then also the refresh branch below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // -1 is the default when the broadcast carries no widget ID; the click branch ignores such
        // broadcasts.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Logger.debug(TAG, "onReceive: action: " + action);
        if ("com.cybevia.muyujy.desktop.CustomWidget.CLICK".equals(action)) {
            if (appWidgetId != -1) {
                MuyuDataProvider.INSTANCE.addClickCount(2);
                Integer shortEffectId = WoodenFishHelper.getInstance().getCurrVoiceEffect().getShortEffectId();
                // Falls back to the bundled sound when the current voice effect has no short
                // effect ID.
                MediaPlayer player = MediaPlayer.create(context, shortEffectId == null ? R.raw.muyu_sound : shortEffectId);
                // Each tap creates its own player, and that player is released once its sound
                // finishes.
                player.setOnCompletionListener(mp -> mp.release());
                player.start();
            }
        } else if ("com.cybevia.muyujy.desktop.CustomWidget.REFRESH".equals(action) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // When true, only the count text and the click intent are set; the icon container is
            // not rebuilt.
            boolean justUpdate = intent.getBooleanExtra("just_update_widget_num", false);
            //App Widget管理器
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppState.getAppContext());
            //获取本应用所有 CustomWidget 的 appWidgetId
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(AppState.getAppContext(), CustomWidget.class));
            // The count is read anew for each widget ID of this provider.
            for (int id : widgetIds) {
                refreshWidget(context, MuyuDataProvider.INSTANCE.getTodayClickCount(), id, justUpdate);
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("addtable_mode", "主动加桌");
                SensorsTracker.trackEvent("get_addtable_content", jsonObject);
            } catch (JSONException e) {
                Logger.error(TAG, "onReceive: " + e.getMessage());
            }
        }
    }

    /**
     * 为每个小部件设置点击事件
     */
    @SuppressLint("Log 日志打印")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void refreshWidget(Context context, int clickCount, int id, boolean justUpdate) {
        // For example, a count of 12 gives the text "今日已敲12次".
        String refreshTime = "今日已敲" + clickCount + "次";
        Logger.debug(TAG, "refreshTime: " + refreshTime);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget);
        remoteViews.setTextViewText(R.id.tv_count, refreshTime);
        if (!justUpdate) {
            //按当前皮肤重建木鱼图标
            remoteViews.removeAllViews(R.id.ll_muyu_icon);
            RemoteViews childView = new RemoteViews(context.getPackageName(), R.layout.mubu_button);
            int mainResId = SkinEffectHelper.getInstance().getCurrSkinWrapper(false).getMainResId();
            childView.setImageViewResource(R.id.iv_muyu, mainResId == 0 ? R.drawable.ic_desktop_widget : mainResId);
            remoteViews.addView(R.id.ll_muyu_icon, childView);
        }
        //重新设置点击事件
        Intent intent = new Intent(context, CustomWidget.class);
        intent.setAction("com.cybevia.muyujy.desktop.CustomWidget.CLICK");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

        // Every widget uses request code 0 and the same action, so all of them share one
        // PendingIntent. FLAG_UPDATE_CURRENT leaves it carrying the last ID set, and the click
        // handler only checks that an ID is present. FLAG_IMMUTABLE is required on Android 12 and
        // later unless a mutable intent is requested.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ll_widget_root, pi);
        //窗口小部件管理器
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        //更新
        appWidgetManager.updateAppWidget(id, remoteViews);
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Logger.debug(TAG, "updateAppWidget: appwidgetId: " + appWidgetId);
        // 点击小部件时广播发回本类，附带 appWidgetId 以便区分是哪个小部件
        Intent intent = new Intent(context, CustomWidget.class);
        intent.setAction("com.cybevia.muyujy.desktop.CustomWidget.CLICK");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // This fresh layout gets only the click target, with no count text and no icon.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget);
        // 设置按钮，这样点击它时它将传递意图
        remoteViews.setOnClickPendingIntent(R.id.ll_widget_root, pi);

        // 更新窗口小部件
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
