/*
 * Upload result: onSuccess, or onFailure with a numeric code and message.
 */
package log.engine.callback;

public interface UploadCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
