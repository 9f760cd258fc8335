// Stand-in for Vitamio's Vitamio class (no registry serves the SDK): there is no native library to set up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        // Always true here, without the check for unpacked native libraries that Vitamio's own
        // version makes.
        return true;
    }
}
