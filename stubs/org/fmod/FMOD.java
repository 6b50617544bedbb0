// Stand-in for FMOD's Java glue (org.fmod.FMOD, part of the FMOD Engine, not served by any registry): only the calls the app makes.
package org.fmod;

import android.content.Context;

/**
 * FMOD keeps the application context while the engine is in use.
 */
public class FMOD {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void close() {
        appContext = null;
    }
}
