/*
 * Callback base for downloads run by HttpHandler, which calls every method on the main thread and
 * reads isProgress and getRate to decide when onLoading fires.
 */
package netutils.http;

/**
 * Callback of a download: start, progress, the result, or the failure with its code. The stop
 * flags are set by whoever stops the download, so the callback can tell why it ended.
 */
public abstract class HttpCallback<T> {
    /**
     * Package-private so RequestCallBack.isStopped can read both flags; nothing here resets them.
     */
    boolean deleteFile;
    boolean userStopped;

    public void onStart() {
    }

    /**
     * total is the whole length (-1 when unknown), current the bytes on disk so far.
     */
    public void onLoading(long total, long current) {
    }

    public abstract void onSuccess(T t);

    /**
     * errorNo is the HTTP status for an error answer, 0 when no answer came.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    /**
     * Whether onLoading is called at all.
     */
    public boolean isProgress() {
        return true;
    }

    /**
     * Least time in ms between two onLoading calls; the last one always comes.
     */
    public int getRate() {
        // Override to change the spacing; 0 sends an update after every read.
        return 1000;
    }

    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    public void setUserStopped(boolean userStopped) {
        this.userStopped = userStopped;
    }
}
