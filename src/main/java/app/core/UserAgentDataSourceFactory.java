/*
 * Holds one User-Agent string and hands out fresh header maps containing it.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers for streams: the User-Agent goes out with every request.
 */
public class UserAgentDataSourceFactory {
    public final String userAgent;

    public UserAgentDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public Map<String, String> createHeaders() {
        // A new mutable map per call, so callers may add headers without affecting one another.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        return headers;
    }
}
