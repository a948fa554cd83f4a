package com.priledor.syndromes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.priledor.syndromes.ui.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a user does in the tests: opens the app at its launcher screen and taps views; a tap that
 * starts a screen opens it as the device would.
 */
final class UserSteps {

    private UserSteps() {
    }

    static MainActivity start() {
        return (MainActivity) open(new Intent(Intent.ACTION_MAIN).setClassName("com.priledor.syndromes",
                MainActivity.class.getName()));
    }

    /** Taps the main screen's menu button and returns the screen it opens. */
    static Activity menu(int button) {
        MainActivity main = start();
        return tap(main, main.findViewById(button));
    }

    /** Taps the view; returns the screen the tap started, or null when none was started. */
    static Activity tap(Activity from, View view) {
        view.performClick();
        return next(from);
    }

    static Activity next(Activity from) {
        idle();
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run until the condition holds, as background tasks report to it. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
