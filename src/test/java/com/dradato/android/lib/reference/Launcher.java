package com.dradato.android.lib.reference;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dradato.ui.ToolbarActivity;
import com.dradato.util.registry.SingletonRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the home screen does and waits for its load.
 */
public final class Launcher {

    /**
     * Robolectric keeps static state between tests, the ReferenceCore in SingletonRegistry too.
     */
    public static void freshCore() throws Exception {
        Field instances = SingletonRegistry.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    /**
     * Starts the manifest's launcher activity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ToolbarActivity> ActivityController<T> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Waits, running what reaches the main looper meanwhile, until done holds.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits for the load task, then runs what it handed to the main looper.
     */
    public static void awaitLoad(ToolbarActivity activity) throws InterruptedException {
        await("the load did not end", () -> !activity.isTaskRunning("document_downloading"));
        ShadowLooper.idleMainLooper();
    }
}
