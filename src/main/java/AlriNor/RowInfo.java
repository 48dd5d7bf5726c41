package AlriNor;

/**
 * The description of one column of a RowSource.
 */
class RowInfo {
    public String name;
    public String typeName;
    public byte sqlType;
    public int length;
    public int precision;
    public int scale;
    public boolean nullable;
    public boolean readOnly;
    public boolean key;
    public boolean expression;
}
