package com.c.a;

/**
 * A background task, started by ToolbarActivity.a(d_2, String).
 */
public abstract class d_2 {

    /**
     * The work, run off the UI thread.
     */
    public abstract Object a();

    /**
     * The result class; its instance is handed to the activity method that takes it.
     */
    public abstract Class<? extends e_2<?>> b();
}
