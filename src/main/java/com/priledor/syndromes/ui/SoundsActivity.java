/*
 * Screen listing seventeen clinical sounds; tapping a row opens a SoundPlayerFragment dialog that
 * loops the matching raw audio. The same sounds list feeds the SoundAdapter and the click handler,
 * so a row's position indexes its name, and a switch on that exact name picks the raw resource.
 * The toolbar arrow acts as Back, and a share menu item opens a chooser with a store page link and
 * the logo_big drawable.
 */
package com.priledor.syndromes.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;

import java.util.ArrayList;

public class SoundsActivity extends AppCompatActivity {

    ListView soundsListView;

    private ShareActionProvider mShareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);

        soundsListView = (ListView) findViewById(R.id.soundsListView);

        // Only English sets the title in code; for any other language the title already in place
        // is left alone.
        if (Configuration.currentLanguage.equals("en")) {

            setTitle("Sounds");

        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        // Shows the up arrow; the listener below makes a tap on it act like Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        // Declared final so the anonymous click listener can read it; its order is both the
        // display order and the index used on click.
        final ArrayList<String> sounds = new ArrayList<>();

        // Each name here must match a case label below character for character, accents and
        // capitals included, or a tap on it plays nothing.
        sounds.add("Bruxismo");
        sounds.add("Cri Du Chat");
        sounds.add("Ruidos Hidroaéreos");
        sounds.add("Comunicación interauricular");
        sounds.add("Estenosis Aórtica");
        sounds.add("Estenosis mitral");
        sounds.add("Insuficiencia aórtica");
        sounds.add("Insuficiencia mitral");
        sounds.add("Persistencia del conducto arterioso");
        sounds.add("Ritmo de Galope");
        sounds.add("Roce pericárdico");
        sounds.add("Tercer ruido cardiaco");
        sounds.add("Crepitantes");
        sounds.add("Estridor Recién Nacido");
        sounds.add("Roce Pleural");
        sounds.add("Roncos");
        sounds.add("Sibilantes");

        // The adapter uses this context only to get the layout inflater.
        SoundAdapter arrayAdapter = new SoundAdapter(getApplicationContext(),sounds);

        soundsListView.setAdapter(arrayAdapter);

        soundsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position equals the index in sounds because the adapter reads rows from the same
                // list.
                String item = sounds.get(position);

                // A switch on a String compares with equals; a name with no matching case opens
                // nothing.
                switch (item) {
                    case "Bruxismo": {

                        // In every case the resource name is the display name lower-cased, with
                        // spaces as underscores, accents dropped and "_audio" appended, e.g.
                        // "Bruxismo" gives "bruxismo_audio".
                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("bruxismo_audio");
                        // Shown through the support fragment manager, which SoundPlayerFragment
                        // needs as an androidx DialogFragment; every case uses the same tag
                        // "Sound".
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Cri Du Chat": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("cri_du_chat_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Ruidos Hidroaéreos": {

                        // Accents are dropped in the resource name: "Hidroaéreos" becomes
                        // "hidroaereos".
                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("ruidos_hidroaereos_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Comunicación interauricular": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("comunicacion_interauricular_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Estenosis Aórtica": {

                        // Capitals are lowered too: "Estenosis Aórtica" maps to
                        // "estenosis_aortica_audio".
                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("estenosis_aortica_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Estenosis mitral": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("estenosis_mitral_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Insuficiencia aórtica": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("insuficiencia_aortica_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Insuficiencia mitral": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("insuficiencia_mitral_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Persistencia del conducto arterioso": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("persistencia_del_conducto_arterioso_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Ritmo de Galope": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("ritmo_de_galope_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Roce pericárdico": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("roce_pericardico_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Tercer ruido cardiaco": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("tercer_ruido_cardiaco_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;
                    }
                    case "Crepitantes": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("crepitantes_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;

                    }case "Estridor Recién Nacido": {

                        // Every word joins with an underscore: "Estridor Recién Nacido" gives
                        // "estridor_recien_nacido_audio".
                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("estridor_recien_nacido_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;

                    }case "Roce Pleural": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("roce_pleural_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;

                    }
                    case "Roncos": {

                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("roncos_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;

                    }
                    case "Sibilantes": {

                        // A sound added to the list also needs a case here and a raw file with the
                        // mapped name, since getIdentifier must find that name for the dialog to
                        // get a player.
                        SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("sibilantes_audio");
                        soundPlayerFragment.show(getSupportFragmentManager(), "Sound");

                        break;

                    }
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The share item's click listener is set directly, so a tap builds and launches the
        // chooser itself.
        getMenuInflater().inflate(R.menu.menu_sounds, menu);

        menu.findItem(R.id.sound_item_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The type names an image because the logo is attached as the stream; the text
                // extra carries the store page link next to it.
                intent.setType("image/png");

                String message = "https://play.google.com/store/apps/details?id=com.priledor.syndromes";

                intent.putExtra(Intent.EXTRA_SUBJECT, "Syndromes");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // Builds an android.resource URI from the package name and the drawable's integer
                // id, pointing at the bundled logo_big drawable.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.logo_big));

                // The chooser title comes from Configuration under the key "share_title".
                startActivity(Intent.createChooser(intent, Configuration.getTitles("share_title", getApplicationContext())));

                // Returning true marks the click as handled.
                return true;

            }
        });

        // Holds the item's action provider, or null if the item has none; setShareIntent checks
        // for that.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.sound_item_share));
        return true;

    }

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        // Does nothing when no provider was found, including before the menu has been created.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

}
