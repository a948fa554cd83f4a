/*
 * Tests the sounds, settings and donate screens. In the sounds test, shadow media players are
 * registered for two raw sounds; each tapped row must play its sound in a loop until its dialog is
 * dismissed, and the share action must send the app's store link and logo. The settings test flips
 * the language switches, which always leave exactly one language on and update
 * Configuration.currentLanguage at once. After that the launcher and directory screens show
 * Spanish once the launcher is paused and resumed. The donate test checks the page load, the
 * loading label hidden on finish, and the Spanish titles.
 */
package com.priledor.syndromes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.ui.Donate;
import com.priledor.syndromes.ui.MainActivity;
import com.priledor.syndromes.ui.PreferencesActivity;
import com.priledor.syndromes.ui.SoundsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundsSettingsDonateTest {

    /**
     * Base of android.resource URIs; a resource id appended to it names that resource.
     */
    private static final String PACKAGE = "android.resource://com.priledor.syndromes/";

    @Test
    public void soundsLoopUntilDismissedAndShareTheStoreLink() {
        SoundsActivity sounds = (SoundsActivity) UserSteps.menu(R.id.btnSounds);
        ListView list = sounds.findViewById(R.id.soundsListView);
        // Seventeen sound rows are expected.
        assertEquals(17, list.getAdapter().getCount());
        // The device knows the media; the app's code does the rest.
        final List<MediaPlayer> players = new ArrayList<>();
        // Every player is collected in creation order, so players.get(i) is the one created by the
        // i-th tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (int sound : new int[]{R.raw.bruxismo_audio, R.raw.roncos_audio}) {
            // Registers both URIs with a 1000 ms duration and no preparation delay; the shadow
            // player only plays data sources it has been told about.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PACKAGE + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Taps the second-to-last row, then row 0; the data-source check below confirms which
        // sound each row plays.
        int[] rows = {list.getAdapter().getCount() - 2, 0}; // Roncos, Bruxismo
        int[] raws = {R.raw.roncos_audio, R.raw.bruxismo_audio};
        for (int i = 0; i < rows.length; i++) {
            // No view and id 0 are passed, so the tap goes by position alone.
            list.performItemClick(null, rows[i], 0);
            UserSteps.idle();
            // The sound plays inside a dialog fragment tagged "Sound".
            DialogFragment dialog = (DialogFragment) sounds.getSupportFragmentManager().findFragmentByTag("Sound");
            ShadowMediaPlayer player = shadowOf(players.get(i));
            assertEquals(DataSource.toDataSource(PACKAGE + raws[i]), player.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            assertTrue(players.get(i).isLooping());
            // Dismissing the dialog must release the player, which moves the shadow to END.
            dialog.dismiss();
            UserSteps.idle();
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        ((Toolbar) sounds.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sound_item_share, 0);
        // The started intent is a chooser; the share intent itself travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(sounds.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.priledor.syndromes", share.getStringExtra(Intent.EXTRA_TEXT));
        // The shared stream is the big logo, addressed by its resource URI.
        assertEquals(Uri.parse(PACKAGE + R.drawable.logo_big), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void settingsKeepOneLanguageAndOtherScreensFollowIt() {
        // The controller is kept so the launcher can be paused and resumed after the language
        // changes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PreferencesActivity settings = (PreferencesActivity) UserSteps.tap(main.get(), main.get().findViewById(R.id.btnSettings));
        Switch english = settings.findViewById(R.id.switchEng);
        Switch spanish = settings.findViewById(R.id.switchSpa);
        TextView label = settings.findViewById(R.id.txtLabel);
        // English is on when the settings screen first opens.
        assertTrue(english.isChecked());
        assertEquals("Language", label.getText().toString());

        // Switching Spanish on turns English off and relabels the screen at once, with no restart.
        spanish.performClick();
        assertEquals("es", Configuration.currentLanguage);
        assertFalse(english.isChecked());
        assertEquals("Idioma", label.getText().toString());
        assertEquals("Ajustes", settings.getTitle().toString());
        // Turning off the only language on turns the other one on.
        spanish.performClick();
        // Turning off the only active language switches to the other one: here "es" becomes "en".
        assertEquals("en", Configuration.currentLanguage);
        assertTrue(english.isChecked());
        assertEquals("Settings", settings.getTitle().toString());
        // The same holds the other way: turning English off turns Spanish on.
        english.performClick();
        assertEquals("es", Configuration.currentLanguage);
        assertTrue(spanish.isChecked());
        assertEquals("Español", spanish.getText().toString());

        // The launcher re-reads the language on resume, so pause and resume are enough to refresh
        // it.
        main.pause().resume();
        UserSteps.idle();
        assertEquals("Síndromes", main.get().getTitle().toString());
        String phrase = ((TextView) main.get().findViewById(R.id.txtPhrase)).getText().toString();
        assertTrue(phrase, Arrays.asList(main.get().getResources().getStringArray(R.array.phrases_spanish)).contains(phrase));
        assertEquals("Directorio", ((TextView) main.get().findViewById(R.id.btnDirectory)).getText().toString());
        Activity directory = UserSteps.tap(main.get(), main.get().findViewById(R.id.btnDirectory));
        RecyclerView rows = directory.findViewById(R.id.recyclerView);
        // The local directory now lists Spanish names.
        assertEquals("Angelman", ((TextView) rows.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void donateLoadsThePageAndHidesTheLabelWhenItFinishes() {
        Donate donate = (Donate) UserSteps.menu(R.id.btnDonate);
        WebView page = donate.findViewById(R.id.donateWebView);
        TextView loading = donate.findViewById(R.id.tvLoading);
        // The donate page URL is loaded when the screen is created.
        assertEquals("https://donate.example/helpus", shadowOf(page).getLastLoadedUrl());
        assertEquals("Donate", donate.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The shadow WebView loads nothing itself, so the page's end is signalled by calling the
        // client directly.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://donate.example/helpus");
        assertEquals(View.GONE, loading.getVisibility());
        // On finish the client loads a further URL naming the "fusion-header-wrapper" element.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("fusion-header-wrapper"));

        // The language is set directly on the static field; screens opened after this read it when
        // they start.
        Configuration.currentLanguage = "es";
        Donate spanish = (Donate) UserSteps.menu(R.id.btnDonate);
        assertEquals("Donar", spanish.getSupportActionBar().getTitle().toString());
        assertEquals("Cargando…", ((TextView) spanish.findViewById(R.id.tvLoading)).getText().toString());
    }
}
