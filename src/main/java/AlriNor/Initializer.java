package AlriNor;

/**
 * Sets up the tables the server shares between its connections.
 */
class Initializer {
    /** The system procedures an RPC request names by number. */
    static String[] procedures;

    static synchronized void initialize() {
        if (procedures == null) {
            procedures = new String[] {null, "sp_cursor", "sp_cursoropen", "sp_cursorprepare", "sp_cursorexecute",
                "sp_cursorprepexec", "sp_cursorunprepare", "sp_cursorfetch", "sp_cursoroption", "sp_cursorclose",
                "sp_executesql", "sp_prepare", "sp_execute", "sp_prepexec", "sp_prepexecrpc", "sp_unprepare"};
        }
    }
}
