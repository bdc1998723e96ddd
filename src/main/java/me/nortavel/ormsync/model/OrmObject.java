/*
 * Base persisted entity carrying a primary id, a local id, a synchronized flag and a deletion
 * time, written to and read from a Parcel and compared by value. Equality and hashing use the id,
 * the flag and the deletion time but not the local id, and the Parcel constructor reads fields in
 * the exact order writeToParcel writes them.
 */
package me.nortavel.ormsync.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.model.Identifiable;
import me.nortavel.ormsync.annotation.SyncedField;

public class OrmObject implements Parcelable, Identifiable {

    @Column(name = "_id", primaryKey = true)
    @SyncedField(name = "id")
    private long mId;
    @Column(name = "local_id")
    private long mLocalId;
    @Column(name = "synchronized_id", unique = true)
    private boolean mSynchronizedId;
    @Column(name = "deleted_at")
    private Calendar mDeletedAt;

    @Override
    public long getId() {
        return mId;
    }

    public boolean isSynchronizedId() {
        return mSynchronizedId;
    }

    public void setSynchronizedId(boolean aSynchronizedId) {
        mSynchronizedId = aSynchronizedId;
    }

    public void setId(long aId) {
        mId = aId;
    }

    public long getLocalId() {
        return mLocalId;
    }

    public void setLocalId(long aLocalId) {
        mLocalId = aLocalId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " mId: " + getId() + " mLocalId: " + getLocalId();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDeletedAt == null) ? 0 : mDeletedAt.hashCode());
        result = prime * result + (int) (mId ^ (mId >>> 32));
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mSynchronizedId ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Requires the exact same runtime class, so two different subclasses with equal ids never
        // compare equal.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final OrmObject other = (OrmObject) obj;
        if (mDeletedAt == null) {
            if (other.mDeletedAt != null) {
                return false;
            }
        } else if (!mDeletedAt.equals(other.mDeletedAt)) {
            return false;
        }
        if (mId != other.mId) {
            return false;
        }
        if (mSynchronizedId != other.mSynchronizedId) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.mId);
        dest.writeLong(this.mLocalId);
        dest.writeByte(mSynchronizedId ? (byte) 1 : (byte) 0);
        // An int presence marker precedes the millis, so a null deletion time writes nothing more
        // and the reader knows whether to expect a long.
        dest.writeInt(mDeletedAt != null ? 1 : 0);
        if (mDeletedAt != null) {
            dest.writeLong(mDeletedAt.getTimeInMillis());
        }
    }

    public OrmObject() {
    }

    /**
     * Reads id, local id, flag byte, marker and millis in the order writeToParcel wrote them;
     * changing either side alone misaligns every later read.
     */
    protected OrmObject(final Parcel in) {
        this.mId = in.readLong();
        this.mLocalId = in.readLong();
        this.mSynchronizedId = in.readByte() != 0;
        if (in.readInt() == 1) {
            // The Calendar takes the device's default time zone; only the instant in millis is
            // restored.
            this.mDeletedAt = Calendar.getInstance();
            mDeletedAt.setTimeInMillis(in.readLong());
        }
    }
}
