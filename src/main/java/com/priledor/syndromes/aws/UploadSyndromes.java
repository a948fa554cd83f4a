/*
 * Uploads the locally stored Spanish-language syndromes to a remote endpoint on a background
 * thread. doInBackground loads every syndrome from SyndromDAO and keeps those whose language is
 * "es". It turns each one into a flat JSON object of text fields, using "NA" for missing values,
 * logs it, and sends it as a UTF-8 JSON body on its own connection. A failure on one syndrome is
 * printed and the loop moves on to the next, and the task returns no result.
 */
package com.priledor.syndromes.aws;

import android.os.AsyncTask;
import android.util.Log;

import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.model.dao.SyndromDAO;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadSyndromes extends AsyncTask<Integer, Void, Void> {

    @Override
    protected Void doInBackground(Integer... integers) {

        Integer i = integers[0];

        List<Syndrom> list;
        ArrayList<JSONObject> json = new ArrayList<>();

        list = SyndromDAO.getSyndromes();

        List<Syndrom> spanishList = new ArrayList<>();

        // Syndromes with a null language are skipped rather than compared, so equals never runs on
        // null. The match is exact and case-sensitive, so "ES" is not included.
        for(int x=0; x<list.size(); x++) {
            if(list.get(x).getLanguage()!=null) {
                if (list.get(x).getLanguage().equals("es"))
                    spanishList.add(list.get(x));
            }
        }

        // Positions here are in the filtered list, not in the DAO list.
        for(int x=0; x<spanishList.size(); x++) {
            Syndrom s = spanishList.get(x);
            if(s.getLanguage()!=null) {
                if(s.getLanguage().equals("es")) {
                    JSONObject j = new JSONObject();
                    try {
                        // Each field falls back to "NA" when null or empty, so the payload always
                        // carries all twelve text keys. The key names (ethiology, pathology,
                        // anatomical, diagnostic) are what the endpoint receives and differ from
                        // the getter names.
                        j.put("clinical", s.getClinicalCharacteristic()!=null && !s.getClinicalCharacteristic().isEmpty() ? s.getClinicalCharacteristic() : "NA");
                        j.put("history", s.getHistory()!=null && !s.getHistory().isEmpty() ? s.getHistory() : "NA");
                        j.put("treatment", s.getTreatment()!=null && !s.getTreatment().isEmpty() ? s.getTreatment() : "NA");
                        j.put("ethiology", s.getEtiology()!=null && !s.getEtiology().isEmpty() ? s.getEtiology() : "NA");
                        j.put("pathology", s.getPatology()!=null && !s.getPatology().isEmpty() ? s.getPatology() : "NA");
                        j.put("transmission", s.getTransmission()!=null && !s.getTransmission().isEmpty() ? s.getTransmission() : "NA");
                        j.put("anatomical", s.getAnatomicalCount()!=null && !s.getAnatomicalCount().isEmpty() ? s.getAnatomicalCount() : "NA");
                        j.put("concept", s.getConcept()!=null && !s.getConcept().isEmpty() ? s.getConcept() : "NA");
                        j.put("references", s.getReferences()!=null && !s.getReferences().isEmpty() ? s.getReferences() : "NA");
                        j.put("diagnostic", s.getDiagnosis()!=null && !s.getDiagnosis().isEmpty() ? s.getDiagnosis() : "NA");
                        j.put("name", s.getName()!=null && !s.getName().isEmpty() ? s.getName() : "NA");
                        j.put("resource", s.getResource()!=null && !s.getResource().isEmpty() ? s.getResource() : "NA");
                        // The id is the index in the Spanish-only list: with stored languages en,
                        // es, es, the two Spanish records get ids 0 and 1, not 1 and 2.
                        j.put("id", x);

                        // The JSON is read back field by field only to log it; getInt and
                        // getString find every key because each was just set.
                        Log.i("--------", " -------------------------------------------------------------------------------------------");
                        Log.i("Syndrome " + j.getInt("id") + " clinical", j.getString("clinical"));
                        Log.i("Syndrome " + j.getInt("id") + " concept", j.getString("concept"));
                        Log.i("Syndrome " + j.getInt("id") + " diagnostic", j.getString("diagnostic"));
                        Log.i("Syndrome " + j.getInt("id") + " ethiology", j.getString("ethiology"));
                        Log.i("Syndrome " + j.getInt("id") + " history", j.getString("history"));
                        Log.i("Syndrome " + j.getInt("id") + " name", j.getString("name"));
                        Log.i("Syndrome " + j.getInt("id") + " references", j.getString("references"));
                        Log.i("Syndrome " + j.getInt("id") + " resource", j.getString("resource"));
                        Log.i("Syndrome " + j.getInt("id") + " treatment", j.getString("treatment"));
                        Log.i("Syndrome " + j.getInt("id") + " anatomical", j.getString("anatomical"));
                        Log.i("Syndrome " + j.getInt("id") + " pathology", j.getString("pathology"));
                        Log.i("Syndrome " + j.getInt("id") + " transmission", j.getString("transmission"));
                        Log.i("--------", " -------------------------------------------------------------------------------------------");

                        // A new connection is opened per syndrome, so n Spanish records cost n
                        // requests.
                        URL url = new URL("https://syndromes-api.example/prod2/putitem");

                        URLConnection connection = url.openConnection();

                        connection.setDoInput(true);
                        // Enabling output makes the HTTP request a POST carrying the body written
                        // below.
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);

                        connection.setRequestProperty("Content-Type", "application/json");

                        connection.connect();

                        DataOutputStream wr = new DataOutputStream (
                                connection.getOutputStream ());
                        // The body is encoded as UTF-8 explicitly so accented Spanish text does
                        // not depend on the platform default charset.
                        wr.write(j.toString().getBytes("UTF-8"));
                        wr.flush();
                        wr.close();

                        // Reading the input stream waits for the server's response. An error
                        // status surfaces here as an IOException, which is caught below for this
                        // syndrome only.
                        InputStream in = new BufferedInputStream(connection.getInputStream());

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line;

                        StringBuilder result = new StringBuilder();

                        try {
                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                            }
                        } finally {
                            // The reader is closed even if reading fails, which also closes the
                            // underlying connection stream.
                            reader.close();
                        }

                        Log.i("Result ", result.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // This is a Void task, so null is the only possible return.
        return null;
    }
}
