/*
 * Plain holder with no checks or defaults beyond Java's: length 0, status 0 and a null stream
 * until set.
 */
package netutils.download;

import java.io.InputStream;

/**
 * Status, length and body stream of a download response, handed from the connection to the code
 * that writes the file.
 */
public class DownloadResponse {
    private long contentLength;
    private int statusCode;
    /**
     * The open body stream; FileEntityHandler reads it to the end and closes it, so it can be
     * consumed only once.
     */
    private InputStream mImputStream;

    /**
     * -1 when the server gave no length.
     */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public InputStream getmImputStream() {
        return mImputStream;
    }

    public void setmImputStream(InputStream mImputStream) {
        this.mImputStream = mImputStream;
    }
}
