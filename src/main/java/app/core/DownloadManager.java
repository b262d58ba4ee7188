/*
 * enqueue wraps each request in a Task for the pool; a worker runs download, which tries fetch up
 * to retryCount + 1 times and renames the temp file after a complete fetch. Listener calls are
 * posted through mainHandler, so they arrive on the main looper in the order posted.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs downloads on up to maxParallelDownloads threads, waiting ones ordered by priority (higher
 * first). Each goes to destination + ".tmp" and is renamed when complete; the listener hears on
 * the main thread.
 */
public class DownloadManager {
    public HttpDataSourceFactory httpDataSourceFactory;
    public Handler mainHandler;
    public ThreadPoolExecutor executor;

    public DownloadManager(DownloadManagerBuilder builder) {
        httpDataSourceFactory = builder.httpDataSourceFactory;
        mainHandler = new Handler(builder.context.getMainLooper());
        int threads = builder.maxParallelDownloads;
        // Equal core and max sizes fix the pool at threads workers, which must be at least 1 or
        // the constructor throws. Only waiting tasks are ordered; the first tasks, up to threads
        // of them, start at once whatever their priority.
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        // Idle workers end after the 30-second keep-alive.
        executor.allowCoreThreadTimeOut(true);
    }

    public void enqueue(DownloadRequest request) {
        // execute keeps the Task itself in the priority queue, which needs it to be Comparable.
        executor.execute(new Task(request));
    }

    private void download(DownloadRequest request) {
        File temp = new File(request.destination + ".tmp");
        String error = null;
        // Example: retryCount 2 runs attempts 0, 1 and 2, sleeping retryDelayMs before the last
        // two.
        for (int attempt = 0; attempt <= request.retryCount; attempt++) {
            try {
                if (attempt > 0) {
                    Thread.sleep(request.retryDelayMs);
                }
                fetch(request, temp);
                if (!temp.renameTo(new File(request.destination))) {
                    throw new IOException("Cannot rename " + temp);
                }
                mainHandler.post(() -> request.listener.onCompleted());
                return;
            } catch (InterruptedException e) {
                error = e.toString();
                // An interrupt ends retrying at once.
                break;
            } catch (IOException e) {
                error = e.toString();
            } finally {
                // Deletes the partial file of a failed attempt; after a successful rename nothing
                // is left to delete.
                temp.delete();
            }
        }
        // A final copy, since the lambda cannot capture error, which the loop reassigns.
        String message = error;
        mainHandler.post(() -> request.listener.onFailed(message));
    }

    private void fetch(DownloadRequest request, File temp) throws IOException {
        HttpURLConnection connection = httpDataSourceFactory.open(request.url, request.timeoutMs);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // -1 when the length is unknown; progress is then never posted.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read, reported = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Math.max avoids dividing by zero. Example: 4096 of 8192 bytes gives 50; only
                    // changes of the whole percent are posted, so at most 101 posts.
                    int percent = (int) (done * 100 / Math.max(total, 1));
                    if (total > 0 && percent != reported) {
                        reported = percent;
                        mainHandler.post(() -> request.listener.onProgress(percent));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private class Task implements Runnable, Comparable<Task> {
        final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        public void run() {
            download(request);
        }

        public int compareTo(Task other) {
            // Arguments are reversed so higher priority comes first: with priorities 5 and 1, the
            // 5 task compares as smaller.
            return Integer.compare(other.request.priority, request.priority);
        }
    }

    public static class DownloadManagerBuilder {
        public Context context;
        public HttpDataSourceFactory httpDataSourceFactory;
        public int maxParallelDownloads;
    }
}
