/*
 * One execQuerySQL row as column name to text; only this package can fill it.
 */
package coustom.unity.sqliteutils;

import java.util.HashMap;
import java.util.Map;

/**
 * execQuerySQL 返回的一行数据
 */
public class ResultSet {
    private final Map<String, String> mValues = new HashMap<>();

    void setValue(String column, String value) {
        mValues.put(column, value);
    }

    public String getStringValue(String column) {
        // Null for an unknown column and for a NULL cell alike.
        return mValues.get(column);
    }
}
