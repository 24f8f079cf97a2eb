/*
 * Lazily creates one shared AdManager, checking and assigning under a lock on AccountManager.class
 * so that concurrent first calls get the same instance.
 */
package com.cybevia.muyujy.ad;

import com.cybevia.muyujy.account.AccountManager;

public class AdManager {

    public static AdManager instance;

    public static AdManager getInstance() {
        synchronized (AccountManager.class){
            if(instance == null){
                instance = new AdManager();
            }
        }
        return instance;
    }

    public void reportEvent(String s, String canShowAd) {
    }
}
