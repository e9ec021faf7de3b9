/*
 * Adds, subtracts and compares two Numbers of possibly different boxed types by picking the widest
 * type present on either side, in the order Double, Float, Long, Integer, Short, Byte, and
 * computing in that type. A RuntimeException is thrown only when neither operand is one of those
 * six.
 */
package com.parse;

/*package*/ class NumberMath {

    /* package */ static Number add(Number a, Number b) {
        if (a instanceof Double || b instanceof Double) {
            return a.doubleValue() + b.doubleValue();
        } else if (a instanceof Float || b instanceof Float) {
            return a.floatValue() + b.floatValue();
        } else if (a instanceof Long || b instanceof Long) {
            // Long addition wraps on overflow, as does the int addition below.
            return a.longValue() + b.longValue();
        } else if (a instanceof Integer || b instanceof Integer) {
            return a.intValue() + b.intValue();
        } else if (a instanceof Short || b instanceof Short) {
            // Java promotes short and byte arithmetic to int, so two Shorts 30000 and 30000 give
            // Integer 60000, not a Short.
            return a.shortValue() + b.shortValue();
        } else if (a instanceof Byte || b instanceof Byte) {
            return a.byteValue() + b.byteValue();
        }

        throw new RuntimeException("Unknown number type.");
    }

    /* package */ static int compare(Number a, Number b) {
        if (a instanceof Double || b instanceof Double) {
            // The sign of the difference becomes -1, 0 or 1, e.g. 2.5 against 1.0 gives 1.
            return (int) Math.signum(a.doubleValue() - b.doubleValue());
        } else if (a instanceof Float || b instanceof Float) {
            return (int) Math.signum(a.floatValue() - b.floatValue());
        } else if (a instanceof Long || b instanceof Long) {
            long delta = a.longValue() - b.longValue();
            // The long difference is reduced to -1, 0 or 1 because a long can't be returned as
            // int.
            if (delta < 0) {
                return -1;
            } else if (delta > 0) {
                return 1;
            } else { // delta == 0
                return 0;
            }
        } else if (a instanceof Integer || b instanceof Integer) {
            // The raw difference is returned, so callers must test only its sign, e.g. compare(7,
            // 3) gives 4.
            return a.intValue() - b.intValue();
        } else if (a instanceof Short || b instanceof Short) {
            return a.shortValue() - b.shortValue();
        } else if (a instanceof Byte || b instanceof Byte) {
            return a.byteValue() - b.byteValue();
        }

        throw new RuntimeException("Unknown number type.");
    }

    /* package */ static Number subtract(Number a, Number b) {
        if (a instanceof Double || b instanceof Double) {
            return a.doubleValue() - b.doubleValue();
        } else if (a instanceof Float || b instanceof Float) {
            return a.floatValue() - b.floatValue();
        } else if (a instanceof Long || b instanceof Long) {
            return a.longValue() - b.longValue();
        } else if (a instanceof Integer || b instanceof Integer) {
            return a.intValue() - b.intValue();
        } else if (a instanceof Short || b instanceof Short) {
            return a.shortValue() - b.shortValue();
        } else if (a instanceof Byte || b instanceof Byte) {
            return a.byteValue() - b.byteValue();
        }

        throw new RuntimeException("Unknown number type.");
    }
}
