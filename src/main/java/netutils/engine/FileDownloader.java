package netutils.engine;

/**
 * The file download engine under the name the live player uses.
 */
public class FileDownloader extends HttpEngine {
}
