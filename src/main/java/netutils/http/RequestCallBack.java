/*
 * isStopped reports true once either stop flag has been set on the callback.
 */
package netutils.http;

/**
 * Download callback that can tell whether its download was stopped (paused by the user or
 * deleted).
 */
public abstract class RequestCallBack<T> extends HttpCallback<T> {

    public boolean isStopped() {
        return userStopped || deleteFile;
    }
}
