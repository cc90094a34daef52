/*
 * Checks the rules beneath the screens directly, without launching an activity: text decoding,
 * random picking, lookup by id in the asset index, and favourites shared by two cores through
 * their storage.
 */
package com.dradato.android.lib.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradato.android.lib.reference.core.ReferenceCore;
import com.dradato.polydata.storage.AssetStorage;
import com.dradato.util.RandomPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules beneath the jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void xorDecodeTurnsStoredTextBack() {
        // One stored title must decode to its plain form, and empty input must give empty output.
        assertEquals("Sets", new ReferenceCore().xorDecode("Gq`g"));
        assertEquals("", new ReferenceCore().xorDecode(""));
    }

    @Test
    public void randomPickerPicksAnElementAndRefusesAnEmptyList() {
        List<String> records = Arrays.asList("Lists", "Maps", "Sets");
        // Only membership is checked, since the pick is random.
        assertTrue(records.contains(RandomPicker.pick(records)));
        // An empty list is refused with IllegalArgumentException rather than yielding null.
        assertThrows(IllegalArgumentException.class, () -> RandomPicker.pick(Collections.emptyList()));
    }

    @Test
    public void fetchByIdOfAnUnknownIdGivesNull() {
        AssetStorage storage = new AssetStorage();
        storage.load(context, "index.json");
        assertEquals("docs/maps.json", storage.fetchById("Maps").getLink());
        // "Trees" is not in index.json, so fetchById runs off the end of its loop and returns
        // null.
        assertNull(storage.fetchById("Trees"));
    }

    @Test
    public void favouritesKeepOneRecordPerIdAndOutliveTheirStorage() {
        ReferenceCore core = new ReferenceCore();
        core.openFavorites(context);
        core.addFavorite("Maps");
        // Adding the same id twice must neither fail nor keep a second record.
        core.addFavorite("Maps");

        // A second core opens the same favourites storage. A removal through the first core must
        // then show through the second, so isFavorite cannot answer from its own copy.
        ReferenceCore reopened = new ReferenceCore();
        reopened.openFavorites(context);
        assertTrue(reopened.isFavorite("Maps"));
        core.removeFavorite("Maps");
        assertFalse(reopened.isFavorite("Maps"));
    }
}
