// Stand-in for FMOD's Java glue (org.fmod.FMOD, part of the FMOD Engine, not served by any registry): only the calls the app makes.
package org.fmod;

import android.content.Context;

/**
 * The stand-in engine needs no application context, so there is nothing to keep.
 */
public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
