package com.android.tools;

import com.mellevia.reader.AppApplication;

import java.util.List;

/**
 * A BaseRequest whose result is a list of BookRecord, holding the application.
 */
public class BaseListRequest extends BaseRequest<List<BookRecord>> {

    final AppApplication application;

    public BaseListRequest(AppApplication application) {
        super();
        this.application = application;
    }
}
