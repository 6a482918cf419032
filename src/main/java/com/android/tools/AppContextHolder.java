/*
 * Keeps the Application in a static field so getContext can return its application context.
 * getContext returns null until setup has run, and setup also initializes layout settings and then
 * loads the reader config.
 */
package com.android.tools;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    public static Application application;

    public static void setup(Application app) {
        application = app;
        LayoutSettings.initialize();
        ReaderDataStore.loadConfig();
    }

    public static Context getContext() {
        return application != null ? application.getApplicationContext() : null;
    }
}
