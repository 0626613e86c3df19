/*
 * Describes one extra column for CREATE TABLE.
 */
package com.bririrex.app.sdk.provider.table;

/**
 * One column of a table: its name, SQL type and default value (null for none).
 */
public class ColumnDef {
    public final String name;
    public final String sqlType;
    public final Object defaultValue;

    public ColumnDef(String name, String sqlType, Object defaultValue) {
        this.name = name;
        this.sqlType = sqlType;
        this.defaultValue = defaultValue;
    }

    /** The column as it stands in CREATE TABLE. */
    public String toSql() {
        // The default is written unquoted through string concatenation: ("count", "INTEGER", 0)
        // gives count INTEGER DEFAULT 0, so a text default must carry its own quotes.
        return name + " " + sqlType + (defaultValue == null ? "" : " DEFAULT " + defaultValue);
    }
}
