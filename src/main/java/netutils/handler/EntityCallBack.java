package netutils.handler;

import netutils.callback.ProgressCallBack;

/**
 * The progress callback under the name the entity handlers use; the same callBack(count, current,
 * isComplete).
 */
public interface EntityCallBack extends ProgressCallBack {
}
