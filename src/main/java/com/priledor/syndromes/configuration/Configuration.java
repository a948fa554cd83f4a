/*
 * Static helpers that load the bundled SQL script, look up language-prefixed string resources, and
 * shorten text for previews.
 */
package com.priledor.syndromes.configuration;

import android.content.Context;

import com.priledor.syndromes.R;
import com.priledor.syndromes.Syndrome;

import java.io.InputStream;

public class Configuration {

    public static String currentLanguage;

    public static String getSQL() {
        String sql = "";

        try {
            InputStream raw = Syndrome.getApplicationContext().getResources().openRawResource(R.raw.script);

            // Sizes the buffer from available() and reads once; any exception leaves sql as the
            // empty string.
            byte[] buffer = new byte[raw.available()];
            raw.read(buffer);
            raw.close();
            sql = new String(buffer);
        } catch (Exception e) {
        }

        return sql;
    }

    public static String getTitles(String field, Context c) {
        // Resource names are language plus field, so "es" and "name" give es_name; currentLanguage
        // must be set first.
        int resourceId = c.getResources().getIdentifier(currentLanguage + "_" + field, "string",
                Syndrome.getApplicationContext().getPackageName());


        return c.getResources().getString(resourceId);
    }

    public static String resume(String s) {
        return s.substring(0,100)+"...\n";
    }
}
