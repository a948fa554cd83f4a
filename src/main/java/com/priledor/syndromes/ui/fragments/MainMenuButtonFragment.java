/*
 * Builds the main menu from three parallel arrays. onCreateView wires each button to start its
 * activity, and onResume sets each button's label from Configuration.getTitles. The inflated view
 * is kept in a field so that onResume, which runs after onCreateView, can find the buttons again.
 */
package com.priledor.syndromes.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.ui.DirectoryActivity;
import com.priledor.syndromes.ui.DirectoryActivity2;
import com.priledor.syndromes.ui.Donate;
import com.priledor.syndromes.ui.PreferencesActivity;
import com.priledor.syndromes.ui.SoundsActivity;

/**
 * The main screen's menu: one button for each screen of the app.
 */
public class MainMenuButtonFragment extends Fragment {

    // Each button's id, the screen it opens and the title (see Configuration.getTitles) it shows.
    private static final int[] BUTTONS = {R.id.btnDirectory, R.id.btnOnlineDirectory,
            R.id.btnSounds, R.id.btnSettings, R.id.btnDonate};
    /**
     * Must stay index-aligned with BUTTONS and TITLES and be at least as long, because both loops
     * index all three arrays by the position in BUTTONS; the n-th button opens the n-th screen and
     * shows the n-th title.
     */
    private static final Class<?>[] SCREENS = {DirectoryActivity.class, DirectoryActivity2.class,
            SoundsActivity.class, PreferencesActivity.class, Donate.class};
    private static final String[] TITLES = {"activity_title_directory", "activity_title_online",
            "activity_title_sounds", "activity_title_settings", "activity_title_donate"};

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Copied into a final local so each listener captures its own iteration's class; the
            // anonymous class cannot read the changing loop counter i.
            final Class<?> screen = SCREENS[i];
            view.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), screen));
                }
            });
        }
        return view;
    }

    /**
     * Relabels the buttons each time, so a language picked in the settings shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < BUTTONS.length; i++) {
            ((Button) view.findViewById(BUTTONS[i])).setText(Configuration.getTitles(TITLES[i], getActivity()));
        }
    }
}
