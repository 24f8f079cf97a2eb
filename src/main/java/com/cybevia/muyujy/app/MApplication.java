/*
 * Application entry point that sets up process-wide state. attachBaseContext records the start
 * time, publishes the static instance and initialises MMKV. onCreate then loads the native OAID
 * library, captures the main thread and handler, and builds the ContextProxy that getAppContext
 * returns. After that it starts routing, analytics, crash reporting, lifecycle listening and push
 * in a fixed order. runOnMainThread depends on mainThread, which is set only in onCreate.
 */
package com.cybevia.muyujy.app;

import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.cybevia.muyujy.ad.strategy.InsertStrategyImpl;
import com.cybevia.muyujy.dg.ChannelConfig;
import com.cybevia.muyujy.monitor.apm.ApmManager;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StoragePaths;
import com.cybevia.muyujy.tools.push.PushHelper;
import com.tencent.mmkv.MMKV;
import com.torbedor.router.annotation.Modules;
import com.torbedor.router.api.Router;

@Modules({"net","dns"})
public class MApplication extends MultiDexApplication {

    public static MApplication instance;
    public Thread mainThread;
    public Handler mainHandler = new Handler();

    public Handler getMainHandler() {
        return mainHandler;
    }

    public ContextProxy appHelper = null;

    public static long startTime;
    public static boolean isInited;
    public Context getAppContext() {
        return appHelper;
    }



    public static MApplication getInstance() {
        return instance;
    }



    // Any Throwable, including a failed native load, is logged and swallowed, so startup continues
    // without the library.
    public static void loadOaidLibrary() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug("initOAIDSo", "load fail");
        }
    }

    // Runs the task inline on the thread recorded in onCreate and posts it to mainHandler
    // otherwise. Before onCreate, mainThread is null, so every call is posted.
    public final void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        loadOaidLibrary();

        mainThread = Thread.currentThread();
        mainHandler = new Handler();

        // 初始化全局上下文对象
        appHelper = new ContextProxy(this);
        // The debug page's stored channel and URL type, before the common params are first built.
        ChannelConfig.init();
        // 初始化WebView
        AppState.initWebView();

        // 初始化路由
        Router.getInstance().init(this);

        SensorsTracker.initSensors(this);

        //初始化apm
        ApmManager.initCrashReportingIfEnabled(this);

        InsertStrategyImpl.INSTANCE.saveStartTime();

        //监听App声明周期
        ApplicationLifeManager.getInstance().registerAppLifecycle(this);

        //推送初始化
        PushHelper.initPush(AppState.getAppContext());

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Android calls this before onCreate, so instance and MMKV are ready for everything
        // onCreate starts.
        startTime = System.currentTimeMillis();
        instance = this;
        //mmkv 初始化
        MMKV.initialize(this, StoragePaths.getMmkvDir());

    }
}
