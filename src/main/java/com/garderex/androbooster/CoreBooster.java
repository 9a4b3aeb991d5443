/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.garderex.androbooster;

import android.app.Application;

public class CoreBooster extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
