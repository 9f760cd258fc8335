/*
 * Copies a DownloadResponse body into the target file in 1 KB reads, calling the progress callback
 * after each read.
 */
package netutils.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import netutils.download.DownloadResponse;

/**
 * Writes a response body to a file from its first byte, reporting progress on the way.
 */
public class FileEntityHandler {

    /**
     * Returns the written file. The last callBack has isComplete set.
     */
    public Object handleEntity(DownloadResponse response, EntityCallBack callBack, String target) throws IOException {
        File file = new File(target);
        long total = response.getContentLength();
        long current = 0;
        InputStream is = response.getmImputStream();
        // Opening without append truncates any existing file, so a partial download is always
        // rewritten in full.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int numread;
            while ((numread = is.read(buffer)) != -1) {
                fos.write(buffer, 0, numread);
                current += numread;
                // No throttling here: one callback per read, and total stays -1 when the length is
                // unknown.
                callBack.callBack(total, current, false);
            }
        } finally {
            fos.close();
            is.close();
        }
        // A read or write error skips this final call and propagates once both streams are closed,
        // leaving the partial file behind.
        callBack.callBack(total, current, true);
        return file;
    }
}
