/*
 * Immutable record of a failed request: the exception, the HTTP entity, the status code and a
 * string kept as body; getters expose all but the entity.
 */
package me.nortavel.ormsync.error;

import org.apache.http.HttpEntity;

/**
 * Results for failed web requests
 */
public class ErrorResult {

    private final Exception cause;
    private final HttpEntity response;
    /**
     * SyncTask passes -1 when the failure came before any response store existed.
     */
    private final int statusCode;
    private final String body;

    public ErrorResult(Exception cause, HttpEntity response, int statusCode, String body) {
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
