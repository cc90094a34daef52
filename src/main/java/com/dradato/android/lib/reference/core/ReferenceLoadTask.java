/*
 * Runs as a background job that prepares the shared core, opening favorites first and then loading
 * the index. Any failure is printed and rethrown unchecked. getResultClass names LoadResult, the
 * type that the main activity's onOperationFinished takes.
 */
package com.dradato.android.lib.reference.core;

import android.content.Context;

import com.c.a.BackgroundTask;
import com.c.a.TaskResult;

public class ReferenceLoadTask extends BackgroundTask {

    private Context context;

    public ReferenceLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public Object doInBackground() {
        return loadStorage();
    }

    @Override
    public Class<? extends TaskResult<Void>> getResultClass() {
        return LoadResult.class;
    }

    public Void loadStorage() {
        try {
            ReferenceCore.getInstance().openFavorites(context);
            ReferenceCore.getInstance().loadIndex(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Success shows only in the core's state, since the result is Void.
        return null;
    }

    public static final class LoadResult extends TaskResult<Void> {}
}
