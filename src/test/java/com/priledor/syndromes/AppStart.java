package com.priledor.syndromes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/**
 * README's start command: the app started as a device would, under Robolectric, with the stand-in
 * API of stubs/ started first. The process creates SyndromesApplication, the launcher activity
 * opens, and what the screen shows is printed.
 * -Dsteps="Directory;Down Syndrome" then taps, one after the other, the views that show those
 * texts, and prints each screen that a tap opens. The report goes to target/app-start.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static PrintStream out;

    /** Before the app's environment: the stand-in's TLS classes load before Conscrypt is installed. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        ApiServer.start();
    }

    @Test
    public void start() throws Exception {
        out = new PrintStream(new FileOutputStream("target/app-start.txt"), true, "UTF-8");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = UserSteps.open(launch);
        print(screen);
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            out.println("> tap \"" + step + "\"");
            View view = find(screen.getWindow().getDecorView(), step.trim());
            if (view == null) {
                out.println("  no view shows that text");
                return;
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
            } else {
                // A row of a list: the list takes the tap.
                while (!(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = UserSteps.open(next);
                settle();
            }
            print(screen);
        }
    }

    /** Gives the screen's background tasks (the API, images) two seconds to report. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            UserSteps.idle();
            Thread.sleep(100);
        }
    }

    private static void print(Activity activity) {
        out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : "")
                + ": title \"" + activity.getTitle() + "\"");
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof CollapsingToolbarLayout) {
            texts.add("[title] " + ((CollapsingToolbarLayout) view).getTitle());
        } else if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            texts.add("[page] " + (web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
