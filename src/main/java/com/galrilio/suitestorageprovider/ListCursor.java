package com.galrilio.suitestorageprovider;

import android.database.AbstractCursor;

import java.util.List;

/**
 * A read-only cursor over a list of strings: one row per string, in a single "value" column.
 */
public class ListCursor extends AbstractCursor
{
    private static final String[] COLUMN_NAMES = { "value" };

    private final List<String> mValues;

    public ListCursor(List<String> values) {
        mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    public String getString(int column) {
        return mValues.get(getPosition());
    }

    @Override
    public short getShort(int column) {
        return Short.parseShort(getString(column));
    }

    @Override
    public int getInt(int column) {
        return Integer.parseInt(getString(column));
    }

    @Override
    public long getLong(int column) {
        return Long.parseLong(getString(column));
    }

    @Override
    public float getFloat(int column) {
        return Float.parseFloat(getString(column));
    }

    @Override
    public double getDouble(int column) {
        return Double.parseDouble(getString(column));
    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }
}
