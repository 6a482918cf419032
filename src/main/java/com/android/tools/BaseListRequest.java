package com.android.tools;

import com.google.gson.reflect.TypeToken;

import com.mellevia.reader.AppApplication;

import java.util.List;

/**
 * A TypeToken whose result is a list of BookRecord, holding the application.
 */
public class BaseListRequest extends TypeToken<List<BookRecord>> {

    final AppApplication application;

    public BaseListRequest(AppApplication application) {
        super();
        this.application = application;
    }
}
