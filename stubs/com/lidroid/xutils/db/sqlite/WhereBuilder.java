// Replacement for the xUtils 2 WhereBuilder: one "column op ?" condition for DbUtils, the value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "like");

    private final String sql;
    private final Object[] args;

    private WhereBuilder(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    /** column op value; "==" means "=", and "=" / "!=" with a null value mean IS NULL / IS NOT NULL. */
    public static WhereBuilder b(String column, String op, Object value) {
        String o = "==".equals(op) ? "=" : op.trim().toLowerCase();
        if (!OPS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        String col = "\"" + column + "\"";
        if (value == null && ("=".equals(o) || "!=".equals(o) || "<>".equals(o))) {
            return new WhereBuilder(col + ("=".equals(o) ? " IS NULL" : " IS NOT NULL"), new Object[0]);
        }
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        return new WhereBuilder(col + " " + o + " ?", new Object[] {value});
    }

    /** The condition, with ? in place of the value. */
    public String getSql() {
        return sql;
    }

    /** The values for the ? in getSql(). */
    public Object[] getArgs() {
        return args;
    }
}
