package AlriNor;

/**
 * The JDBC driver of a cache database: the class to load, and a new dialect of the same kind.
 */
abstract class JdbcDialect {
    public abstract String getDriverClass();

    protected abstract JdbcDialect createInstance();
}
