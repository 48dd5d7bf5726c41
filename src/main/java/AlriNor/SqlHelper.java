package AlriNor;

import java.util.List;

/**
 * Helpers over the parts of a parsed statement.
 */
class SqlHelper {
    static boolean isNotEmpty(List items) {
        return items != null && items.size() > 0;
    }
}
