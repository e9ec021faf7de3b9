/*
 * Compares arbitrary table cell contents for sorting, with nulls ordered first. Subclasses set
 * mSortState and call compareContent, which picks a comparison based on the runtime class of the
 * first argument.
 */
package im.xingzhe.util.ui.tableview.sort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public abstract class AbstractSortComparator {

    /**
     * Sort direction read by subclasses; ColumnSortComparator assigns it in its constructor.
     */
    protected @NonNull
    SortState mSortState;

    public int compare(Number o1, Number o2) {
        return Double.compare(o1.doubleValue(), o2.doubleValue());
    }

    /**
     * Nulls sort before any value, so (null, 5) gives -1 and (5, null) gives 1. A Comparable first
     * argument decides through its own compareTo. Other classes go through the type-specific
     * branches and finally fall back to comparing toString forms.
     */
    protected int compareContent(@Nullable Object o1, @Nullable Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }
        Class c1 = o1.getClass();
        if (Comparable.class.isAssignableFrom(c1)) {
            return ((Comparable) o1).compareTo(o2);
        }

        if (c1.getSuperclass() == Number.class) {
            return compare((Number) o1, (Number) o2);
        }
        if (c1 == String.class) {
            return ((String) o1).compareTo((String) o2);
        }
        if (c1 == Date.class) {
            return compare((Date) o1, (Date) o2);
        }
        if (c1 == Boolean.class) {
            return compare((Boolean) o1, (Boolean) o2);
        }
        return o1.toString().compareTo(o2.toString());
    }

    public int compare(Date o1, Date o2) {
        return Long.compare(o1.getTime(), o2.getTime());
    }

    public int compare(Boolean o1, Boolean o2) {
        return Boolean.compare(o1, o2);
    }
}
