/*
 * A single setting copied from the builder at construction.
 */
package app.core;

/** Connection settings shared by the downloads that HttpDataSourceFactory opens. */
public class HttpClient {
    public boolean followRedirects;

    public HttpClient(HttpClientBuilder builder) {
        followRedirects = builder.followRedirects;
    }

    public static class HttpClientBuilder {
        /**
         * Redirects are followed unless the builder turns this off.
         */
        public boolean followRedirects = true;
    }
}
