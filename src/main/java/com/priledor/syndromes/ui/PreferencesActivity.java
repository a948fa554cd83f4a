/*
 * Settings screen with an English switch and a Spanish switch, kept so that exactly one is on; the
 * checked one sets the shared Configuration.currentLanguage that other screens read. onCreate sets
 * the switches, their captions, the label and the title from the current language before attaching
 * listeners, so that setup fires no change handlers. Each listener writes the language, flips the
 * other switch and relabels the screen in the chosen language.
 */
package com.priledor.syndromes.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;

public class PreferencesActivity extends AppCompatActivity {

    Switch english, spanish;

    TextView label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Title from the device locale, replaced a few lines below by the one that matches
        // currentLanguage.
        if (getResources().getConfiguration().locale.getLanguage().equals("es")) {

            setTitle(R.string.es_activity_title_settings);

        } else {

            setTitle(R.string.en_activity_title_settings);

        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        english = (Switch)findViewById(R.id.switchEng);
        spanish = (Switch)findViewById(R.id.switchSpa);

        label = (TextView)findViewById(R.id.txtLabel);

        // Any value other than "en" is treated as Spanish here.
        if(Configuration.currentLanguage.equals("en")){

            english.setChecked(true);
            english.setText(getResources().getString(R.string.english));

            spanish.setChecked(false);
            spanish.setText(getResources().getString(R.string.spanish));

            label.setText(getResources().getString(R.string.Language));
            setTitle(R.string.en_activity_title_settings);

        }else{

            // In Spanish mode the captions come from the Spanish-language strings, so the whole
            // screen reads in the chosen language.
            english.setChecked(false);
            english.setText(getResources().getString(R.string.englishSpanish));

            spanish.setChecked(true);
            spanish.setText(getResources().getString(R.string.spanishSpanish));

            label.setText(getResources().getString(R.string.LanguageSpanish));
            setTitle(R.string.es_activity_title_settings);

        }

        // Attached after the initial setChecked calls, so the setup above fires no handler.
        english.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    Configuration.currentLanguage = "en";

                    // Turning Spanish off triggers its listener, which writes "en" again and calls
                    // setChecked(true) on English; English is already on, so no further event
                    // fires and the two handlers do not loop.
                    spanish.setChecked(false);
                    spanish.setText(getResources().getString(R.string.spanish));

                    label.setText(getResources().getString(R.string.Language));
                    setTitle(R.string.en_activity_title_settings);

                }else{

                    // Unchecking English selects Spanish instead, so the two switches are never
                    // both off.
                    Configuration.currentLanguage = "es";

                    spanish.setChecked(true);
                    spanish.setText(getResources().getString(R.string.spanishSpanish));

                    label.setText(getResources().getString(R.string.LanguageSpanish));
                    setTitle(R.string.es_activity_title_settings);

                }

            }
        });

        spanish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    Configuration.currentLanguage = "es";

                    english.setChecked(false);
                    english.setText(getResources().getString(R.string.englishSpanish));

                    label.setText(getResources().getString(R.string.LanguageSpanish));
                    setTitle(R.string.es_activity_title_settings);

                }else{

                    // Mirror of the English handler: unchecking Spanish sets "en" and checks
                    // English, whose own handler then finds Spanish already off.
                    Configuration.currentLanguage = "en";

                    english.setChecked(true);
                    english.setText(getResources().getString(R.string.english));

                    label.setText(getResources().getString(R.string.Language));
                    setTitle(R.string.en_activity_title_settings);

                }

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_preferences, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing else; any other item goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
