/*
 * Holds one process-wide Context in a static field that the configuration and file helpers read.
 */
package com.priledor.syndromes;

import android.content.Context;

public class Syndrome {

    private static Context sApplicationContext;

    public Syndrome(){}

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(final Context pApplicationContext) {
        // The first non-null context wins; later calls are ignored.
        if (pApplicationContext != null && Syndrome.sApplicationContext == null) {
            Syndrome.sApplicationContext = pApplicationContext;
        }
    }
}
