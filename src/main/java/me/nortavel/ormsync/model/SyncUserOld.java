/*
 * Maps rows of the sync_users table to stored credentials, last sync time, login flag and other
 * values, exposing only the id.
 */
package me.nortavel.ormsync.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.model.Identifiable;

@Table(name = "sync_users")
public class SyncUserOld implements Identifiable {

    @Column(primaryKey = true)
    private long mId;
    @Column(name = "username")
    private String mUsername;
    @Column(name = "password")
    private String mPassword;
    @Column(name = "last_sync")
    private Calendar mLastSync;
    @Column(name = "logged_in")
    private boolean mLoggedIn;
    @Column(name = "other_values")
    private String mOtherValues;

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Private, so outside code can create instances only through reflection.
     */
    private SyncUserOld() {}
}
