/*
 * Persisted description of one file to fetch: its remote name, a unique identifier, its MIME type,
 * and the owning object given by class name, server id and local id. It also stores the name of
 * the owning class's field that records the download. The owning class and that field are not
 * stored as columns; they are resolved lazily from the stored names and cached. getSyncColumn
 * chains the two lookups to reach the column that a finished download marks.
 */
package me.nortavel.ormsync.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;

@Table(name = "file_requests")
@SyncedModel
public class FileRequest extends OrmObject {

    @Column(name = "remote_file_name")
    @SyncedField
    private String mRemoteFileName;

    @Column(name = "unique_file_identifier")
    @SyncedField
    private String mUniqueFileIdentifier;

    @Column(name = "mime_type")
    @SyncedField()
    private String mMimeType;

    @Column(name = "o_object_class_name")
    @SyncedField
    private String mOObjectClassName;

    @Column(name = "o_object_id")
    @SyncedField
    private long mOObjectId;

    @Column(name = "o_local_object_id")
    @SyncedField
    private long mLocalOObjectId;

    /**
     * Cache for the class loaded from mOObjectClassName; it has no column, so it starts out null
     * after loading.
     */
    private Class<? extends OrmObject> objectClass;

    /**
     * Cache for the metadata of the field named by mSyncFieldName; it is filled on the first call
     * to getSyncField.
     */
    private SyncField syncField;

    @Column
    @SyncedField
    public String mSyncFieldName;

    public FileRequest() {
    }

    /**
     * The owning class is stored by name only, and is loaded by getObjectClass when it is first
     * needed.
     */
    public FileRequest(String remoteFileName, String uniqueFileIdentifier, String mimeType, String oObjectClassName, long oObjectId, long localOObjectId, String syncFieldName) {
        mRemoteFileName = remoteFileName;
        mUniqueFileIdentifier = uniqueFileIdentifier;
        mMimeType = mimeType;
        mOObjectClassName = oObjectClassName;
        mOObjectId = oObjectId;
        mLocalOObjectId = localOObjectId;
        mSyncFieldName = syncFieldName;
    }

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    public long getLocalOObjectId() {
        return mLocalOObjectId;
    }

    public String getOObjectClassName() {
        return mOObjectClassName;
    }

    public long getOObjectId() {
        return mOObjectId;
    }

    public SyncField getSyncField() {
        // The lookup runs only while the cache is empty and a field name is stored; with no name,
        // each call returns null.
        if (syncField == null && mSyncFieldName != null) {
            MetaEntity metaEntity = MetaEntity.forClass(getObjectClass());
            // The field is looked up by name in the metadata of the owning class, so that class
            // has to be loadable first.
            syncField = metaEntity.findByFieldName(mSyncFieldName);
        }
        return syncField;
    }

    public Class<? extends OrmObject> getObjectClass() {
        // With no class name stored, null is returned and nothing is cached.
        if (objectClass == null && getOObjectClassName() != null) {
            try {
                //noinspection unchecked
                objectClass = (Class<? extends OrmObject>) Class.forName(getOObjectClassName());
            } catch (ClassNotFoundException e) {
                // A class name that can't be loaded fails hard instead of returning null.
                throw new RuntimeException(e);
            }
        }
        return objectClass;
    }

    public MetaColumn getSyncColumn() {
        // Returns null when there is no sync field, which FileDownloadRequest reads as "no column
        // to update".
        if (getSyncField() != null) {
            return getSyncField().getReferencedColumn();
        }
        return null;
    }

    public String getUniqueFileIdentifier() {
        return mUniqueFileIdentifier;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
