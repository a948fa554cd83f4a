/*
 * Startup hook that publishes the application context, records the device language and reloads the
 * syndrome data from the bundled SQL script.
 */
package com.priledor.syndromes;

import android.app.Application;

import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.model.dao.SyndromDAO;

import java.util.Locale;

public class SyndromesApplication extends Application {

    public static String DATABASE_NAME = "syndrome.db";


    @Override
    public void onCreate(){

        // This must come before getSQL, which opens the raw resource through Syndrome's context.
        if(Syndrome.getApplicationContext() == null) {
            Syndrome.setApplicationContext(this);
        }

        String sql = Configuration.getSQL();

        Configuration.currentLanguage = Locale.getDefault().getLanguage();

        SyndromDAO.truncate();
        SyndromDAO.executeSQL(sql);
        SyndromDAO.getSyndromes();

        super.onCreate();
    }
}
