/*
 * Launches and loads the app as AppTest does, then prints the activity title and each card's title
 * and brief to standard output. It asserts nothing beyond Launcher's own waits.
 */
package com.dradato.android.lib.reference;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradato.android.lib.reference.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints the list it shows: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Launcher.<MainActivity>launch().get();
        Launcher.awaitLoad(activity);
        System.out.println(activity.getTitle());
        RecyclerView cards = activity.findViewById(R.id.cardList);
        // Walks the laid-out child views rather than adapter positions, so only cards currently
        // attached are printed.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            System.out.println("- " + ((TextView) card.findViewById(R.id.title)).getText() + ": "
                    + ((TextView) card.findViewById(R.id.brief)).getText());
        }
    }
}
