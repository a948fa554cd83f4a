/*
 * Robolectric tests of the directory, search, detail and image screens, driven through UserSteps,
 * which opens the menu, taps views and returns the next started activity. They check the list's
 * counts, letter headers and names, the letter strip's scrolling and highlight, search filtering,
 * suggestions and submission, the detail's sections, sound and share text, and the image screen
 * that the backdrop opens.
 */
package com.priledor.syndromes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priledor.syndromes.ui.DetailActivity;
import com.priledor.syndromes.ui.DirectoryActivity;
import com.priledor.syndromes.ui.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /**
     * Reads only the rows currently laid out as children, not the whole adapter, so the result
     * depends on scroll position; header rows also carry a txtTitle, which is why "A" appears
     * here.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return rows;
    }

    @Test
    public void directoryListsRowsUnderLettersScrollsAndOpensDetail() {
        DirectoryActivity directory = (DirectoryActivity) UserSteps.menu(R.id.btnDirectory);
        RecyclerView list = directory.findViewById(R.id.recyclerView);
        // The 12 items count letter headers and syndrome rows together.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("A", rows(list).get(0));
        assertEquals("Angelman Syndrome", rows(list).get(1));
        assertEquals("C", rows(list).get(2));

        ViewGroup letters = directory.findViewById(R.id.lyTextContainer);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        letters.getChildAt(1).performClick(); // B has no rows
        UserSteps.idle();
        assertEquals(0, manager.findFirstVisibleItemPosition());

        // The strip's index is the letter's distance from 'A', so T, the 20th letter, is child 19.
        letters.getChildAt(19).performClick(); // T, the last header
        UserSteps.idle();
        assertTrue(rows(list).contains("Turner Syndrome"));
        int top = manager.findFirstVisibleItemPosition();
        // A top position above 0 shows that the list actually scrolled away from the A header.
        assertTrue(top > 0);
        // Stays -1 if no letter is white; the loop runs over all 26 letters and keeps the last
        // white one.
        int highlighted = -1;
        for (int i = 0; i < 26; i++) {
            if (((TextView) letters.getChildAt(i)).getCurrentTextColor() == Color.WHITE) {
                highlighted = i;
            }
        }
        // The highlighted letter is the top row's.
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(rows(list).get(0).charAt(0)), highlighted);

        // Child order and the rows list both count from the first laid-out row, so the index found
        // in one picks the same view in the other.
        View turner = list.getChildAt(rows(list).indexOf("Turner Syndrome"));
        Activity detail = UserSteps.tap(directory, turner);
        assertTrue(detail instanceof DetailActivity);
        assertEquals("Turner Syndrome", titleOf(detail));
    }

    private static String titleOf(Activity detail) {
        return String.valueOf(((com.google.android.material.appbar.CollapsingToolbarLayout)
                detail.findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    @Test
    public void searchFiltersSuggestsAndOpensDetails() {
        DirectoryActivity directory = (DirectoryActivity) UserSteps.menu(R.id.btnDirectory);
        MenuItem item = ((Toolbar) directory.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // False only filters the list; true would submit.
        search.setQuery("syndrome", false);
        UserSteps.idle();
        RecyclerView list = directory.findViewById(R.id.recyclerView);
        // English rows only, under their letters; Cri Du Chat has no "syndrome" in its name.
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(rows(list).contains("Cri Du Chat"));
        assertEquals(5, search.getSuggestionsAdapter().getCursor().getCount());

        search.setQuery("tur", false);
        UserSteps.idle();
        // The 2 items are Turner's T header and its row.
        assertEquals(2, list.getAdapter().getItemCount());
        SearchView.SearchAutoComplete box = search.findViewById(R.id.search_src_text);
        // Calls the box's item listener directly for the first suggestion, passing nulls for the
        // views and 0 for the id.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Activity picked = UserSteps.next(directory);
        assertEquals("Turner Syndrome", titleOf(picked));
        // Picking a suggestion collapses the search item, so it is expanded again before the next
        // query.
        assertFalse(item.isActionViewExpanded());

        item.expandActionView();
        search.setQuery("marfan", true);
        Activity submitted = UserSteps.next(directory);
        assertEquals("Marfan Syndrome", titleOf(submitted));

        // readSyndrom returns null for a search that finds nothing, and the detail it starts is
        // checked to be finishing.
        search.setQuery("no such syndrome", true);
        assertTrue(UserSteps.next(directory).isFinishing());
    }

    private static DetailActivity detail(String search) {
        return (DetailActivity) UserSteps.open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("search", search));
    }

    /**
     * The detail's sections are read from the HTML given to loadDataWithBaseURL.
     */
    private static String page(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detailShowsSectionsSoundButtonBackdropAndShares() {
        DetailActivity down = detail("Down Syndrome");
        // Each section appears as an h4 heading followed by its text.
        assertTrue(page(down).contains("<h4>Treatment</h4>Multidisciplinary"));
        assertEquals(View.GONE, down.findViewById(R.id.syndromeSoundLinearLayout).getVisibility());
        DetailActivity edwards = detail("Edwards Syndrome");
        // Edwards has no treatment text, and its heading is left out along with it.
        assertFalse(page(edwards).contains("Treatment"));
        assertTrue(page(edwards).contains("<h4>Concept</h4>A severe chromosomal"));
        // Edwards has no image: the logo is the backdrop, and tapping it opens nothing.
        assertNull(UserSteps.tap(edwards, edwards.findViewById(R.id.backdrop)));

        DetailActivity cri = detail("Cri Du Chat");
        assertEquals(View.VISIBLE, cri.findViewById(R.id.syndromeSoundLinearLayout).getVisibility());
        // The sound's source is registered with the shadow before the tap so the player can
        // prepare it.
        String sound = "android.resource://com.priledor.syndromes/" + R.raw.cri_du_chat_audio;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set before the tap to capture the player that the button creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        cri.findViewById(R.id.syndromeSoundButton).performClick();
        UserSteps.idle();
        assertEquals(DataSource.toDataSource(sound), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // The share item starts a chooser whose wrapped intent carries the text: the start of the
        // description, cut with "...", then the app's name and store address.
        shadowOf(down).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(down.getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("The most common chromosomal cause of intellectual disability, due to an extra copy of chromosome 21,...\n"
                + "\n Syndromes\n https://play.google.com/store/apps/details?id=com.priledor.syndromes", text);
    }

    @Test
    public void backdropOpensImageDetail() {
        DetailActivity down = detail("Down Syndrome");
        Activity image = UserSteps.tap(down, down.findViewById(R.id.backdrop));
        assertTrue(image instanceof ImageDetailActivity);
        ImageView picture = image.findViewById(R.id.image);
        // getCreatedFromResId ties the shown drawable to R.drawable.down.
        assertEquals(R.drawable.down, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, image.findViewById(R.id.description).getVisibility());

        // Copying the intent keeps its syndromId extra, so only hideDescription changes, and with
        // it false the name becomes visible.
        Intent withDescription = new Intent(image.getIntent()).putExtra("hideDescription", false);
        TextView description = UserSteps.open(withDescription).findViewById(R.id.description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Down Syndrome", description.getText().toString());
    }
}
