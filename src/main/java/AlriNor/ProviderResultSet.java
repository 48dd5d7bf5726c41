package AlriNor;

public abstract class ProviderResultSet extends ResultSetBase {}
