package AlriNor;

/**
 * The name of a database object as the client wrote it.
 */
class SqlObjectName {
    public String text;
}
