// Stand-in for the torbedor router SDK (not served): init reads the @Modules list of the
// application class and keeps it; no route tables are generated in this build.
package com.torbedor.router.api;

import android.app.Application;

import com.torbedor.router.annotation.Modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Router {

    private static final Router INSTANCE = new Router();

    private Application application;
    private final List<String> modules = new ArrayList<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        application = app;
        modules.clear();
        Modules annotation = app.getClass().getAnnotation(Modules.class);
        if (annotation != null) {
            modules.addAll(Arrays.asList(annotation.value()));
        }
    }

    public synchronized List<String> getModules() {
        return Collections.unmodifiableList(modules);
    }

    public Application getApplication() {
        return application;
    }
}
