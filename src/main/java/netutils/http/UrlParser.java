package netutils.http;

/**
 * Rewrites a download url before it is fetched. No parser is in use: callers pass null.
 */
public interface UrlParser {
}
