/*
 * Maps rows of SQLite's built-in sqlite_master schema table: one row per table, index, view or
 * trigger, with its name, owning table, root page and creating SQL. Only equality and hashing are
 * defined; instances come from the private no-argument constructor, as RowParser creates them.
 */
package me.nortavel.ormprovider.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;

@Table(name = "sqlite_master", system = true)
public class SqliteMaster {

    /**
     * SQLite's implicit rowid, which is not declared in the schema; equals and hashCode leave it
     * out.
     */
    @Column(name = "rowid", implicit = true)
    private long mRowId;

    @Column(name = "name")
    private String mName;

    @Column(name = "type")
    private String mType;

    @Column(name = "tbl_name")
    private String mTblName;

    @Column(name = "rootpage")
    private long mRootpage;

    @Column(name = "sql")
    private String mSql;

    private SqliteMaster() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof rather than a getClass check lets subclasses compare equal.
        if (!(o instanceof SqliteMaster)) return false;

        SqliteMaster that = (SqliteMaster) o;

        if (mRootpage != that.mRootpage) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mSql != null ? !mSql.equals(that.mSql) : that.mSql != null) return false;
        if (mTblName != null ? !mTblName.equals(that.mTblName) : that.mTblName != null)
            return false;
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mTblName != null ? mTblName.hashCode() : 0);
        result = 31 * result + (mSql != null ? mSql.hashCode() : 0);
        result = 31 * result + (int) (mRootpage ^ (mRootpage >>> 32));
        return result;
    }
}
