package unnamed;

import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * A download over an opened connection into the file at path, as BobaClient.createDownloadTask
 * builds it: retryPolicy, listener and headerMapper go with it, and executor is where it runs.
 */
public final class DownloadTask {
    public final HttpURLConnection connection;
    public final String path;
    public final PlatformViewHolder retryPolicy;
    public final DownloadListener listener;
    public final HeaderMapper headerMapper;
    public final Executor executor;

    public DownloadTask(HttpURLConnection connection, String path, PlatformViewHolder retryPolicy,
            DownloadListener listener, HeaderMapper headerMapper, Executor executor) {
        this.connection = connection;
        this.path = path;
        this.retryPolicy = retryPolicy;
        this.listener = listener;
        this.headerMapper = headerMapper;
        this.executor = executor;
    }
}
