/*
 * Holds the log tag and MarkerLog. MarkerLog timestamps named markers relative to its own creation
 * and dumps them at debug level under that tag.
 */
package net.rentarex;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VolleyLog {

    public static final String TAG = "Volley";

    public static class MarkerLog {
        public static final boolean ENABLED = true;

        public final long start = SystemClock.elapsedRealtime();
        public final List<String> markers = new ArrayList<>();

        public synchronized void add(String name, long threadId) {
            // For example, a marker added 15 ms after creation on thread 12 reads "(+15 ms) [12]
            // name".
            markers.add("(+" + (SystemClock.elapsedRealtime() - start) + " ms) [" + threadId + "] " + name);
        }

        public synchronized void finish(String header) {
            Log.d(TAG, header);
            for (String marker : markers) {
                Log.d(TAG, marker);
            }
        }
    }
}
