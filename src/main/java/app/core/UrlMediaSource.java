/*
 * Bundles what opening a stream needs; headers merges the factory's base headers with the caller's
 * extras on each call.
 */
package app.core;

import android.net.Uri;

import java.util.Map;

/**
 * A stream at a URL, with the factories that open it; extra headers and a listener may be null.
 */
public class UrlMediaSource {
    public final Uri uri;
    public final UserAgentDataSourceFactory dataSourceFactory;
    public final MediaExtractorFactory extractorFactory;
    public final Map<String, String> extraHeaders;
    public final PlayerEvents.Listener eventListener;

    public UrlMediaSource(Uri uri, UserAgentDataSourceFactory dataSourceFactory, MediaExtractorFactory extractorFactory,
            Map<String, String> extraHeaders, PlayerEvents.Listener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
        this.extraHeaders = extraHeaders;
        this.eventListener = eventListener;
    }

    public Map<String, String> headers() {
        // A new map each call, so adding the extras never changes the factory's headers.
        Map<String, String> headers = dataSourceFactory.createHeaders();
        if (extraHeaders != null) {
            // putAll overrides keys of the same name, so an extra User-Agent replaces the
            // factory's one.
            headers.putAll(extraHeaders);
        }
        return headers;
    }
}
