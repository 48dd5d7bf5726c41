package AlriNor;

import java.util.Hashtable;

/**
 * A session of the TDS server: its id and its @@ variables.
 */
class Session {
    public short sessionId;
    private Hashtable<String, Value> variables = new Hashtable<String, Value>();

    void setVariable(String name, Value value) throws DbException {
        if (name == null || name.length() == 0) {
            throw new DbException(16, ErrorMessages.emptyVariableName);
        }
        this.variables.put(name.toUpperCase(), value);
    }

    Value getVariable(String name) {
        return this.variables.get(name.toUpperCase());
    }
}
