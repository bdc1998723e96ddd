/*
 * Callback that receives a payload when an operation fails.
 */
package me.nortavel.ormsync.callback;

public interface ErrorCallback<T> {
    void onFailure(T payload);
}
