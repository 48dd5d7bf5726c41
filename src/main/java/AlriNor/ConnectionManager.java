package AlriNor;

import java.util.Hashtable;

/**
 * The open connections, by their hash code.
 */
class ConnectionManager {
    private static ConnectionManager instance = new ConnectionManager();
    private Hashtable connections = new Hashtable();

    static ConnectionManager getInstance() {
        return instance;
    }

    void register(Table connection) {
        connections.put(connection.connectionHash, connection);
    }

    Table getConnection(String hashcode) {
        return hashcode == null ? null : (Table)connections.get(hashcode);
    }
}
