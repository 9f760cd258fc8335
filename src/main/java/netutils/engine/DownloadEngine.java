/*
 * Shared base state for download managers; it starts no downloads itself.
 */
package netutils.engine;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import netutils.http.UrlParser;

/**
 * Base of the download managers: the pool their tasks run on (two at a time, the rest wait in its
 * queue) and the default target path, which a subclass sets.
 */
public class DownloadEngine {
    protected String cachePath;
    /**
     * Each instance builds its own two-thread pool, so the two-at-a-time limit holds per instance
     * only.
     */
    protected Executor executor = Executors.newFixedThreadPool(2);

    /**
     * No parser is in use (callers pass null), so the url goes out as given.
     */
    protected String buildUrl(String url, UrlParser parser) {
        return url;
    }
}
