package com.dradato.android.lib.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradato.android.lib.reference.view.ListFragment;
import com.dradato.android.lib.reference.view.LoadingFragment;
import com.dradato.android.lib.reference.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's jobs, driven as a user would, from the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The load reads the index through the AssetManager: holding its lock holds the load back.
     */
    private final Object loadGate = RuntimeEnvironment.getApplication().getAssets();

    @Before
    public void freshCore() throws Exception {
        Launcher.freshCore();
    }

    private static Object content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    private static View card(MainActivity activity, int position) {
        RecyclerView cards = activity.findViewById(R.id.cardList);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsLoadingThenOneDecodedCardPerRecord() throws Exception {
        MainActivity activity;
        synchronized (loadGate) {
            activity = Launcher.<MainActivity>launch().get();
            assertTrue(content(activity) instanceof LoadingFragment);
        }
        Launcher.awaitLoad(activity);

        assertTrue(content(activity) instanceof ListFragment);
        RecyclerView cards = activity.findViewById(R.id.cardList);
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
}
