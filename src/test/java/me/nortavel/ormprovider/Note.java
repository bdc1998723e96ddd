package me.nortavel.ormprovider;

import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;

/**
 * Test table with an unnamed auto-increment key, a date and a list of tags.
 */
@Table(name = "notes")
public class Note {

    @Column(primaryKeyAutoIncrement = true)
    private long mId;

    @Column
    private String mTitle;

    @Column(name = "due_at")
    private Calendar mDueAt;

    @Column(relationName = "note_tags")
    private List<Tag> mTags;

    private Note() {
    }

    public Note(String title, Calendar dueAt) {
        mTitle = title;
        mDueAt = dueAt;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Calendar getDueAt() {
        return mDueAt;
    }

    public List<Tag> getTags() {
        return mTags;
    }
}
