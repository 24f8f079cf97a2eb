/*
 * Pins an implicit intent to this app's package so it resolves only within this app. Intents that
 * already name a component or package, and null arguments, are returned unchanged; otherwise the
 * same object is modified in place.
 */
package com.cybevia.muyujy.tools;

import android.content.Context;
import android.content.Intent;

/**
 * Makes service intents explicit for this app's package.
 */
public class IntentHelper {

    public static Intent wrapServiceIntent(Context context, Intent intent) {
        if (intent != null && intent.getComponent() == null && intent.getPackage() == null && context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
