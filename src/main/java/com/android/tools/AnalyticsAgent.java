/*
 * Records activity lifecycle, page and event calls, and handles crashes. The first call that
 * carries a Context initializes the recorder and crash reporter from the application context.
 * Resume and pause do their cheap page-stack update on the caller's thread. They then queue a
 * ResumeTask or PauseTask on TaskScheduler's single-thread executor, which later calls back into
 * handleResume or handlePause, so lifecycle work runs in submission order. onCrash flushes the
 * same state on the crashing thread and then shuts the scheduler down.
 */
package com.android.tools;

import android.content.Context;

public class AnalyticsAgent implements CrashListener {

    private Context            appContext    = null;

    private ExceptionHandler   handler       = new ExceptionHandler();

    private EventRecorder      eventRecorder;

    private PageStack        pageTracker   = new PageStack();

    private ActivityTracker    activityTracker = new ActivityTracker();

    private CrashReporter      reporter;

    /**
     * Set once by init and never reset. Every entry point checks it before touching eventRecorder
     * or reporter.
     */
    private boolean            initialized   = false;

    private SessionListener     sessionListener;

    AnalyticsAgent() {
        handler.setCrashListener(this);
    }

    /**
     * Keeps the application context rather than the passed one, so the stored reference is not
     * tied to a single activity. Later calls with other contexts do not re-initialize.
     */
    private void init(Context context) {
        if (!initialized) {
            appContext = context.getApplicationContext();
            this.eventRecorder = new EventRecorder(appContext);
            this.reporter = CrashReporter.getInstance(appContext);
            initialized = true;
        }
    }

    /**
     * Runs on the TaskScheduler thread through ResumeTask.
     */
    final void handleResume(Context context) {
        this.activityTracker.onResume(context);
        if (this.sessionListener != null) {
            this.sessionListener.onSessionStart();
        }
    }

    /**
     * Runs through PauseTask, or directly from onCrash. reporter is non-null here because every
     * path that reaches it calls init first.
     */
    final void handlePause(Context context) {
        this.activityTracker.onPause(context);
        this.pageTracker.flush(context);
        if (this.sessionListener != null) {
            this.sessionListener.onSessionEnd();
        }

        this.reporter.flush();
    }

    void onResume(Context context) {
        if (context == null) {
            Logger.warn("unexpected null context in onResume");
        } else {
            // With automatic tracking on, each activity's class name is pushed as a page. onPause
            // pops the same name.
            if (AppConfig.pageTrackingEnabled) {
                this.pageTracker.push(context.getClass().getName());
            }

            try {
                if (!this.initialized) {
                    this.init(context);
                }

                TaskScheduler.execute(new ResumeTask(this, context));
            } catch (Exception ex) {
                Logger.error("Exception occurred in Mobclick.onResume(). ", ex);
            }

        }
    }

    public void onEvent(Context context, String eventId, String label, long duration,
            int value) {
        try {
            if (!initialized) {
                init(context);
            }
            this.eventRecorder.record(eventId, label, duration, value);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Manual page calls are honoured only when automatic tracking is off, so the two sources never
     * feed the stack together.
     */
    void onPageStart(String pageName) {
        if (!AppConfig.pageTrackingEnabled) {
            try {
                this.pageTracker.push(pageName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCrash(Throwable thr) {
        // Clears pending pages first, so the handlePause below flushes no half-open pages.
        try {
            this.pageTracker.clear();

            if (this.appContext != null) {
                if (thr != null && this.reporter != null) {
                    this.reporter.report(new CrashInfo(thr));
                }

                // Runs synchronously rather than through TaskScheduler, because the scheduler is
                // shut down a few lines later.
                this.handlePause(appContext);

                Preferences.getInstance(appContext).edit().commit();
            }

            // Also runs when appContext is null, that is, when the crash comes before any
            // initializing call.
            TaskScheduler.shutdown();
        } catch (Exception e) {
            Logger.error("Exception in onAppCrash", e);
        }

    }

    void onPause(Context context) {
        if (context == null) {
            Logger.warn("unexpected null context in onPause");
        } else {
            if (AppConfig.pageTrackingEnabled) {
                this.pageTracker.pop(context.getClass().getName());
            }

            try {
                if (!this.initialized) {
                    this.init(context);
                }

                TaskScheduler.execute(new PauseTask(this, context));
            } catch (Exception ex) {
                Logger.error("Exception occurred in Mobclick.onRause(). ", ex);
            }

        }
    }

    void onPageEnd(String pageName) {
        if (!AppConfig.pageTrackingEnabled) {
            try {
                this.pageTracker.pop(pageName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
