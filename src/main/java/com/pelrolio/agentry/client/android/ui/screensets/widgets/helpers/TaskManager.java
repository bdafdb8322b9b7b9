package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed UI work on the main thread. One instance is shared by the whole app, and cancel()
 * drops every task that has not run yet (the front activity does so when it pauses).
 */
public class TaskManager {

    private final Handler _handler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable task, long delayMillis) {
        _handler.postDelayed(task, delayMillis);
    }

    public void cancel() {
        _handler.removeCallbacksAndMessages(null);
    }
}
