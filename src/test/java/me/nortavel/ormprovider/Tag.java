package me.nortavel.ormprovider;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;

/**
 * Test table whose rows belong to a Note.
 */
@Table(name = "tags")
public class Tag {

    @Column(name = "_id", primaryKey = true)
    private long mId;

    @Column
    private String mLabel;

    @Column(relationName = "note_tags")
    private Note mNote;

    private Tag() {
    }

    public Tag(long id, String label, Note note) {
        mId = id;
        mLabel = label;
        mNote = note;
    }

    public String getLabel() {
        return mLabel;
    }
}
