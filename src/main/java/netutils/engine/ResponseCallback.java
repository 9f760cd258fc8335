package netutils.engine;

/**
 * The text-request callback under the name the player's heartbeat uses.
 */
public abstract class ResponseCallback extends HttpCallback {
}
