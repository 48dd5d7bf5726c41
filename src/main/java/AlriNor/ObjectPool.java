package AlriNor;

import java.util.Vector;

/**
 * Keeps released objects for reuse.
 */
class ObjectPool {
    private static Vector free = new Vector();

    static void release(Object obj) {
        if (obj != null && !free.contains(obj)) {
            free.add(obj);
        }
    }
}
