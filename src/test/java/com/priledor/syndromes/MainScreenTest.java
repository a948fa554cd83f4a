package com.priledor.syndromes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.priledor.syndromes.model.dao.SyndromDAO;
import com.priledor.syndromes.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startFillsTableAndShowsMainScreen() {
        assertEquals(12, SyndromDAO.count());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Syndromes", main.getTitle().toString());
        String phrase = ((TextView) main.findViewById(R.id.txtPhrase)).getText().toString();
        assertTrue(phrase, Arrays.asList(main.getResources().getStringArray(R.array.phrases_english)).contains(phrase));
        assertEquals("Directory", ((TextView) main.findViewById(R.id.btnDirectory)).getText().toString());
    }
}
