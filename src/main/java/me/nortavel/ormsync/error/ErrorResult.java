package me.nortavel.ormsync.error;

import a.a.a.k_2;

/**
 * Results for failed web requests
 */
public class ErrorResult {

    private final Exception cause;
    private final k_2 response;
    private final int statusCode;
    private final String body;

    /**
     * Any argument may be null; SyncTask passes -1 as status code when nothing was received.
     */
    public ErrorResult(Exception cause, k_2 response, int statusCode, String body) {
        this.cause = cause;
        this.response = response;
        this.statusCode = statusCode;
        this.body = body;
    }

    public Exception getCause() {
        return cause;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
