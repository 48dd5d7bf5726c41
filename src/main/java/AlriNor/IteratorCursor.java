/*
 * Exposes an Iterator as a ValueSlot, where moveNext advances and caches the element. isEmpty is
 * true before the first successful move or when the element is null. Exhaustion keeps the last
 * value.
 */
package AlriNor;

import java.util.Iterator;

class IteratorCursor implements ValueSlot {
    private Iterator iterator = null;
    private Object current = null;

    IteratorCursor(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean moveNext() {
        if (!this.iterator.hasNext()) {
            return false;
        } else {
            this.current = this.iterator.next();
            return true;
        }
    }

    public boolean isEmpty() {
        return this.current == null;
    }

    public Object getValue() {
        return this.current;
    }
}
