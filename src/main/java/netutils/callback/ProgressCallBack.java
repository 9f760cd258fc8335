/*
 * Progress listener of a body copy: total, bytes done, end flag.
 */
package netutils.callback;

/**
 * Receives the progress of a body being written: total bytes, bytes so far, and whether the copy
 * has ended.
 */
public interface ProgressCallBack {
    void callBack(long total, long current, boolean isComplete);
}
