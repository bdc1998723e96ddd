/*
 * Maps SQLite's sqlite_sequence table, which holds, for each AUTOINCREMENT table, its name and the
 * largest key issued so far in seq; setSeq changes only this object.
 */
package me.nortavel.ormprovider.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;

@Table(name = "sqlite_sequence", system = true)
public class SqliteSequence {

    @Column(name = "rowid", implicit = true)
    private long mRowId;

    @Column(name = "name")
    private String mName;

    @Column(name = "seq")
    private long mSeq;

    private SqliteSequence() {
    }

    public long getSeq() {
        return mSeq;
    }

    public void setSeq(long seq) {
        this.mSeq = seq;
    }
}
