/*
 * Streams a URL's body into a local file in 1 KB chunks and reports the running byte count to a
 * listener when one is set. The file is kept only when the stream ended with exactly the declared
 * length, or with any length when the server declared none; otherwise the partial file is deleted.
 */
package me.nortavel.ormsync.controller;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

    private DownloadProgressListener listener;

    public void download(String fetchUrl, String storePath) throws IOException {
        download(fetchUrl, new File(storePath));
    }

    public void download(String fetchUrl, File storeFile) throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        int contentLength;
        int bytesRead = 0;
        boolean complete = false;
        Log.i("fetchUrl", fetchUrl);
        Log.i("storeUrl", storeFile.getAbsolutePath());
        URL url = new URL(fetchUrl);
        // Parent folders are created, and any old file is deleted before connecting, so a stale
        // copy is gone even if the connection then fails.
        storeFile.getParentFile().mkdirs();
        if (storeFile.exists()) {
            storeFile.delete();
        }

        URLConnection connection = url.openConnection();

        // -1 when the server sends no length; the completeness check below is then skipped.
        contentLength = connection.getContentLength();

        try {
            input = connection.getInputStream();

            output = new FileOutputStream(storeFile);

            int count;
            byte data[] = new byte[1024];

            // Each chunk reports the running total with the declared length; e.g. a 3000-byte body
            // read in full buffers gives progress at 1024, 2048 and 3000.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                bytesRead += count;
                if (listener != null) {
                    listener.onProgress(bytesRead, contentLength);
                }
            }
            // A stream shorter or longer than the declared length fails; complete stays false, so
            // the finally block removes the file.
            if (contentLength >= 0 && contentLength != bytesRead) {
                throw new IOException(String.format(
                        "Did not receive all bytes: content length: %d  bytes read: %d",
                        contentLength, bytesRead));
            }
            complete = true;
        } finally {
            if (input != null) {
                input.close();
            }

            if (output != null) {
                output.close();
            }

            // The partly written file is removed whenever the download did not complete, including
            // after a read error.
            if (!complete && storeFile.exists()) {
                storeFile.delete();
            }
        }
    }
}
