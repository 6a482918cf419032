/*
 * Static entry points that check their arguments and forward the call to one AnalyticsAgent shared
 * by the whole process. An empty page name or a null resume context is logged as a warning and
 * dropped, so the agent never sees it.
 */
package com.android.tools;

import android.content.Context;
import android.text.TextUtils;

public class Analytics {
    /**
     * Created when the class loads; its constructor registers it as the crash listener, so crash
     * handling is wired up before any call here.
     */
    private static final AnalyticsAgent agent = new AnalyticsAgent();

    public static void onPause(Context context) {
        agent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        // A plain event has no label, a duration of -1 and a value of 1.
        agent.onEvent(context, eventId, null, -1, 1);
    }

    public static void onPageStart(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            Logger.warn("pageName is null or empty");
        } else {
            agent.onPageStart(pageName);
        }
    }

    public static void onResume(Context context) {
        if (context == null) {
            Logger.warn("unexpected null context in onResume");
        } else {
            agent.onResume(context);
        }
    }

    public static void onPageEnd(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            Logger.warn("pageName is null or empty");
        } else {
            agent.onPageEnd(pageName);
        }
    }

}
