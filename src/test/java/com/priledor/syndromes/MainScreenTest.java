/*
 * Exercises the launcher screen under Robolectric, each test building its own MainActivity. The
 * tests check that the syndrome table is already filled, that the title, a phrase from the English
 * array and the button labels show, and that tapping the footer picks another phrase from that
 * array. They also check that the screen's timer thread ends with the activity, that the device's
 * Spanish locale switches language and phrases, and that each menu button starts its screen.
 */
package com.priledor.syndromes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.model.dao.SyndromDAO;
import com.priledor.syndromes.ui.DirectoryActivity;
import com.priledor.syndromes.ui.DirectoryActivity2;
import com.priledor.syndromes.ui.Donate;
import com.priledor.syndromes.ui.MainActivity;
import com.priledor.syndromes.ui.PreferencesActivity;
import com.priledor.syndromes.ui.SoundsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startFillsTableAndShowsMainScreen() {
        // Checked before any activity exists, so the twelve rows must come from start-up, not from
        // MainActivity.
        assertEquals(12, SyndromDAO.count());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks posted to the main looper during setup, so the phrase and labels are set
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Syndromes", main.getTitle().toString());
        String phrase = ((TextView) main.findViewById(R.id.txtPhrase)).getText().toString();
        // The phrase is the failure message, so a failing run shows which text was on screen.
        assertTrue(phrase, Arrays.asList(main.getResources().getStringArray(R.array.phrases_english)).contains(phrase));
        assertEquals("Directory", ((TextView) main.findViewById(R.id.btnDirectory)).getText().toString());
        // Only membership is checked afterwards: the test doesn't require a different phrase, only
        // one from the same array.
        main.findViewById(R.id.footer).performClick();
        phrase = ((TextView) main.findViewById(R.id.txtPhrase)).getText().toString();
        assertTrue(phrase, Arrays.asList(main.getResources().getStringArray(R.array.phrases_english)).contains(phrase));
    }

    @Test
    public void phraseTimerEndsWithTheScreen() throws InterruptedException {
        // Snapshot of live threads taken first, so only timers started by this screen's setup are
        // counted below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        // Exactly one new thread whose name starts "Timer-", the prefix java.util.Timer gives its
        // threads.
        assertEquals(1, timers.size());
        main.pause().stop().destroy();
        // A bounded join: a timer that outlives the screen fails the next assertion instead of
        // hanging the test.
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    @Config(qualifiers = "es")
    public void languageIsTheDevices() {
        // The qualifier sets the device locale to Spanish before the app starts, and the screen
        // must pick the language up from it.
        MainActivity main = UserSteps.start();
        assertEquals("es", Configuration.currentLanguage);
        String phrase = ((TextView) main.findViewById(R.id.txtPhrase)).getText().toString();
        assertTrue(phrase, Arrays.asList(main.getResources().getStringArray(R.array.phrases_spanish)).contains(phrase));
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Parallel arrays: button i must start the screen at index i of the array below.
        int[] buttons = {R.id.btnDirectory, R.id.btnOnlineDirectory, R.id.btnSounds, R.id.btnSettings, R.id.btnDonate};
        Class<?>[] screens = {DirectoryActivity.class, DirectoryActivity2.class, SoundsActivity.class,
                PreferencesActivity.class, Donate.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Popping the intent leaves the queue empty for the next click, so each iteration sees
            // only the intent its own click started; the screens themselves are never built.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
