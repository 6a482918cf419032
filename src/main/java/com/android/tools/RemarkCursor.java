package com.android.tools;

import android.database.Cursor;

/**
 * Thin wrapper over a Cursor. The caller owns it and must call close.
 */
public final class RemarkCursor {
    private Cursor cursor;

    public RemarkCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Read a double value if not null.
     *
     * @param column
     *            receives the column index.
     * @param defaultValue
     *            receives the value if null.
     * @return the result.
     */
    public double getDoubleOrDefault(final int column, final double defaultValue) {
        // Checking isNull first maps NULL to the given default instead of to the cursor's own
        // conversion of NULL.
        return !this.cursor.isNull(column) ? this.cursor.getDouble(column) : defaultValue;
    }

    /**
     * Read an integer value.
     *
     * @param column
     *            receives the column index.
     * @return the result.
     */
    public int getInt(final int column) {
        // No NULL check here; use getIntOrDefault when the column may be NULL.
        return this.cursor.getInt(column);
    }

    /**
     * Read an integer value if not null.
     *
     * @param column
     *            receives the column index.
     * @param defaultValue
     *            receives the value if null.
     * @return the result.
     */
    public int getIntOrDefault(final int column, final int defaultValue) {
        return !this.cursor.isNull(column) ? this.cursor.getInt(column) : defaultValue;
    }

    /**
     * Read a column index.
     *
     * @param columnName
     *            receives the column name.
     * @return the result.
     */
    public int getColumnIndex(final String columnName) {
        // Returns -1 when the column is absent, and passing -1 to a getter fails.
        return this.cursor.getColumnIndex(columnName);
    }

    /**
     * Read a long value.
     *
     * @param column
     *            receives the column index.
     * @return the result.
     */
    public long getLong(final int column) {
        // No NULL check here; use getLongOrDefault when the column may be NULL.
        return this.cursor.getLong(column);
    }

    /**
     * Read a long value or default if null.
     *
     * @param column
     *            receives the column index.
     * @param defaultValue
     *            receives the value if null.
     * @return the result.
     */
    public long getLongOrDefault(final int column, final long defaultValue) {
        return !this.cursor.isNull(column) ? this.cursor.getLong(column) : defaultValue;
    }

    /**
     * Read a string value or default if null.
     *
     * @param column
     *            receives the column index.
     * @param defaultValue
     *            receives the value if null.
     * @return the result.
     */
    public String getStringOrDefault(final int column, final String defaultValue) {
        return !this.cursor.isNull(column) ? this.cursor.getString(column) : defaultValue;
    }

    /**
     * Close this cursor.
     */
    public void close() {
        this.cursor.close();
    }

    /**
     * Move to the next item.
     *
     * @return false if the operation could not be performed because we have read past the
     *         end of the data set.
     */
    public boolean moveToNext() {
        // The cursor starts before the first row, so call this before the first read.
        return this.cursor.moveToNext();
    }
}
