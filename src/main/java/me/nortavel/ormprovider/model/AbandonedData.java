/*
 * Holds one value that automatic migration left behind, stored in the __abandoned_data table with
 * the table, row and column it came from and the migration event that produced it. The value is
 * kept as text in mValue, and getValue turns it back into a typed object according to mDataType.
 * equals and hashCode compare through that parsed value, so two texts for the same number count as
 * equal. They fall back to the raw text when parsing fails.
 */
package me.nortavel.ormprovider.model;

import java.text.ParseException;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.parsing.CalendarParser;

/**
 * Represents a value that was abandoned by automatic migration.
 */
@Table(name = "__abandoned_data")
public class AbandonedData {

    /**
     * Primary key column, named _id in the table; equals and hashCode do not use it.
     */
    @Column (name = "_id", primaryKey = true)
    private long mId;

    @Column
    private String mTableName;

    @Column
    private long mRowId;

    @Column
    private String mColumnName;

    @Column
    private String mValue;

    /**
     * Selects how getValue parses mValue. equals also compares it directly, so the same text under
     * two different types is unequal.
     */
    @Column
    private int mDataType;

    /**
     * Links the value to the migration event that produced it; equals and hashCode ignore it.
     */
    @Column
    private AutoMigrationEvent mAutoMigrationHistory;

    private AbandonedData() {
    }

    /**
     * Attempts to parse the SQLite value as the Object implied by the data type.
     *
     * @return Object  the parsed value.
     */
    public Object getValue() {
        Object value;

        // Each case maps mValue to one type. Type 1 is a strict "1"/"0" boolean, 2 is int, 3 long,
        // 4 float, 5 double, 6 the first character and 8 a Calendar. Any other type returns the
        // text unchanged. Example: type 2 with "42" gives Integer 42, while "4x" throws
        // NumberFormatException.
        switch (mDataType) {
            case 1:
                boolean bValue;
                if (mValue.equals("1")) {
                    bValue = true;
                } else if (mValue.equals("0")) {
                    bValue = false;
                } else {
                    throw new RuntimeException("Failed to parse value as BOOLEAN");
                }
                value = bValue;
                break;
            case 2:
                value = Integer.parseInt(mValue);
                break;
            case 3:
                value = Long.parseLong(mValue);
                break;
            case 4:
                value = Float.parseFloat(mValue);
                break;
            case 5:
                value = Double.parseDouble(mValue);
                break;
            case 6:
                value = mValue.charAt(0);
                break;
            case 8:
                try {
                    value = CalendarParser.parseCalendar(mValue);
                } catch (ParseException e) {
                    throw new RuntimeException("Failed to parse value as Calendar");
                }
                break;
            default:
                value = mValue;
                break;
        }

        return value;
    }

    @Override
    public String toString() {
        return "AbandonedData{" +
                "mId=" + mId +
                ", mTableName='" + mTableName + '\'' +
                ", mRowId=" + mRowId +
                ", mColumnName='" + mColumnName + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mDataType='" + mDataType + '\'' +
                ", mAutoMigrationHistory=" + mAutoMigrationHistory +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbandonedData that = (AbandonedData) o;

        if (mDataType != that.mDataType) return false;
        if (mRowId != that.mRowId) return false;
        if (mColumnName != null ? !mColumnName.equals(that.mColumnName) : that.mColumnName != null)
            return false;
        if (mTableName != null ? !mTableName.equals(that.mTableName) : that.mTableName != null)
            return false;

        Object thisValue = null;
        Object thatValue = null;

        // Parse failures are swallowed so that values which don't parse still compare by text
        // below. Example: type 4 with "1.0" and "1.00" are equal because both parse to 1.0f.
        try {
            if (mValue != null && that.mValue != null) {
                thisValue = getValue();
                thatValue = that.getValue();

                if (thisValue.equals(thatValue)) {
                    return true;
                }
            }
        } catch (RuntimeException ignored) {
        }

        return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;
    }

    @Override
    public int hashCode() {
        int result = mTableName != null ? mTableName.hashCode() : 0;
        result = 31 * result + (int) (mRowId ^ (mRowId >>> 32));
        result = 31 * result + (mColumnName != null ? mColumnName.hashCode() : 0);
        // Hashes the parsed value, just as equals compares it, so "1.0" and "1.00" under type 4
        // also get the same hash.
        Object value = mValue;
        try {
            if (mValue != null) {
                value = getValue();
            }
        } catch (RuntimeException ignored) {
        }
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + mDataType;
        return result;
    }
}
