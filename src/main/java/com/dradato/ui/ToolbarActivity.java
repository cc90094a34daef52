package com.dradato.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.c.a.BackgroundTask;
import com.c.a.TaskResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * An activity whose layout holds a toolbar, made its action bar. It runs BackgroundTasks off the
 * UI thread and hands each result to the live activity of the class that started it.
 */
public abstract class ToolbarActivity extends AppCompatActivity {

    /**
     * Running tasks by key, each with the class of the activity that started it.
     */
    private static final Map<String, Class<?>> running = new HashMap<>();

    private static final Map<Class<?>, ToolbarActivity> live = new HashMap<>();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public abstract Integer getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live.put(getClass(), this);
        setContentView(getLayoutId());
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    protected void onDestroy() {
        if (live.get(getClass()) == this) {
            live.remove(getClass());
        }
        super.onDestroy();
    }

    /**
     * Runs task.doInBackground() off the UI thread. When it ends, also when it threw, an
     * instance of task.getResultClass() goes on the UI thread to the public method of the live
     * activity that takes it, even if the activity was recreated meanwhile.
     */
    public void runTask(final BackgroundTask task, final String key) {
        running.put(key, getClass());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.doInBackground();
                } catch (RuntimeException e) {
                    Log.e("ToolbarActivity", "Task " + key + " failed", e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(live.get(running.remove(key)), task.getResultClass());
                    }
                });
            }
        }).start();
    }

    /**
     * True while a task started under key still runs.
     */
    public boolean isTaskRunning(String key) {
        return running.containsKey(key);
    }

    private static void deliver(ToolbarActivity activity, Class<? extends TaskResult<?>> resultClass) {
        if (activity == null) {
            return;
        }
        try {
            for (Method method : activity.getClass().getMethods()) {
                if (method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0] == resultClass) {
                    method.invoke(activity, resultClass.newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
