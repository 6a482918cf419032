/*
 * Callable base that stores the params array before it is called.
 */
package com.android.tools;

import java.util.concurrent.Callable;

/**
 * A BackgroundTask's work, holding the parameters that executeOnExecutor hands it.
 */
abstract class TaskCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}
