/*
 * Downloads one file described by an aggregation's first mutation, in place of a normal REST call.
 * The constructor parses that mutation's stored request values as JSON into a FileRequest.
 * sendRequest then tries the download up to three times, the last after a 200 ms pause, and
 * records the outcome on the inherited request object: batch count 200 and aggregation type 5 on
 * success, or 500 or 504 after the last failure. It returns no HTTP entity, and its URL, header
 * and user hooks return fixed values or nothing.
 */
package me.nortavel.ormsync.controller;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

import android.content.Context;
import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.IOException;

import me.nortavel.ormsync.json2.JsonMapper;
import me.nortavel.ormsync.json2.SerializationException;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.SyncFiles;

import org.json.JSONException;
import org.json.JSONObject;

public class FileFetchTask extends AbstractRestClient {
    FileRequest request2;
    private IOException lastError;

    public FileFetchTask(Context context, MutationAggregation aggregation) {
        super(context, aggregation);
        try {
            // A JSON or mapping failure is rethrown unchecked with the resource name, so a task
            // with a malformed request cannot be constructed.
            request2 = (FileRequest) new JsonMapper<FileRequest>(FileRequest.class, "", null).fromJson(new JSONObject(aggregation.getFirstMutation().getRequestValues()));
        } catch (JSONException e) {
            throw new RuntimeException("json source: " + aggregation.getFirstResourceName(), e);
        } catch (SerializationException e) {
            throw new RuntimeException("json source: " + aggregation.getFirstResourceName(), e);
        }

    }

    @Override
    public HttpEntity sendRequest() {
        FileDownloader downloader = new FileDownloader();
        // The local target path comes from SyncFiles for this request, while the remote name
        // serves directly as the fetch URL.
        String aPath = SyncFiles.getFileForRequest(getContext(), request2).getAbsolutePath();
        String fetchUrl = request2.getRemoteFileName();
        try {
            downloader.download(serverUrl(fetchUrl), aPath);
            request.setBatchCount(200);
            request.setAggregationType(5);
        } catch (IOException e) {
            // Only a missing file switches the staging host prefix to the live one before the
            // second try; other errors retry the same URL.
            if(e instanceof FileNotFoundException) {
                fetchUrl = fetchUrl.replace("https://files-staging.example", "https://files-live.example");
            }
            try {
                downloader.download(serverUrl(fetchUrl), aPath);
                request.setBatchCount(200);
                request.setAggregationType(5);
            } catch (IOException e2) {
                // Slow down and retry.
                try {
                    // Third and last attempt, after a short pause, using the URL as possibly
                    // rewritten above.
                    SystemClock.sleep(200);
                    downloader.download(serverUrl(fetchUrl), aPath);
                    request.setBatchCount(200);
                    request.setAggregationType(5);
                } catch (IOException e3) {
                    e3.printStackTrace();
                    // A missing file is recorded as 500 and any other I/O error as 504, and the
                    // exception is kept in lastError.
                    if(e3 instanceof FileNotFoundException){
                        request.setBatchCount(500);
                    } else {
                        request.setBatchCount(504);
                    }
                    lastError = e3;
                }
            }
        }
        return null;
    }

    /**
     * Returns url unchanged, or with scheme, host and port replaced by the "travelguide.server"
     * property (such as http://127.0.0.1:8080); the local path keeps the original host.
     */
    private static String serverUrl(String url) {
        String server = System.getProperty("travelguide.server");
        if (server == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path);
    }

    @Override
    protected String buildUrl(MutationAggregation aggregation) {
        // These hooks return a fixed host and add no headers because sendRequest downloads from
        // the request's own URL.
        return "http://www.dummy-host.example";
    }

    @Override
    protected String getBaseUrl(MutationAggregation aggregation) {
        return "http://www.dummy-host.example";
    }

    @Override
    protected void addHeaders(MutationAggregation aggregation, HttpRequestBase request) {

    }

    @Override
    public SyncSource fetchUser(MutationAggregation aggregation) {
        return null;
    }
}
