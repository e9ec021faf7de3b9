package im.xingzhe.util;

import java.util.LinkedList;

/**
 * A list that keeps only the newest items: adding past the limit drops the oldest ones.
 */
public class LimitedLinkedList<E> extends LinkedList<E> {

    private final int limit;

    public LimitedLinkedList(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }
}
