/*
 * Main screen that adds the menu button fragment, sets the toolbar title and shows a random phrase
 * from a language-specific string array in the footer text. A Timer thread fires every three
 * seconds and posts myRunnable through myHandler, so each phrase change runs on the main thread
 * through setPhrases. A footer tap and each onResume also change the phrase. setLanguage must fill
 * phrases before any setPhrases call, and onDestroy cancels the timer and drops pending posts. The
 * static language field carries the locale choice from onCreate to onResume.
 */
package com.priledor.syndromes.ui;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.ui.base.BaseActivity;
import com.priledor.syndromes.ui.fragments.MainMenuButtonFragment;
import com.priledor.syndromes.widget.CircularReveal.CircularRevealView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    /**
     * Runs the phrase task on its own background thread, started in onCreate and cancelled in
     * onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * there; the timer thread never touches views itself.
     */
    Handler myHandler = new Handler();

    Handler handler;

    String [] phrases;

    TextView txtPhrase;

    final Runnable myRunnable = new Runnable()
    {
        public void run()
        {

            setPhrases();

        }
    };

    /**
     * Stays "en" unless onCreate finds no configured title, in which case it takes the device
     * locale's language code, e.g. "es"; onResume reads it to pick the title.
     */
    public static String language;

    Toolbar toolbar;

    View footer;

    private CircularRevealView revealView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A null state means a fresh start; after recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new MainMenuButtonFragment())
                    .commit();
        }

        txtPhrase = (TextView) findViewById(R.id.txtPhrase);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        setSupportActionBar(toolbar);

        language = "en";

        // Check activity_title_main text
        if(!Configuration.getTitles("activity_title_main",getApplicationContext()).equals("#0x0")){ // If the title main is defined

            setTitle(Configuration.getTitles("activity_title_main",getApplicationContext()));

        }else{  // If the title is not defined we set it automatically depending on the language

            language = getResources().getConfiguration().locale.getLanguage();
            if (language.equals("es")) {

                setTitle(R.string.es_activity_title_main);

            } else {

                setTitle(R.string.en_activity_title_main);

            }

        }

        footer = findViewById(R.id.footer);
        // Raises the footer above its siblings in the same parent so it draws on top and gets the
        // taps.
        footer.bringToFront();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setPhrases();

            }


        });

        // Must come before setPhrases, because phrases stays null until setLanguage loads an
        // array.
        setLanguage();

        setPhrases();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                UpdatePhrases();
            }
        };

        // No initial delay and a 3000 ms period give one phrase change right away and another
        // every three seconds after.
        timer.schedule(timerTask, 0, 3000);



    }

    /**
     * Called on the timer thread; it only hands myRunnable to the main-thread handler.
     */
    private void UpdatePhrases() {

        myHandler.post(myRunnable);
    }

    /**
     * Set the phrases
     */
    private void setPhrases() {

        // Picks index 0, 1 or 2, so each phrases array needs at least three entries, and entries
        // past the third are never shown.
        int rand = new Random().nextInt(3);

        String phrase = phrases[rand];

        TextView txtPhrase =(TextView) this.findViewById(R.id.txtPhrase);
        txtPhrase.setText(phrase);

    }

    private void setLanguage() {

        // Reads the language chosen in preferences, not the device locale; any value other than
        // "es" falls back to the English array.
        if(Configuration.currentLanguage.equals("es")){

            phrases = this.getResources().getStringArray(R.array.phrases_spanish);

        }else{
            phrases = this.getResources().getStringArray(R.array.phrases_english);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the array here so that a language changed on the preferences screen shows on
        // return.
        setLanguage();

        setPhrases();

        // The configured title follows the language picked in preferences, as in onCreate.
        if (!Configuration.getTitles("activity_title_main", getApplicationContext()).equals("#0x0")) {

            setTitle(Configuration.getTitles("activity_title_main", getApplicationContext()));

        } else if (language.equals("es")) {

            // This branch runs only when no title is configured, and in that case onCreate set
            // language from the device locale.
            setTitle(R.string.es_activity_title_main);

        } else {

            setTitle(R.string.en_activity_title_main);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer's thread would go on posting phrases to this screen after it is gone.
        timer.cancel();
        // Drops a phrase update already posted but not yet run.
        myHandler.removeCallbacks(myRunnable);
    }

    /**
     * Get the location of a view into an anchor view
     *
     * @param anchor the anchor view
     * @param child the child view into the anchor view
     * @return the point representing the position in pixels of the child view into the anchor view
     */
    private Point getLocationInView(View anchor, View child) {

        // Position of anchor
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Position of child
        int[] location2 = new int[2];
        child.getLocationOnScreen(location2);

        // Subtracting screen positions gives the child's offset inside the anchor, e.g. anchor at
        // (100, 200) and child at (150, 260) give (50, 60).
        int x = location2[0] - location[0];
        int y = location2[1] - location[1];

        // Center of the child
        x += child.getWidth() / 2;
        // Adding half the size moves to the centre: a 40 by 20 child turns (50, 60) into (70, 70).
        y += child.getHeight() / 2;

        // Point
        return new Point(x, y);
    }

    /**
     * Waits two seconds off the main thread, then on the main thread adds the menu button fragment
     * and shows the toolbar and footer.
     */
    private class DummyAsyncTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // An interrupt or any other exception just ends the wait early; the post-execute
                // step still runs.
                Thread.sleep(2000);
            }catch(Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new MainMenuButtonFragment())
                    .commit();

            toolbar.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
        }
    }

}
