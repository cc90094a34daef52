/*
 * Drives the app from its launcher intent and checks what a user sees: the loading screen, then
 * three cards, a document page, favourite toggling from the toolbar, and the error screen. Each
 * test starts from a cleared SingletonRegistry. loadGate holds the background load back while a
 * test checks the in-progress state. Launcher.awaitLoad then polls until the task key is gone and
 * runs the result posted to the main looper. Launching again while loading and recreating the
 * activity both rely on the result going to the live activity of the class that started the task.
 */
package com.dradato.android.lib.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradato.android.lib.reference.core.ReferenceCore;
import com.dradato.android.lib.reference.view.ErrorFragment;
import com.dradato.android.lib.reference.view.ListFragment;
import com.dradato.android.lib.reference.view.LoadingFragment;
import com.dradato.android.lib.reference.view.MainActivity;
import com.dradato.android.lib.reference.view.ViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * The app's jobs, driven as a user would, from the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The load reads the index through the AssetManager: holding its lock holds the load back.
     */
    private final Object loadGate = RuntimeEnvironment.getApplication().getAssets();

    /**
     * Runs before every test, so the ReferenceCore kept in SingletonRegistry is made anew instead
     * of being carried over from an earlier test.
     */
    @Before
    public void freshCore() throws Exception {
        Launcher.freshCore();
    }

    /**
     * The fragment tagged "content" is the screen's main part. Its class tells the loading, list
     * or error state apart, so tests check it with instanceof.
     */
    private static Object content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    private static View card(MainActivity activity, int position) {
        RecyclerView cards = activity.findViewById(R.id.cardList);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers must let the load deliver first.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static MainActivity loadedList() throws Exception {
        MainActivity activity = Launcher.<MainActivity>launch().get();
        Launcher.awaitLoad(activity);
        return activity;
    }

    /**
     * A click only records the started intent on the shadow. The test checks its target, then
     * builds ViewActivity from that same intent so whatever the list put in it reaches the
     * document.
     */
    private static ViewActivity open(MainActivity list, int position) {
        card(list, position).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    /**
     * Launches, recreates the activity while the load is held back, then waits for the load.
     */
    private MainActivity recreatedWhileLoading() throws Exception {
        ActivityController<MainActivity> rotated;
        // The first activity's load stays blocked while it is destroyed and recreated. Its result
        // must then reach the new instance, which ToolbarActivity finds as the live activity of
        // the same class.
        synchronized (loadGate) {
            rotated = Launcher.<MainActivity>launch().recreate();
        }
        // isTaskRunning reads the static running map, so asking the recreated instance sees the
        // task under that key whichever instance started it.
        Launcher.awaitLoad(rotated.get());
        return rotated.get();
    }

    private static boolean dialogShowing() {
        // getLatestDialog gives the last dialog made, null when none was. A dismissed one still
        // counts here but reports not showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void startShowsLoadingThenOneDecodedCardPerRecord() throws Exception {
        MainActivity activity;
        // Checking inside the gate keeps the load from finishing first, so the loading fragment is
        // seen for certain rather than by a race.
        synchronized (loadGate) {
            activity = Launcher.<MainActivity>launch().get();
            assertTrue(content(activity) instanceof LoadingFragment);
        }
        Launcher.awaitLoad(activity);

        assertTrue(content(activity) instanceof ListFragment);
        RecyclerView cards = activity.findViewById(R.id.cardList);
        // The index holds three records. Each card must show its title and brief in index order
        // and have a drawable in its image view.
        assertEquals(3, cards.getAdapter().getItemCount());
        String[][] expected = {{"Lists", "Ordered collections that keep duplicates."},
                {"Maps", "Keys mapped to values, one value per key."},
                {"Sets", "Collections without duplicates."}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(card(activity, i), R.id.title));
            assertEquals(expected[i][1], text(card(activity, i), R.id.brief));
            assertNotNull(((ImageView) card(activity, i).findViewById(R.id.img)).getDrawable());
        }
    }

    @Test
    public void cardOpensItsDecodedDocument() throws Exception {
        // Position 1 is the "Maps" card, so the document's title and HTML are those of the Maps
        // record.
        ViewActivity document = open(loadedList(), 1);

        assertEquals("Maps", document.getTitle().toString());
        ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf((WebView) document.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // With the asset folder as base URL, relative references inside the HTML resolve against
        // the app's assets.
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertEquals("<h1>Maps</h1><p>A map stores each value under a unique key.</p>", loaded.data);
    }

    @Test
    public void toolbarItemAddsAndRemovesFavouriteAndCardMarkFollows() throws Exception {
        // The controller is kept so the list's lifecycle can be driven around each toggle.
        ActivityController<MainActivity> list = Launcher.launch();
        Launcher.awaitLoad(list.get());
        ViewActivity document = open(list.get(), 0);
        Menu menu = ((Toolbar) document.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = menu.getItem(0);
        // Row i holds what must hold after the i-th toggle. The first toggle adds, so the snackbar
        // confirms it, the item then offers removal with the delete icon, and the card's mark
        // shows. The second toggle undoes all of that.
        String[][] texts = {{"Added to favourites", "Remove from favourites"},
                {"Removed from favourites", "Add to favourites"}};
        int[] icons = {R.drawable.favorites_delete, R.drawable.favorites_add};
        int[] marks = {View.VISIBLE, View.GONE};

        for (int i = 0; i < 2; i++) {
            // The list is stopped as when the document covers it. Resuming it at the end of the
            // round is when the card mark must reflect the change.
            list.pause().stop();
            menu.performIdentifierAction(item.getItemId(), 0);
            // Runs what the toggle posted to the main looper before the snackbar, title and icon
            // are read.
            ShadowLooper.idleMainLooper();
            assertEquals(texts[i][0], text(document.findViewById(R.id.coordinator), android.support.design.R.id.snackbar_text));
            assertEquals(texts[i][1], item.getTitle().toString());
            assertEquals(icons[i], shadowOf(item.getIcon()).getCreatedFromResId());
            list.restart().start().resume();
            ShadowLooper.idleMainLooper();
            assertEquals(marks[i], card(list.get(), 0).findViewById(R.id.favoriteLabel).getVisibility());
        }
    }

    /**
     * An app whose index can't be read while indexUnreadable holds. Its failure waits for the
     * AssetManager's lock, as the real read does, so loadGate holds it back too.
     */
    public static class UnreadableIndexApp extends Application {

        /**
         * Written by the test thread and read by whichever thread asks for the assets, so volatile
         * makes the write visible there.
         */
        static volatile boolean indexUnreadable;

        @Override
        public AssetManager getAssets() {
            AssetManager assets = super.getAssets();
            synchronized (assets) {
                if (indexUnreadable) {
                    throw new IllegalStateException("index.json can't be read");
                }
            }
            return assets;
        }
    }

    @Test
    @Config(application = UnreadableIndexApp.class)
    public void failedLoadShowsErrorScreenAlsoWhenRecreated() throws Exception {
        // SQLite cannot open a folder as the favourites' database.
        File favorites = new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorites");
        // mkdirs returns true only if it made the folder, so the folder did not exist before and
        // the database path is surely a folder.
        assertTrue(favorites.mkdirs());

        MainActivity activity = loadedList();

        assertTrue(content(activity) instanceof ErrorFragment);
        // The failure must also close any progress dialog shown during the load.
        assertFalse(dialogShowing());

        // Removing the folder and making the index unreadable gives the second load a different
        // cause of failure. The error screen must also survive recreation while that load is held
        // back.
        assertTrue(favorites.delete());
        UnreadableIndexApp.indexUnreadable = true;
        assertTrue(content(recreatedWhileLoading()) instanceof ErrorFragment);
    }

    @Test
    public void startedAgainWhileLoadingShowsDialogUntilListThenStartsWithList() throws Exception {
        MainActivity again;
        synchronized (loadGate) {
            Launcher.launch();
            // Waits until the first launch's load is under way and blocked by the gate, so the
            // second launch finds it in progress.
            Launcher.await("the load did not start",
                    () -> ReferenceCore.getInstance().getState() == ReferenceCore.LoadState.IN_PROGRESS);
            again = Launcher.<MainActivity>launch().get();
            assertTrue(content(again) instanceof LoadingFragment);
            assertTrue(dialogShowing());
            // The second instance sees the running task under that key and the dialog stays up.
            assertTrue(again.isTaskRunning("document_downloading"));
        }
        Launcher.awaitLoad(again);

        assertTrue(content(again) instanceof ListFragment);
        assertFalse(dialogShowing());
        assertFalse(again.isTaskRunning("document_downloading"));
        // A later launch, with the core already loaded and no gate held, must show the list
        // straight away.
        assertTrue(content(Launcher.<MainActivity>launch().get()) instanceof ListFragment);
    }

    @Test
    public void recreatedWhileLoadingStillGetsTheList() throws Exception {
        // Same path as in the error test, but with the default application, so the held-back load
        // succeeds and the recreated activity must show the list.
        assertTrue(content(recreatedWhileLoading()) instanceof ListFragment);
    }
}
