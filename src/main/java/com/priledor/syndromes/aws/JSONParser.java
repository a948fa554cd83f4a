package com.priledor.syndromes.aws;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads the API's table description, whose "ItemCount" says how many items the table holds.
 */
public class JSONParser {

    /**
     * The request runs as a background task and this call waits for it, so it may be made from the
     * main thread. A failed request gives an empty JSONObject.
     */
    public JSONObject GetTableDescription() {
        try {
            return new GetDescription().execute().get();
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static class GetDescription extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("https://syndromes-api.example/prod/description");
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                Log.d("RESULT: ", result.toString());
                return new JSONObject(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return new JSONObject();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }
}
