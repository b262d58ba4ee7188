/*
 * DownloadRequestBuilder gathers the fields, through setters for most and public fields for
 * priority and progressListener. build copies them into a request that DownloadManager reads from
 * its worker threads.
 */
package app.core;

import java.util.concurrent.TimeUnit;

/** One file to fetch: source, destination, retry rules and the listener told of progress and the end. */
public class DownloadRequest {
    public interface Listener {
        void onProgress(int percent);

        void onCompleted();

        void onFailed(String error);
    }

    public String url, destination;
    /**
     * retryCount is the number of extra attempts after the first; priority orders waiting
     * requests, higher first.
     */
    public int retryCount, priority;
    /**
     * Both in milliseconds; timeoutMs bounds the connect and each read.
     */
    public long timeoutMs, retryDelayMs;
    public Listener listener;

    public DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        destination = builder.destination;
        retryCount = builder.retryCount;
        priority = builder.priority;
        timeoutMs = builder.timeoutMs;
        retryDelayMs = builder.retryDelayMs;
        listener = builder.progressListener;
    }

    public static class DownloadRequestBuilder {
        public String url, destination;
        public int retryCount, priority;
        public long timeoutMs, retryDelayMs;
        public Listener progressListener;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setTimeout(long timeout, TimeUnit unit) {
            // Converted once to milliseconds; setTimeout(30, TimeUnit.SECONDS) stores 30000.
            timeoutMs = unit.toMillis(timeout);
        }

        public void setRetryDelay(long delay, TimeUnit unit) {
            retryDelayMs = unit.toMillis(delay);
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        /**
         * Takes a snapshot, so later builder changes do not reach the built request.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
