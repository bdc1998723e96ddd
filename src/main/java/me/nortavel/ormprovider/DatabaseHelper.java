/*
 * Builds and maintains the SQLite schema for an OrmProvider. SQLiteOpenHelper calls onCreate on a
 * fresh database, which creates a table for each class listed in ProviderConfig and then lets the
 * provider sync its metadata. onUpgrade hands version changes to the provider's own upgrade hook
 * and then runs the same kind of sync. createTables, dropTables and listTables are public, so
 * upgrade code can rebuild the schema with the same rules. An SQLiteException raised while
 * creating or dropping is wrapped in a RuntimeException.
 */
package me.nortavel.ormprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.model.SqliteMaster;
import me.nortavel.ormprovider.model.SqliteSequence;
import me.nortavel.ormprovider.util.ProviderConfig;

public class DatabaseHelper extends SQLiteOpenHelper {
    private OrmProvider<?> provider;

    public DatabaseHelper(OrmProvider<?> provider){
        // Name and version come from the provider, and a null factory selects the default cursor
        // factory. When the stored version differs from this one, SQLiteOpenHelper calls
        // onUpgrade.
        super(provider.getContext(), provider.getDatabaseName(), null, provider.getDatabaseVersion());
        this.provider = provider;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The provider's upgrade hook runs first, so the metadata sync sees whatever schema the
        // hook left behind.
        provider.onDatabaseUpgrade(this, db, oldVersion, newVersion);
        provider.syncMetaAfterUpgrade(oldVersion, newVersion, this, db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        provider.syncMetaAfterCreate(this, db);
    }

    public void createTables(SQLiteDatabase db) {
        try {
            for (Class<?> c :ProviderConfig.getInstance().getClasses()) {
                MetaTable table = MetaTable.getTable(c);
                boolean exists = tableExists(db, table.getTableName());
                // No CREATE is issued for external tables, for tables already named in
                // sqlite_master, or for the two classes that model SQLite's own sqlite_sequence
                // and sqlite_master tables.
                if(table.isExternal() || exists || c == SqliteSequence.class || c == SqliteMaster.class)
                {
                    // A table may be skipped only when it is external or its mapping allows
                    // mayAlreadyExist; otherwise an existing table aborts the whole create pass.
                    if(!table.getMayAlreadyExist() && !table.isExternal()) {
                        throw new TableRuntimeException(table, "create a table that already exists, while @DatabaseTable.mayAlreadyExist() == false and we are not dealing with an external table");
                    }
                } else {
                    String sql = table.buildCreateStatement();
                    Log.i(TAG, sql);
                    db.execSQL(sql);

                    // Each string from getParentKeyNames is executed as SQL right after the
                    // CREATE, in list order.
                    List<String> parentSql = table.getParentKeyNames();
                    for(String parentStatement : parentSql) {
                        Log.i(TAG, parentStatement);
                         db.execSQL(parentStatement);
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void dropTables(SQLiteDatabase db) {
        try {
            for (String table : listTables(db)) {
                // Brackets quote the table name, so names that are SQL keywords or contain spaces
                // still work.
                db.execSQL("DROP TABLE [" + table + "];");
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public List<String> listTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        try {
            // Tables that SQLite and Android create for their own use are filtered out, so
            // dropTables never tries to drop them.
            Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null);
            if (cursor != null) {
                try {
                    while(cursor.moveToNext()) {
                        tables.add(cursor.getString(cursor.getColumnIndex("name")));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            // A failed query is logged and rethrown, so the caller never gets a partial list.
            e.printStackTrace();
            throw e;
        }

        return tables;
    }

    private boolean tableExists(SQLiteDatabase db, String tableName) {
        try {
            // Matching is by name alone, so any sqlite_master row with this name counts as
            // existing.
            Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "name = ?", new String[]{tableName}, null, null, null);
            boolean exists = cursor.moveToNext();
            cursor.close();

            return exists;
        }catch(SQLiteException e){
            throw new RuntimeException(e);
        }
    }

    private static final String TAG = DatabaseHelper.class.getSimpleName();
}
