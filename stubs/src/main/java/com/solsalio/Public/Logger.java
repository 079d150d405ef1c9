// Stand-in for the ad-download SDK core (com.solsalio), which no registry serves: its log.
package com.solsalio.Public;

public class Logger {
    public static void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
