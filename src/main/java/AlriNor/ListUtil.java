package AlriNor;

import java.util.List;

/**
 * Helpers over lists of names.
 */
class ListUtil {
    // whether the list holds the name, ignoring case
    static boolean contains(String name, List names) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(String.valueOf(names.get(i)))) {
                return true;
            }
        }
        return false;
    }
}
