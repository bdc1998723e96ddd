/*
 * Supplies the id and login credentials of the active sync configuration.
 */
package me.nortavel.ormsync.model;

public interface SyncSource {
    long getId();

    String getUsername();

    String getPassword();
}
