/*
 * Thread-safe map from cache key to a stored body with an expiry time. entryOf builds entries from
 * answer headers, and the dispatchers read and write the map.
 */
package net.rentarex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cache extends ConcurrentHashMap<String, Cache.Entry> {

    public static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    // an entry only for an answer whose Cache-Control gives a max-age above 0
    public static Entry entryOf(NetworkResponse response) {
        String control = response.headers.get("Cache-Control");
        Matcher matcher = MAX_AGE.matcher(control == null ? "" : control);
        // Only the first max-age number counts: "public, max-age=60" gives 60 and an expiry 60 000
        // ms from now. A number too long for a long makes parseLong throw.
        long maxAge = matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
        return maxAge > 0 ? new Entry(response.data, System.currentTimeMillis() + maxAge * 1000) : null;
    }

    public static class Entry {
        public final byte[] data;
        public final long expires;

        public Entry(byte[] data, long expires) {
            this.data = data;
            this.expires = expires;
        }

        public boolean isExpired() {
            // The comparison is strict, so an entry still counts as fresh in the millisecond it
            // expires.
            return expires < System.currentTimeMillis();
        }
    }
}
