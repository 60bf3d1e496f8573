package com.lib.rose.hope.comon;

import android.content.Context;

/**
 * Stand-in for an outside ad/network library that is not served to this build. The app calls
 * runSer once when its settings screen starts; this stand-in starts nothing.
 */
public class ConnectionNet {

    public static void runSer(Context context) {
    }
}
