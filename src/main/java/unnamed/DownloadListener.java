package unnamed;

/** Receives the outcome of a DownloadTask (see BobaClient.createDownloadTask). */
public interface DownloadListener {
}
