package AlriNor;

/**
 * A kind of column, by name; getInstance() is the driver's own, whose name tags its log lines.
 */
class ColumnKind
{
    private static ColumnKind instance = new ColumnKind(ProductInfo.NAME);
    private String name;

    private ColumnKind(String name)
    {
        this.name = name;
    }

    public static ColumnKind getInstance()
    {
        return instance;
    }

    public String getName()
    {
        return name;
    }
}
