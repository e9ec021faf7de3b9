/* Stand-in for Sugar ORM's naming rules (com.orm), from the fork of Sugar that the app is written
 * against: a Java name in camel case becomes an upper-case SQL name with underscores
 * (startTime -> START_TIME, WorkoutInfo -> WORKOUT_INFO); @Table and @Column names win. */
package com.orm.util;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.lang.reflect.Field;

public final class NamingHelper {
    private NamingHelper() {
    }

    public static String toSQLNameDefault(String camelCased) {
        if (camelCased.equalsIgnoreCase("_id")) return "_id";
        StringBuilder sb = new StringBuilder();
        char[] buf = camelCased.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            char prev = i > 0 ? buf[i - 1] : 0;
            char c = buf[i];
            char next = i < buf.length - 1 ? buf[i + 1] : 0;
            boolean isFirst = i == 0;
            if (isFirst || Character.isLowerCase(c) || Character.isDigit(c)) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                if (Character.isLetterOrDigit(prev)) {
                    if (Character.isLowerCase(prev) || Character.isDigit(prev)) {
                        sb.append('_').append(c);
                    } else if (next > 0 && Character.isLowerCase(next)) {
                        sb.append('_').append(c);
                    } else {
                        sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String toSQLName(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) return column.name();
        return toSQLNameDefault(field.getName());
    }

    public static String toSQLName(Class<?> table) {
        Table annotation = table.getAnnotation(Table.class);
        if (annotation != null && !annotation.name().isEmpty()) return annotation.name();
        return toSQLNameDefault(table.getSimpleName());
    }
}
