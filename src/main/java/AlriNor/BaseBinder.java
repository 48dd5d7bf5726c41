package AlriNor;

import java.util.List;

/**
 * The base of the data bindings: the items bound, the table they are bound to, and the statement
 * that reads the table.
 */
abstract class BaseBinder {
    protected BindingType type;
    protected List<FeedEntry> items;
    protected Table table;
    protected BaseStatement statement;

    public BaseBinder(BindingType type, List<FeedEntry> items, Table table,
        BaseStatement statement)
        throws Exception
    {
        this.type = type;
        this.items = items;
        this.table = table;
        this.statement = statement;
    }
}
