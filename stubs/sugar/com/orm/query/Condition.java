/* Stand-in for Sugar ORM's query Condition (com.orm.query): one "property op value" test. */
package com.orm.query;

/**
 * Each setter records one check and value, replacing any earlier one; eq(null) and notEq(null)
 * become the null checks, for which takesValue gives false.
 */
public class Condition {
    public enum Check {
        EQUALS(" = "), GREATER_THAN(" > "), LESSER_THAN(" < "), NOT_EQUALS(" != "), LIKE(" LIKE "),
        NOT_LIKE(" NOT LIKE "), IS_NULL(" IS NULL "), IS_NOT_NULL(" IS NOT NULL ");

        final String symbol;

        Check(String symbol) {
            this.symbol = symbol;
        }
    }

    final String property;
    Object value;
    Check check;

    private Condition(String property) {
        this.property = property;
    }

    public static Condition prop(String property) {
        return new Condition(property);
    }

    private Condition set(Check check, Object value) {
        this.check = check;
        this.value = value;
        return this;
    }

    public Condition eq(Object value) {
        return value == null ? isNull() : set(Check.EQUALS, value);
    }

    public Condition notEq(Object value) {
        return value == null ? isNotNull() : set(Check.NOT_EQUALS, value);
    }

    public Condition like(Object value) { return set(Check.LIKE, value); }
    public Condition notLike(Object value) { return set(Check.NOT_LIKE, value); }
    public Condition gt(Object value) { return set(Check.GREATER_THAN, value); }
    public Condition lt(Object value) { return set(Check.LESSER_THAN, value); }
    public Condition isNull() { return set(Check.IS_NULL, null); }
    public Condition isNotNull() { return set(Check.IS_NOT_NULL, null); }

    boolean takesValue() {
        return check != Check.IS_NULL && check != Check.IS_NOT_NULL;
    }
}
