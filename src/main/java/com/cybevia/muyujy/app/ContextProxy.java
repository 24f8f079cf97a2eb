/*
 * Wraps a context but answers getResources and getClassLoader with values fixed at construction:
 * the application's resources and the base context's class loader. Its static helpers forward
 * startup steps to AppState and set a named field by reflection.
 */
package com.cybevia.muyujy.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ContextProxy extends ContextWrapper {

    public Resources resources = null;
    public ClassLoader classLoader = null;

    public ContextProxy(Context baseContext) {
        super(baseContext);
        // getApplicationContext() must be non-null when this is built, or the constructor throws.
        resources = baseContext.getApplicationContext().getResources();
        classLoader = baseContext.getClassLoader();
    }

    public static void initApp(Application app) {
        AppState.initSharedPrefsAsync(app);
    }

    public static void preInitApp(Application app) {
        AppState.onAppCreate(app);
    }

    /**
     * Walks from the object's class up through its superclasses and sets the field in every class
     * that declares one with that name, not just the first. Any failure, such as a type mismatch,
     * is ignored and the walk goes on.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        if (target != null && !TextUtils.isEmpty(fieldName)) {
            for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(target, value);
                    }
                } catch (Throwable th) {
                }
            }
        }
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public Resources getResources() {
        return resources;
    }
}
