package AlriNor;

import java.util.List;

/**
 * This class implements list data bindings.
 */
class ListBinder extends BaseBinder {
    /**
     * Constructs a new list binder object with the data bindings provided.
     * @param bf List of data bindings.
     * @param tbl Table to bind to.
     * @param stmt Statement containing this table.
     * @exception Exception If the base binder cannot be set up.
     */
    public ListBinder(List<FeedEntry> bf, Table tbl,
        BaseStatement stmt)
        throws Exception
    {
        // Fixes the binding type to LIST. All other setup is done by BaseBinder.
        super(BindingType.LIST, bf, tbl, stmt);
    }
}
