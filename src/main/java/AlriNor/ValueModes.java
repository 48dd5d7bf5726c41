package AlriNor;

/**
 * How empty or null values are read, updated and inserted, as the connection properties set them.
 */
public class ValueModes
{
    private String read;
    private String update;
    private String insert;

    public ValueModes(String read, String update, String insert)
    {
        this.read = read;
        this.update = update;
        this.insert = insert;
    }

    public String forRead() { return read; }
    public String forUpdate() { return update; }
    public String forInsert() { return insert; }
}
