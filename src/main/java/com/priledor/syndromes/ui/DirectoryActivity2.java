/*
 * Shows a directory list of records fetched one at a time over HTTP, with an A–Z letter strip
 * beside the list. onCreate reads an item count from JSONParser and builds the ids 1 to that
 * count. It hands them to GetSyndromes, which requests each id off the main thread and passes
 * every parsed record to the shared DirectoryAdapter as it arrives. A progress dialog stays up
 * until the batch ends, and tapping a row copies that record's text fields into an Intent for
 * DetailActivity2.
 */
package com.priledor.syndromes.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priledor.syndromes.R;
import com.priledor.syndromes.aws.JSONParser;
import com.priledor.syndromes.configuration.Configuration;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryActivity2 extends AppCompatActivity {

    ListView listView;
    LinearLayout index;
    /**
     * Assigned in onCreate and read by GetSyndromes.onProgressUpdate, which appends each fetched
     * record to it.
     */
    DirectoryAdapter adapter;


    /**
     * Number of records to request; it stays 0 when ItemCount cannot be read, which leaves the id
     * array empty so the task fetches nothing.
     */
    int count;
    int totalVisibleItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this comes ahead
        // of setContentView.
        this.supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The configured title is used unless getTitles returns the marker "#0x0". In that case
        // the title comes from the Spanish resource when the device language is "es", and from the
        // English one for any other language.
        if(!Configuration.getTitles("activity_title_directory",getApplicationContext()).equals("#0x0") )
            setTitle(Configuration.getTitles("activity_title_directory",getApplicationContext()));
        else if(getResources().getConfiguration().locale.getLanguage().equals("es"))
            setTitle(R.string.es_activity_title_directory);
        else setTitle(R.string.en_activity_title_directory);

        listView = (ListView) findViewById(R.id.listViewDirectory2);
        index = (LinearLayout) findViewById(R.id.Index);


        // In landscape the letter strip is hidden with INVISIBLE, which still keeps its space in
        // the layout.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            index.setVisibility(View.INVISIBLE);
        }else{
            index.setVisibility(View.VISIBLE);
        }


        ViewGroup.LayoutParams params;

        // Adds one label per letter: 65 + i gives 'A' for i = 0 and 'Z' for i = 25.
        for (int i = 0; i < 26; i++ ){
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tv = new TextView(getApplicationContext());
            tv.setLayoutParams(params);
            tv.setTextSize(16);
            tv.setText(Character.toString ((char) (65+ i)));
            tv.setTextColor(Color.GRAY);
            index.addView(tv);
            // Tapping a letter only shows it in a toast and logs it; the list does not scroll.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), tv.getText().toString(), Toast.LENGTH_LONG).show();
                    Log.i("Index", tv.getText().toString());
                }
            });
        }


        // The call returns its result directly, so onCreate does not continue until it finishes.
        JSONObject description = new JSONParser().GetTableDescription();


        count = 0;
        totalVisibleItems = 0;
        try {
            // ItemCount is read as a double and cut to an int; on JSONException count keeps its 0.
            count = (int) description.getDouble("ItemCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Integer ids[] = new Integer[count];

        // Ids run from 1 to count, e.g. count 3 gives {1, 2, 3}.
        for(int i = 0; i < count; i++)
            ids[i] = i+1;


        GetSyndromes gs = new GetSyndromes();
        // The array is wrapped so that the whole id list arrives as params[0] in doInBackground.
        gs.execute(new Integer[][]{ids});


        ArrayList<JSONObject> list = new ArrayList<>();

        // The adapter is assigned after the task starts. Progress updates are delivered on the
        // main thread, which is still busy in onCreate, so no update reaches the adapter field
        // before this line.
        adapter = new DirectoryAdapter(getApplicationContext(),list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getApplicationContext(),DetailActivity2.class);
                // l is the adapter's getItemId value: the record's numeric id, or 0 if it could
                // not be read.
                intent.putExtra("id", Integer.valueOf((int)l));

                // Each extra is the string under "S" in that field's object. A missing field
                // throws and skips the puts after it, but the activity still starts with the
                // extras set so far.
                try {
                    intent.putExtra("clinical", adapter.getItem(i).getJSONObject("clinical").getString("S"));
                    intent.putExtra("anatomical", adapter.getItem(i).getJSONObject("anatomical").getString("S"));
                    intent.putExtra("concept", adapter.getItem(i).getJSONObject("concept").getString("S"));
                    intent.putExtra("diagnostic", adapter.getItem(i).getJSONObject("diagnostic").getString("S"));
                    intent.putExtra("ethiology", adapter.getItem(i).getJSONObject("ethiology").getString("S"));
                    intent.putExtra("history", adapter.getItem(i).getJSONObject("history").getString("S"));
                    intent.putExtra("name", adapter.getItem(i).getJSONObject("name").getString("S"));
                    intent.putExtra("pathology", adapter.getItem(i).getJSONObject("pathology").getString("S"));
                    intent.putExtra("references", adapter.getItem(i).getJSONObject("references").getString("S"));
                    intent.putExtra("resource", adapter.getItem(i).getJSONObject("resource").getString("S"));
                    intent.putExtra("transmission", adapter.getItem(i).getJSONObject("transmission").getString("S"));
                    intent.putExtra("treatment", adapter.getItem(i).getJSONObject("treatment").getString("S"));

                } catch(JSONException e) {
                    e.printStackTrace();
                }


                startActivity(intent);
            }
        });


        listView.setAdapter(adapter);



    }

    /**
     * Fetches records by id in the background and streams each one to the adapter through
     * publishProgress. onPostExecute only dismisses the dialog.
     */
    private class GetSyndromes extends AsyncTask<Integer[], JSONObject, ArrayList<JSONObject>> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute(){
            dialog = new ProgressDialog(DirectoryActivity2.this);
            // The user cannot cancel the dialog, so the listener below runs only when cancel() is
            // called on it in code.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dInterface){
                    // Cancels the task, then opens MainActivity.
                    GetSyndromes.this.onCancelled();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
            });
            dialog.setMessage("Loading");
            dialog.show();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(Integer[]... params) {
            ArrayList<JSONObject> results = new ArrayList<JSONObject>();

            // Requests run one after another in id order, so rows are added in that order,
            // skipping any id whose response fails to parse.
            for(int i = 0; i < params[0].length; i++) {

                Log.i("params", String.valueOf(params[0].length));

                String dir = "https://api.example/prod/id/" + params[0][i].toString()+"/";
                StringBuilder result = new StringBuilder();
                URL url = null;
                HttpURLConnection urlConnection = null;

                Log.i("dir: ", dir);

                try {
                    url = new URL(dir);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;

                    // Lines are joined without their breaks, which JSON does not need.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);

                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    urlConnection.disconnect();
                }
                try {

                    // After a failed read the text is empty or partial, so parsing throws and this
                    // id is skipped. Only the first element of Items is kept as the record.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    jsonObject = jsonObject.getJSONArray("Items").getJSONObject(0);


                    results.add(jsonObject);
                    // publishProgress hands the record to onProgressUpdate on the main thread, so
                    // the adapter's list is only changed there.
                    publishProgress(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return results;
        }

        @Override
        protected void onProgressUpdate(JSONObject... values){
            // Runs on the main thread; AddElement appends the record and refreshes the list at
            // once, so rows show up while the rest still load.
            adapter.AddElement(values[0]);

            Log.i("VALUES", values[0].toString());

        }

        @Override
        protected void onCancelled(){
            // cancel(true) also asks the system to interrupt the background thread.
            cancel(true);
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> results){
            // A screen destroyed while loading has already taken its dialog's window away.
            if (!isDestroyed()) dialog.dismiss();

        }


    }




}
