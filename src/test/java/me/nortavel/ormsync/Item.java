package me.nortavel.ormsync;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

/**
 * Synced test table; the server sends its rows under "items".
 */
@Table(name = "items")
@SyncedModel(path = "items", rootKey = "items")
public class Item extends OrmObject {

    @Column
    @SyncedField
    private String mName;

    @Column
    @SyncedField
    private Calendar mSeenAt;

    @Column
    @SyncedField(isUrl = true, cacheContent = true)
    private String mImageUrl;

    private Item() {
    }

    public Item(long id, String name) {
        setId(id);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Calendar getSeenAt() {
        return mSeenAt;
    }
}
