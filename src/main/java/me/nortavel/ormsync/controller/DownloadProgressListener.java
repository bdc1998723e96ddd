package me.nortavel.ormsync.controller;

/**
 * Hears the bytes a FileDownloader has read so far; contentLength is -1 when the server sends none.
 */
public interface DownloadProgressListener {
    void onProgress(int bytesRead, int contentLength);
}
