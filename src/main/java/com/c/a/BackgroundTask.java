package com.c.a;

/**
 * A background task, started by ToolbarActivity.runTask(BackgroundTask, String).
 */
public abstract class BackgroundTask {

    /**
     * The work, run off the UI thread.
     */
    public abstract Object doInBackground();

    /**
     * The result class; its instance is handed to the activity method that takes it.
     */
    public abstract Class<? extends TaskResult<?>> getResultClass();
}
