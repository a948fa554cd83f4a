/*
 * Drives the app end to end inside one Robolectric test and writes a text report of every screen
 * it reaches. Open screens are kept on a stack of activity controllers: open pushes a set-up
 * controller, "back" pops and destroys the top and resumes the one below, and a step that starts a
 * new activity pauses the top before pushing the next. After each step, settle lets background
 * work run, and print walks the top screen's visible views, its dialogs and every media player
 * created so far.
 */
package com.priledor.syndromes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.ApiServer;

/**
 * README's start command: the app started as a device would, under Robolectric, with the stand-in
 * API of stubs/ started first. The process creates SyndromesApplication, the launcher activity
 * opens, and what the screen shows is printed. -Dsteps="Directory;Down Syndrome" then acts, one
 * step after the other, and prints the screen after each: a text taps the view that shows it,
 * scrolling the screen's list to it when it is off the screen,
 * "back" goes back, "dismiss" closes the dialogs, "search:text" types in the search box and "submit:text" submits it. The
 * report goes to target/app-start.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Opened with autoflush true, so each line reaches target/app-start.txt as it is printed, even
     * if a later step throws.
     */
    private static PrintStream out;
    /**
     * The head of the deque is the screen in front; push, pop and peek all work at the head.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Every player created during the run, in creation order; nothing removes entries, so print
     * also lists players that have finished or been released.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Maps each raw resource's media source to its field name, so print can show which sound a
     * player holds.
     */
    private final Map<DataSource, String> sounds = new HashMap<>();

    /** Before the app's environment: the stand-in's TLS classes load before Conscrypt is installed. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        ApiServer.start();
    }

    @Test
    public void start() throws Exception {
        out = new PrintStream(new FileOutputStream("target/app-start.txt"), true, "UTF-8");
        // The device's part: it knows the app's raw sounds as media.
        for (Field sound : R.raw.class.getFields()) {
            DataSource media = DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound.getInt(null));
            // Registers the source with a 1000 ms duration and no preparation delay, so players
            // can prepare and start on it.
            ShadowMediaPlayer.addMediaInfo(media, new ShadowMediaPlayer.MediaInfo(1000, 0));
            sounds.put(media, sound.getName());
        }
        // Set before the first screen opens so that no player created by the app is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        String steps = System.getProperty("steps", "");
        // An empty property gives no steps rather than one empty step. Splitting on ";" turns
        // "Directory;Down Syndrome" into two steps, so a step's text cannot contain a semicolon.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            out.println("> " + step);
            Activity screen = screens.peek().get();
            if (step.equals("dismiss")) {
                for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                }
            } else if (step.equals("back")) {
                // Runs pause, stop and destroy on the top screen, then resumes the one below; this
                // needs a second screen on the stack.
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
            } else if (step.startsWith("search:") || step.startsWith("submit:")) {
                Toolbar toolbar = screen.findViewById(R.id.toolbar);
                // Expanded first so the action view is the live search box.
                toolbar.getMenu().findItem(R.id.action_search).expandActionView();
                SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
                // substring(7) drops the prefix, since "search:" and "submit:" are both seven
                // characters, so "submit:marfan" types "marfan"; the second argument submits only
                // for submit:.
                search.setQuery(step.substring(7), step.startsWith("submit:"));
                // The cursor stays null until suggestions have been queried, so the count is
                // printed only once one exists.
                if (search.getSuggestionsAdapter().getCursor() != null) {
                    out.println("   [suggestions] " + search.getSuggestionsAdapter().getCursor().getCount());
                }
            } else if (!tap(screen.getWindow().getDecorView(), step)) {
                // An unmatched text ends the run, leaving the report at this screen.
                out.println("   no view shows that text");
                return;
            }
            settle();
            // getNextStartedActivity consumes the recorded intent, so each started activity is
            // opened once; when a step starts nothing, the current screen is printed instead.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The current screen pauses before the new one is built, in the order a device
                // uses.
                screens.peek().pause();
                open(next);
            } else {
                print();
            }
        }
    }

    private void open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name, and setup takes it
        // through create, start, post-create, resume and visible.
        screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
        settle();
        // Runs after settle so that web views filled in by background work are found too.
        finishPages(screens.peek().get().getWindow().getDecorView());
        print();
    }

    /** Gives the screen's background tasks (the API, images) two seconds to report. */
    private static void settle() throws InterruptedException {
        // Each round idles, then sleeps 100 ms so work on other threads can progress before the
        // next idle; 20 rounds give the two seconds.
        for (int i = 0; i < 20; i++) {
            UserSteps.idle();
            Thread.sleep(100);
        }
    }

    /** The renderer, the host's part, finishes loading the pages of the web views. */
    private static void finishPages(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null) {
            // The client is told that the last URL loaded into that view has finished.
            shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean tap(View root, String text) {
        // Matches the whole text exactly, so "Down" does not match "Down Syndrome".
        Predicate<View> showsText = v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text);
        View view = find(root, showsText);
        // Off the screen: the user scrolls the screen's list to the row that shows the text.
        View list = find(root, v -> v instanceof AbsListView || v instanceof RecyclerView);
        // Runs only while nothing has matched: each setSelection moves the list one row further
        // from row 0, and the idle lays out the new rows before the tree is searched again, up to
        // the list's count.
        for (int row = 0; view == null && list instanceof AbsListView && row < ((AbsListView) list).getCount(); row++) {
            ((AbsListView) list).setSelection(row);
            UserSteps.idle();
            view = find(root, showsText);
        }
        // The same walk for a RecyclerView, bounded by its adapter's item count.
        for (int row = 0; view == null && list instanceof RecyclerView && row < ((RecyclerView) list).getAdapter().getItemCount(); row++) {
            ((RecyclerView) list).scrollToPosition(row);
            UserSteps.idle();
            view = find(root, showsText);
        }
        // The touch goes to the nearest clickable view that holds the text; in a row of a list, the list takes it.
        while (view != null && !view.isClickable() && !view.hasOnClickListeners()) {
            // The item click goes through the adapter view with the row's position and id, which
            // is how a list reports a tapped row.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) view.getParent();
                int position = rows.getPositionForView(view);
                rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
                return true;
            }
            // Reaching the root without finding a clickable view leaves null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // False makes start report the text as not found and stop.
            return false;
        }
        view.performClick();
        return true;
    }

    private void print() {
        Activity activity = screens.peek().get();
        // " (closed)" marks a screen that is finishing.
        out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : "")
                + ": title \"" + activity.getTitle() + "\"");
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.println("   " + text);
        }
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    out.println("   [dialog] " + fragment.getClass().getSimpleName() + " " + fragment.getArguments());
                }
            }
        }
        for (MediaPlayer player : players) {
            // A player whose source is not one of the raw resources prints null as its name.
            out.println("   [sound] " + sounds.get(shadowOf(player).getDataSource()) + " "
                    + shadowOf(player).getState() + (player.isLooping() ? ", looping" : ""));
        }
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with all their children, so hidden parts
        // of the screen add no lines.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof CollapsingToolbarLayout) {
            texts.add("[title] " + ((CollapsingToolbarLayout) view).getTitle());
        } else if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            // Prefers HTML loaded with a base URL over the last plain URL.
            texts.add("[page] " + (web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, Predicate<View> wanted) {
        // Invisible subtrees are skipped; the search is depth-first in child order, so the first
        // visible match in layout order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
