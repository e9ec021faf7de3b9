/* Stand-in for Sugar ORM's Select query builder (com.orm.query): where, order, group and limit over
 * one entity's table, with the values passed as parameters. */
package com.orm.query;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Select<T> implements Iterable<T> {
    private final Class<T> record;
    private String whereClause = "";
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;
    private String groupBy;
    private String limit;

    public Select(Class<T> record) {
        this.record = record;
    }

    public static <T> Select<T> from(Class<T> record) {
        return new Select<>(record);
    }

    public Select<T> orderBy(String prop) { orderBy = prop; return this; }
    public Select<T> groupBy(String prop) { groupBy = prop; return this; }
    public Select<T> limit(String limit) { this.limit = limit; return this; }


    public Select<T> where(String whereClause, String... args) {
        this.whereClause = whereClause;
        arguments.clear();
        if (args != null) arguments.addAll(Arrays.asList(args));
        return this;
    }

    public Select<T> where(Condition... conditions) {
        return join(" AND ", conditions);
    }

    public Select<T> and(Condition... conditions) {
        return join(" AND ", conditions);
    }

    public Select<T> or(Condition... conditions) {
        return join(" OR ", conditions);
    }

    public Select<T> whereOr(Condition... conditions) {
        return join(" OR ", conditions);
    }

    private Select<T> join(String op, Condition... conditions) {
        StringBuilder sb = new StringBuilder();
        for (Condition c : conditions) {
            if (sb.length() > 0) sb.append(op);
            sb.append(c.property).append(c.check.symbol);
            if (c.takesValue()) {
                sb.append('?');
                Object v = c.value;
                arguments.add(v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
            }
        }
        String clause = sb.toString();
        whereClause = whereClause.isEmpty() ? clause : "(" + whereClause + ")" + op + "(" + clause + ")";
        return this;
    }

    private String[] args() {
        return arguments.toArray(new String[0]);
    }

    private String where() {
        return whereClause.isEmpty() ? null : whereClause;
    }

    public List<T> list() {
        return SugarRecord.find(record, where(), args(), groupBy, orderBy, limit);
    }

    public long count() {
        return SugarRecord.count(record, where(), args(), groupBy, orderBy, limit);
    }

    public T first() {
        List<T> list = SugarRecord.find(record, where(), args(), groupBy, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Iterator<T> iterator() {
        // Every matching row is loaded before iteration starts, unlike Sugar ORM, which iterates
        // over an open cursor.
        return list().iterator();
    }
}
