/*
 * Fetches syndrome records by numeric id on a background thread. Each id in the first parameter
 * array becomes one GET to the API. The response body is read line by line and parsed, and the
 * first element of its Items array is collected. The collected objects are returned as the task
 * result.
 */
package com.priledor.syndromes.aws;

import android.os.AsyncTask;
import android.util.Log;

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

public class APIGatewayHelper extends AsyncTask<Integer[], String, ArrayList<JSONObject>> {

    @Override
    protected ArrayList<JSONObject> doInBackground(Integer[]... params) {

        ArrayList<JSONObject> list = new ArrayList<>();

        // Only params[0] is read; any further arrays passed to execute are ignored.
        for(int i=0; i<params[0].length; i++) {

            StringBuilder result = new StringBuilder();
            String urlName = "https://syndromes-api.example/prod/id/" + params[0][i].toString() + "/";

            Log.i("dir: ", urlName);

            URL url = null;
            try {
                url = new URL(urlName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing tolerates.
                    result.append(line);
                }

                Log.d("RESULT: ", result.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }

            JSONObject synd = null;
            try {
                // An id whose body fails to parse is skipped, so the list can be shorter than the
                // input: ids {3, 7} with 7 failing yield one object.
                synd = new JSONObject(result.toString()).getJSONArray("Items").getJSONObject(0);
                list.add(synd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list;
    }
}
