/*
 * Opens configured HTTP connections for DownloadManager's fetch; connecting happens later, when
 * the caller first asks for the response.
 */
package app.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDataSourceFactory {
    public HttpClient client;

    public HttpDataSourceFactory(HttpClient client) {
        this.client = client;
    }

    /** Opens a GET on url; timeoutMs bounds both the connect and each read. */
    public HttpURLConnection open(String url, long timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // timeoutMs is cast to int; zero means no timeout for HttpURLConnection.
        connection.setConnectTimeout((int) timeoutMs);
        connection.setReadTimeout((int) timeoutMs);
        connection.setInstanceFollowRedirects(client.followRedirects);
        return connection;
    }
}
