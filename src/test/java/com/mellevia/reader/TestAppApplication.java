/*
 * Sets a fixed list of static fields to null by reflection on each test application start, between
 * registering the context and running AppApplication's own onCreate.
 */
package com.mellevia.reader;

import com.android.tools.AppContextHolder;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of AppApplication (a "Test" class beside the manifest's one): each test gets the
 * new process that the app expects, so the database singletons that a previous test opened are dropped first.
 */
public class TestAppApplication extends AppApplication {
    /**
     * Each entry is a class name plus a static field name, split at the last dot:
     * com.android.tools.BookManager.instance gives class com.android.tools.BookManager and field
     * instance.
     */
    private static final String[] SINGLETONS = {"com.mellevia.reader.AppApplication.daoMaster",
            "com.mellevia.reader.AppApplication.daoSession", "com.android.tools.BookManager.instance",
            "com.android.tools.ChapterManager.instance", "com.android.tools.BookMarkManager.instance",
            "com.android.tools.BookCacheDownloadManager.instance", "com.android.tools.BookGroupManager.instance",
            "com.android.tools.FontRepository.instance", "com.android.tools.BrightnessRepository.instance",
            "com.android.tools.ReadStatisticsRepository.instance"};

    @Override
    public void onCreate() {
        // the managers' classes read the storage path from this context when they load
        AppContextHolder.setup(this);
        for (String name : SINGLETONS) {
            int dot = name.lastIndexOf('.');
            try {
                // Class.forName initialises the class here, after setup has run.
                Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
                field.setAccessible(true);
                // A null target suits only static fields: an instance field would throw
                // NullPointerException, and a static final one IllegalAccessException.
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // Any missing class or field stops start-up, with the entry named in the message.
                throw new IllegalStateException(name, e);
            }
        }
        super.onCreate();
    }
}
