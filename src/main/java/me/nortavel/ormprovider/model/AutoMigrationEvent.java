package me.nortavel.ormprovider.model;

import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;

/**
 * Represents an automatic migration event that occurred.
 */

@Table(name = "__auto_migration_history")
public class AutoMigrationEvent {

    /**
     * Represents the automatic migration's unique identifier.
     */
    @Column(name = "_id", primaryKeyAutoIncrement = true)
    private long mId;

    /**
     * Represents the time that this migration occurred.
     */
    @Column
    private Calendar mTimeOfMigration;

    /**
     * Represents the name of the table that this migration modified.
     */
    @Column
    private String mTableName;

    /**
     * Represents the number of columns that this migration added to the table.
     */
    @Column
    private int mNumberOfColumnsAdded;

    /**
     * Represents the number of columns that this migration merged.
     */
    @Column
    private int mNumberOfColumnsMerged;

    /**
     * Represents the number of columns that this migration removed from the table.
     */
    @Column
    private int mNumberOfColumnsRemoved;

    /**
     * Represents the number of rows that this migration invalidated.
     */
    @Column
    private int mNumberOfInvalidatedRows;

    /**
     * Values this migration could not carry over.
     */
    @Column
    private List<AbandonedData> mAbandonedRows;

    /**
     * Free-text account of the migration.
     */
    @Column
    private String mDescription;

    private AutoMigrationEvent() {
        // Needed for instantiation through reflection.
    }

    /**
     * mId stays 0 until setId is called. mAbandonedRows is not set here and stays null.
     */
    public AutoMigrationEvent(Calendar timeOfMigration,
                              String tableName,
                              int numberOfColumnsAdded,
                              int numberOfColumnsMerged,
                              int numberOfColumnsRemoved,
                              int numberOfInvalidatedRows,
                              String description) {
        this.mTimeOfMigration = timeOfMigration;
        this.mNumberOfColumnsAdded = numberOfColumnsAdded;
        this.mNumberOfColumnsMerged = numberOfColumnsMerged;
        this.mNumberOfColumnsRemoved = numberOfColumnsRemoved;
        this.mNumberOfInvalidatedRows = numberOfInvalidatedRows;
        this.mTableName = tableName;
        this.mDescription = description;
    }

    public long getId() {
        return mId;
    }

    /**
     * The only way to assign the primary key, since the public constructor leaves it at 0.
     */
    public void setId(long id) {
        this.mId = id;
    }
}
